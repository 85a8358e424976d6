package testutil;

import android.media.AudioRecord;

import java.util.concurrent.atomic.AtomicInteger;

import org.robolectric.shadows.ShadowAudioRecord;

/** What a phone's microphone gives in tests: 16000 samples (2 s) of a 60 dB square wave, then its end. */
public class Microphone {
    public static final int SAMPLES = 16000;

    /** Sets the shadow's source; the count returned is of the samples given so far. */
    public static AtomicInteger squareWave() {
        AtomicInteger given = new AtomicInteger();
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] buf, int off, int size, boolean blocking) {
                size = Math.min(size, SAMPLES - given.get());
                for (int i = 0; i < size; i++) buf[off + i] = (short) (given.getAndIncrement() % 2 == 0 ? 1000 : -1000);
                return size > 0 ? size : AudioRecord.ERROR_INVALID_OPERATION;
            }
        });
        return given;
    }
}
