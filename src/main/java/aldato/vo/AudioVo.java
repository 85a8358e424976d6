/*
 * Mutable bean for an audio post's recording: transcript text, length, a series of volume samples
 * and a volume rate, carried as JSON in a post's content.
 */
package aldato.vo;

/**
 * The content of an audio post, sent as JSON in the post's content.
 */
public class AudioVo {
    private String text;
    /**
     * Primitive long, so a missing value reads as 0 rather than null.
     */
    private long recordTime;
    /**
     * Reference type, so it is null until set; the primitive rate beside it defaults to 0.
     */
    private int[] volumeArray;
    private float volumeRate;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public long getRecordTime() {
        return recordTime;
    }

    public void setRecordTime(long recordTime) {
        this.recordTime = recordTime;
    }

    public int[] getVolumeArray() {
        return volumeArray;
    }

    public void setVolumeArray(int[] volumeArray) {
        this.volumeArray = volumeArray;
    }

    public float getVolumeRate() {
        return volumeRate;
    }

    public void setVolumeRate(float volumeRate) {
        this.volumeRate = volumeRate;
    }
}
