/*
 * Plain holder for three match counts: unique attempts, matches, and total users. It provides an
 * empty constructor, an all-fields constructor, and a getter and setter for each count, with no
 * checks or derived values.
 */
package c.g.a;

public class MatchStatistics {
    private int totalUniqueAttemptsCount;
    private int totalMatchesCount;
    private int totalUserCount;

    /**
     * Leaves all three counts at zero until the setters fill them.
     */
    public MatchStatistics() {
    }

    public MatchStatistics(int totalUniqueAttemptsCount, int totalMatchesCount, int totalUserCount){
        this.totalUniqueAttemptsCount = totalUniqueAttemptsCount;
        this.totalMatchesCount = totalMatchesCount;
        this.totalUserCount = totalUserCount;
    }

    public int getTotalMatchesCount() {
        return(totalMatchesCount);
    }

    public int getTotalUniqueAttemptsCount() {
        return(totalUniqueAttemptsCount);
    }

    public int getTotalUserCount() {
        return(totalUserCount);
    }


    public void setTotalMatchesCount(int totalMatchesCount) {
        this.totalMatchesCount = totalMatchesCount;
    }

    public void setTotalUniqueAttemptsCount(int totalUniqueAttemptsCount) {
        this.totalUniqueAttemptsCount = totalUniqueAttemptsCount;
    }

    public void setTotalUserCount(int totalUserCount) {
        this.totalUserCount = totalUserCount;
    }
}
