/*
 * Mutable bean for a topic's id, title, text, form and icon path; every field is boxed or a
 * reference, so an unset one reads as null, and the setters store values as given without checks.
 */
package aldato.po;

/**
 * A topic as sent to CreateTopic and returned by it (a negative id names an existing topic).
 */
public class TopicPo {
    /**
     * Boxed Long, so null (not yet set) is distinct from any positive or negative id.
     */
    private Long id;
    private String title;
    private String content;
    private Integer form;
    private String iconPath;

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
}
