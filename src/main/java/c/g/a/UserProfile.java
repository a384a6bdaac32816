/*
 * Plain holder of four String profile values, with getters and setters that store and return them
 * unchanged.
 */
package c.g.a;

public class UserProfile {

    private String accountStatus, age, blockCount, gender;

    public UserProfile() {}

    /**
     * Parameter order is accountStatus, gender, age, blockCount, which differs from the field
     * order. age and blockCount are Strings, so no numeric check happens.
     */
    public UserProfile(String accountStatus, String gender, String age, String blockCount) {
        this.accountStatus = accountStatus;
        this.age = age;
        this.gender = gender;
        this.blockCount = blockCount;
    }

    public String getAccountStatus() {
        return accountStatus;
    }

    public String getAge() { return age; }

    public String getBlockCount() { return blockCount; }

    public String getGender() { return gender; }

    public void setAccountStatus(String accountStatus) { this.accountStatus = accountStatus; }

    public void setAge(String age) {
        this.age = age;
    }

    public void setBlockCount(String blockCount) {
        this.blockCount = blockCount;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }
}
