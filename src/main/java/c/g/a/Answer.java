/*
 * Holds one answer record: its text, its own ID, the answering player's ID and username, the ID of
 * the question it answers, and a timestamp. Each field has a getter and setter pair, so the record
 * can be filled by property name.
 */
package c.g.a;

public class Answer {

    /**
     * Boxed Long, so it stays null after the no-argument constructor until it is set.
     */
    private Long timestamp;
    private String answer;
    private String answerID;
    private String playerID;
    private String playerUsername;
    private String questionID;

    //Default constructor required for calls to DataSnapshot.getValue(Answer.class)
    public Answer() {
    }

    /**
     * Stores each argument as given, with no null or format checks; the parameter order matches
     * the field order above.
     */
    public Answer(Long timestamp, String answer, String answerID, String playerID, String playerUsername, String questionID) {
        this.timestamp = timestamp;
        this.answer = answer;
        this.answerID = answerID;        
        this.playerID = playerID;
        this.playerUsername = playerUsername;
        this.questionID = questionID;
    }

    public String getAnswer() {
        return answer;
    }

    public String getAnswerID() {
        return answerID;
    }

    public String getPlayerID() {
        return playerID;
    }

    public String getPlayerUsername() {
        return playerUsername;
    }

    public String getQuestionID() {
        return questionID;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public void setAnswerID(String answerID) {
        this.answerID = answerID;
    }

    public void setPlayerID(String playerID) {
        this.playerID = playerID;
    }

    public void setPlayerUsername(String playerUsername) {
        this.playerUsername = playerUsername;
    }

    public void setQuestionID(String questionID) {
        this.questionID = questionID;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }
}
