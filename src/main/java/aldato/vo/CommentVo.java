/*
 * Mutable bean for a comment as read back from the server, with its author nested as a UserVo and
 * its time as a boxed Long.
 */
package aldato.vo;

/**
 * A comment on a post.
 */
public class CommentVo {
    /**
     * deleteComment on the card page sends this id to the server.
     */
    private Long id;
    private Long postId;
    /**
     * The card page's comment rows read the author's head image, name and id, so this must be set
     * on every comment shown.
     */
    private UserVo user;
    private String content;
    private Long time;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getPostId() {
        return postId;
    }

    public void setPostId(Long postId) {
        this.postId = postId;
    }

    public UserVo getUser() {
        return user;
    }

    public void setUser(UserVo user) {
        this.user = user;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Long getTime() {
        return time;
    }

    public void setTime(Long time) {
        this.time = time;
    }
}
