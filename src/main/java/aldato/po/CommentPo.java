/*
 * Plain bean for a new comment: the post it belongs to and its text, both nullable, with no checks
 * in the setters.
 */
package aldato.po;

/**
 * A new comment as sent to CreateComment.
 */
public class CommentPo {
    /**
     * The card page fills this from its cardId and sets content only after trimming it and
     * rejecting empty text.
     */
    private Long postId;
    private String content;

    public Long getPostId() {
        return postId;
    }

    public void setPostId(Long postId) {
        this.postId = postId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
