/*
 * Mutable bean for a topic read from the server, carrying its creator, post count, creation time
 * and whether the signed-in user follows it. Every field is boxed or a reference, so each may be
 * null; the setters store values unchanged.
 */
package aldato.vo;

/**
 * A topic as the server shows it, with its creator as user. form 0 is image/text, 1 is audio.
 */
public class TopicVo {
    private Long id;
    private String title;
    private String content;
    /**
     * The card page shows its audio block only when this equals 1; any other value, 0 included,
     * hides the block and clears audioCardId to -1.
     */
    private Integer form;
    private String iconPath;
    /**
     * Nested creator, separate from the PostVo.user who posted under the topic.
     */
    private UserVo user;
    /**
     * Integer, so a missing count reads as null rather than 0.
     */
    private Integer postCount;
    private Long createdTime;
    /**
     * Boxed Boolean, so an unknown follow state is null rather than false.
     */
    private Boolean hasCared;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Integer getForm() {
        return form;
    }

    public void setForm(Integer form) {
        this.form = form;
    }

    public String getIconPath() {
        return iconPath;
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }

    public UserVo getUser() {
        return user;
    }

    public void setUser(UserVo user) {
        this.user = user;
    }

    public Integer getPostCount() {
        return postCount;
    }

    public void setPostCount(Integer postCount) {
        this.postCount = postCount;
    }

    public Long getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(Long createdTime) {
        this.createdTime = createdTime;
    }

    public Boolean getHasCared() {
        return hasCared;
    }

    public void setHasCared(Boolean hasCared) {
        this.hasCared = hasCared;
    }
}
