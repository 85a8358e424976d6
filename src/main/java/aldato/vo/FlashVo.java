package aldato.vo;

/**
 * A banner: an image file served by Image and the link it opens.
 */
public class FlashVo {
    private String imagePath;
    private String link;

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
