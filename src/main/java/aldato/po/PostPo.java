/*
 * Plain bean for a new post: the topic it goes under and the post's text, stored and returned
 * unchanged, so unset fields stay null.
 */
package aldato.po;

/**
 * A new post as sent to CreatePost.
 */
public class PostPo {
    private Long topicId;
    private String content;

    public Long getTopicId() {
        return topicId;
    }

    public void setTopicId(Long topicId) {
        this.topicId = topicId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
