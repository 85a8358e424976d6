/*
 * Mutable bean for a user read from the server: the self-editable fields of UserPo plus an id, a
 * head image, four counters and a follow flag. All fields are boxed or references, so an unsent
 * one is null; the setters store values unchanged.
 */
package aldato.vo;

/**
 * A user as the server shows it: profile, counters, and whether the signed-in user follows them.
 */
public class UserVo {
    /**
     * The comment list compares this with Util.getMyId() through equals to offer a delete button
     * on one's own comments, so it must be set for every comment author.
     */
    private Long id;
    private String name;
    private Integer sex;
    private String school;
    private String major;
    /**
     * A path, not a full address: the comment list prefixes it with MyClient.imageUrl to build the
     * icon URI.
     */
    private String headImage;
    /**
     * The counters are Integer, so a missing count reads as null, not 0.
     */
    private Integer postCount;
    private Integer topicCount;
    private Integer caredUserCount;
    private Integer fansCount;
    /**
     * Boxed Boolean, so null means the follow state was not sent.
     */
    private Boolean hasCared;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getSex() {
        return sex;
    }

    public void setSex(Integer sex) {
        this.sex = sex;
    }

    public String getSchool() {
        return school;
    }

    public void setSchool(String school) {
        this.school = school;
    }

    public String getMajor() {
        return major;
    }

    public void setMajor(String major) {
        this.major = major;
    }

    public String getHeadImage() {
        return headImage;
    }

    public void setHeadImage(String headImage) {
        this.headImage = headImage;
    }

    public Integer getPostCount() {
        return postCount;
    }

    public void setPostCount(Integer postCount) {
        this.postCount = postCount;
    }

    public Integer getTopicCount() {
        return topicCount;
    }

    public void setTopicCount(Integer topicCount) {
        this.topicCount = topicCount;
    }

    public Integer getCaredUserCount() {
        return caredUserCount;
    }

    public void setCaredUserCount(Integer caredUserCount) {
        this.caredUserCount = caredUserCount;
    }

    public Integer getFansCount() {
        return fansCount;
    }

    public void setFansCount(Integer fansCount) {
        this.fansCount = fansCount;
    }

    public Boolean getHasCared() {
        return hasCared;
    }

    public void setHasCared(Boolean hasCared) {
        this.hasCared = hasCared;
    }
}
