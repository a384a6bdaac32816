/*
 * Holds four values about one answered question: two IDs, a time value and an open flag. Its
 * getters and setters do no checking or copying.
 */
package c.g.a;

public class AnsweredQuestion {

    private boolean isOpen;
    /**
     * Boxed, so it stays null until set, unlike isOpen, which defaults to false.
     */
    private Long answeredTime;
    private String questionID, questionOwnerID;

    public AnsweredQuestion() {}
    /**
     * Arguments are stored as given, nulls included; isOpen comes last, after the two IDs.
     */
    public AnsweredQuestion(Long answeredTime, String questionID, String questionOwnerID, boolean isOpen) {
        this.answeredTime = answeredTime;
        this.questionID = questionID;
        this.questionOwnerID = questionOwnerID;
        this.isOpen = isOpen;
    }

    public Long getAnsweredTime() {
        return answeredTime;
    }

    public boolean getIsOpen() {
        return isOpen;
    }

    public String getQuestionID() {
        return questionID;
    }

    public String getQuestionOwnerID() {
        return questionOwnerID;
    }

    public void setAnsweredTime(Long answeredTime) {
        this.answeredTime = answeredTime;
    }

    public void setOpen(boolean open) {
        isOpen = open;
    }

    public void setQuestionID(String questionID) {
        this.questionID = questionID;
    }

    public void setQuestionOwnerID(String questionOwnerID) {
        this.questionOwnerID = questionOwnerID;
    }
}
