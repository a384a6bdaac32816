package c.g.a;

/**
 * One chat message under messages/&lt;chatID&gt;. The no-argument constructor and setters let
 * database mapping fill the fields.
 */
public class ChatMessage {

    private String messageID;
    private String from;
    private String type;
    private String message;
    private String senderDateTimeUTC;
    private String senderTime;

    //Default constructor required for calls to DataSnapshot.getValue(ChatMessage.class)
    public ChatMessage() {
    }

    public String getMessageID() {
        return messageID;
    }

    /**
     * The sender's user ID, or "notification" for a notice shown in the middle of the chat.
     */
    public String getFrom() {
        return from;
    }

    /**
     * "text" for a text message; any other type is shown as a picture.
     */
    public String getType() {
        return type;
    }

    /**
     * The text, or the picture's URI for a picture message.
     */
    public String getMessage() {
        return message;
    }

    /**
     * UTC send time in the yyyy-MM-dd'T'HH:mm:ssSSS'Z' shape.
     */
    public String getSenderDateTimeUTC() {
        return senderDateTimeUTC;
    }

    /**
     * Send time already formatted in the sender's time zone.
     */
    public String getSenderTime() {
        return senderTime;
    }

    public void setMessageID(String messageID) {
        this.messageID = messageID;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setSenderDateTimeUTC(String senderDateTimeUTC) {
        this.senderDateTimeUTC = senderDateTimeUTC;
    }

    public void setSenderTime(String senderTime) {
        this.senderTime = senderTime;
    }
}
