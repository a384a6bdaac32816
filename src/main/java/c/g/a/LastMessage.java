package c.g.a;

/**
 * The last message of a chat, stored under messages/&lt;chatID&gt;/MessagesChatIDLastMessage. Its
 * text holds "~~~"-separated fields: sender ID, sender's text, receiver ID, receiver's text,
 * sender flag, receiver flag.
 */
public class LastMessage {

    private String text;

    //Default constructor required for calls to DataSnapshot.getValue(LastMessage.class)
    public LastMessage() {
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
