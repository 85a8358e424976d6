/*
 * Mutable bean for the four profile fields a user edits about themself; nothing is validated, and
 * an unset field stays null rather than taking a default.
 */
package aldato.po;

/**
 * A user's own details as sent by Login and UpdateUserDetail.
 */
public class UserPo {
    private String name;
    /**
     * Integer rather than int, so a caller can leave sex unset as null instead of sending 0.
     */
    private Integer sex;
    private String school;
    private String major;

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
}
