/*
 * Mutable bean for one post as read from the server, with the poster and topic nested and the
 * counters and flags boxed, so any of them may be null. The card page gets it from PostDetail,
 * turns it into a card for the header, and reads its id, topic form and comment count directly.
 */
package aldato.vo;

/**
 * A post entry. For a forwarded entry, user is the forwarder, authorId/authorName the original author
 * and lastUserName whom it was forwarded from.
 */
public class PostVo {
    /**
     * For an audio topic the card page stores this as audioCardId and compares it with the card
     * being played to decide whether to move its indicator.
     */
    private Long id;
    private UserVo user;
    /**
     * The card page reads getTopic().getForm() and compares it with 1, so topic and its form must
     * both be set on any post opened there.
     */
    private TopicVo topic;
    private String content;
    private String mediaPath;
    private Long realTime;
    private Long authorId;
    private String authorName;
    private String lastUserName;
    /**
     * Shown after the comment heading on the card page; it comes from the server, so the heading
     * follows a reload, not the local comment list.
     */
    private Integer commentCount;
    private Integer forwardCount;
    /**
     * Counters are Integer, not int, so a missing count reads as null rather than 0.
     */
    private Integer praiseCount;
    /**
     * Boxed Boolean flags: null is a third state beside true and false.
     */
    private Boolean hasForwarded;
    private Boolean hasPraised;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public UserVo getUser() {
        return user;
    }

    public void setUser(UserVo user) {
        this.user = user;
    }

    public TopicVo getTopic() {
        return topic;
    }

    public void setTopic(TopicVo topic) {
        this.topic = topic;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getMediaPath() {
        return mediaPath;
    }

    public void setMediaPath(String mediaPath) {
        this.mediaPath = mediaPath;
    }

    public Long getRealTime() {
        return realTime;
    }

    public void setRealTime(Long realTime) {
        this.realTime = realTime;
    }

    public Long getAuthorId() {
        return authorId;
    }

    public void setAuthorId(Long authorId) {
        this.authorId = authorId;
    }

    public String getAuthorName() {
        return authorName;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public String getLastUserName() {
        return lastUserName;
    }

    public void setLastUserName(String lastUserName) {
        this.lastUserName = lastUserName;
    }

    public Integer getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(Integer commentCount) {
        this.commentCount = commentCount;
    }

    public Integer getForwardCount() {
        return forwardCount;
    }

    public void setForwardCount(Integer forwardCount) {
        this.forwardCount = forwardCount;
    }

    public Integer getPraiseCount() {
        return praiseCount;
    }

    public void setPraiseCount(Integer praiseCount) {
        this.praiseCount = praiseCount;
    }

    public Boolean getHasForwarded() {
        return hasForwarded;
    }

    public void setHasForwarded(Boolean hasForwarded) {
        this.hasForwarded = hasForwarded;
    }

    public Boolean getHasPraised() {
        return hasPraised;
    }

    public void setHasPraised(Boolean hasPraised) {
        this.hasPraised = hasPraised;
    }
}
