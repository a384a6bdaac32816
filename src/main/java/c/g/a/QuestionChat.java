/*
 * Holds the state of one chat built around a question: owner and player IDs and usernames, both
 * answers, attempt and success values, display styling, a chat partner and status values. Fields
 * are filled either by the full constructor or by the no-arg constructor plus setters, and each
 * getter returns the stored value unchanged. No method checks, converts or copies anything, so
 * nulls and any string content pass straight through.
 */
package c.g.a;

public class QuestionChat {

    /**
     * Primitive, so an instance made with the no-arg constructor reports false until setIsOpen is
     * called.
     */
    private boolean isOpen;
    /**
     * Boxed Long, so it is null until set; a caller that unboxes it to long before then gets a
     * NullPointerException.
     */
    private Long chatCreationDate;
    /**
     * Values whose names suggest numbers or flags, such as questionMaxAttempt,
     * playerSuccessPercent and isChatPartnerAlreadyMatched, are declared as String here. Parsing
     * them, and handling null or non-numeric text, falls to the caller.
     */
    private String questionID, chatID, ownerID, ownerUsername, playerID, playerUsername, chatPartnerID, chatPartnerUsername,
            questionContent, ownerAnswer, playerAnswer, bgColor, fontStyleOption,
            questionMaxAttempt, playerRemainingAttempt, playerSuccessPercent, newMessageReceivedStatus, isChatPartnerAlreadyMatched;

    /**
     * Leaves every String and chatCreationDate null and isOpen false, so an instance can be
     * created empty and filled through setters.
     */
    public QuestionChat() {}
    /**
     * Takes its twenty arguments in an order different from the field declarations: styling and
     * chatCreationDate come after the attempt values, then chatID, the partner fields, the two
     * status strings and isOpen last. Many adjacent parameters are Strings, so swapped arguments
     * compile without error.
     */
    public QuestionChat(String questionID, String ownerID, String ownerUsername, String playerID, String playerUsername, String questionContent, String ownerAnswer, String playerAnswer,
                        String questionMaxAttempt, String playerRemainingAttempt, String playerSuccessPercent,
                        String bgColor, String fontStyleOption, Long chatCreationDate, String chatID, String chatPartnerID,
                        String chatPartnerUsername, String newMessageReceivedStatus, String isChatPartnerAlreadyMatched, boolean isOpen) {
        this.questionID = questionID;
        this.ownerID = ownerID;
        this.ownerUsername = ownerUsername;
        this.playerID = playerID;
        this.playerUsername = playerUsername;
        this.questionContent = questionContent;
        this.ownerAnswer = ownerAnswer;
        this.playerAnswer = playerAnswer;
        this.questionMaxAttempt = questionMaxAttempt;
        this.playerRemainingAttempt = playerRemainingAttempt;
        this.playerSuccessPercent = playerSuccessPercent;
        this.bgColor = bgColor;
        this.fontStyleOption = fontStyleOption;
        this.chatCreationDate = chatCreationDate;
        this.chatID = chatID;
        this.chatPartnerID = chatPartnerID;
        this.chatPartnerUsername = chatPartnerUsername;
        this.newMessageReceivedStatus = newMessageReceivedStatus;
        this.isChatPartnerAlreadyMatched = isChatPartnerAlreadyMatched;
        this.isOpen = isOpen;
    }

    public String getBgColor() {
        return bgColor;
    }

    public Long getChatCreationDate() {
        return chatCreationDate;
    }

    public String getChatID() {
        return chatID;
    }

    public String getChatPartnerID() {
        return chatPartnerID;
    }

    public String getChatPartnerUsername() {
        return chatPartnerUsername;
    }

    public String getFontStyleOption() {
        return fontStyleOption;
    }

    /**
     * Returns a String, not a boolean, despite the Is in its name, so callers compare its text
     * rather than test it.
     */
    public String getIsChatPartnerAlreadyMatched() {
        return isChatPartnerAlreadyMatched;
    }

    /**
     * getIsOpen and setIsOpen pair up, so under getter/setter naming the property is isOpen rather
     * than open.
     */
    public boolean getIsOpen() {
        return isOpen;
    }

    public String getNewMessageReceivedStatus() {
        return newMessageReceivedStatus;
    }

    public String getOwnerAnswer() {
        return ownerAnswer;
    }

    public String getOwnerID() {
        return ownerID;
    }

    public String getOwnerUsername() {
        return ownerUsername;
    }

    public String getPlayerAnswer() {
        return playerAnswer;
    }

    public String getPlayerID() {
        return playerID;
    }

    public String getPlayerRemainingAttempt() {
        return playerRemainingAttempt;
    }

    public String getPlayerSuccessPercent() {
        return playerSuccessPercent;
    }

    public String getPlayerUsername() {
        return playerUsername;
    }

    public String getQuestionContent() {
        return questionContent;
    }

    public String getQuestionID() {
        return questionID;
    }

    public String getQuestionMaxAttempt() {
        return questionMaxAttempt;
    }

    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }

    public void setChatCreationDate(Long chatCreationDate) {
        this.chatCreationDate = chatCreationDate;
    }

    public void setChatID(String chatID) {
        this.chatID = chatID;
    }

    public void setChatPartnerID(String chatPartnerID) {
        this.chatPartnerID = chatPartnerID;
    }

    public void setChatPartnerUsername(String chatPartnerUsername) {
        this.chatPartnerUsername = chatPartnerUsername;
    }

    public void setFontStyleOption(String fontStyleOption) {
        this.fontStyleOption = fontStyleOption;
    }

    public void setIsChatPartnerAlreadyMatched(String isChatPartnerAlreadyMatched) {
        this.isChatPartnerAlreadyMatched = isChatPartnerAlreadyMatched;
    }

    public void setIsOpen(boolean open) {
        isOpen = open;
    }

    public void setNewMessageReceivedStatus(String newMessageReceivedStatus) {
        this.newMessageReceivedStatus = newMessageReceivedStatus;
    }

    public void setOwnerAnswer(String ownerAnswer) {
        this.ownerAnswer = ownerAnswer;
    }

    public void setOwnerID(String ownerID) {
        this.ownerID = ownerID;
    }

    public void setOwnerUsername(String ownerUsername) {
        this.ownerUsername = ownerUsername;
    }

    public void setPlayerAnswer(String playerAnswer) {
        this.playerAnswer = playerAnswer;
    }

    public void setPlayerID(String playerID) {
        this.playerID = playerID;
    }

    /**
     * Stored as given; nothing here decrements it or keeps it in step with questionMaxAttempt.
     */
    public void setPlayerRemainingAttempt(String playerRemainingAttempt) {
        this.playerRemainingAttempt = playerRemainingAttempt;
    }

    public void setPlayerSuccessPercent(String playerSuccessPercent) {
        this.playerSuccessPercent = playerSuccessPercent;
    }

    public void setPlayerUsername(String playerUsername) {
        this.playerUsername = playerUsername;
    }

    public void setQuestionContent(String questionContent) {
        this.questionContent = questionContent;
    }

    public void setQuestionID(String questionID) {
        this.questionID = questionID;
    }

    public void setQuestionMaxAttempt(String questionMaxAttempt) {
        // Replaces the stored value without touching playerRemainingAttempt, so the two can
        // disagree if only one is updated.
        this.questionMaxAttempt = questionMaxAttempt;
    }
}
