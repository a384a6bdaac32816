/*
 * Renders a chat conversation in a RecyclerView, showing each ChatMessage as a sent bubble, a
 * received bubble, a notification row, or a sent or received image. Every row inflates one layout
 * that holds all five containers; binding hides them all and then shows only the one chosen from
 * the message's type and its from field compared with messageSenderID. Colours and bubble
 * backgrounds come from a single chat template, picked by the first entry of the template index
 * list. Times arrive as UTC timestamp strings and are parsed, then shown in the device's time zone
 * with a pattern taken from string resources.
 */
package c.g.a;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.fenvetia.qfirst.R;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class ChatMessageAdapter extends RecyclerView.Adapter<ChatMessageAdapter.MessageViewHolder> {

    private static final String logTagString = "MessageIXM";
    /**
     * Compared with each message's from value to pick the sent side; if it is null or empty, it is
     * replaced at bind time by the signed-in user's UID.
     */
    private String messageSenderID;
    /**
     * Only element 0 is ever read, as an index into templateNames, so every message in the list
     * shares one template.
     */
    private List<Integer> chatTemplateIntegerList;
    private FirebaseAuth mAuth;
    private c.d.b.s.h usersRef;
    private List<ChatMessage> chatMessagesList;
    private Context context;
    private AppUtils.ChatTemplate[] templateNames;
    /**
     * Overwritten on every bind with the message ID of the list's first element, whatever position
     * is being bound.
     */
    private String nodeKeyOfCurrentMessageAtPositionZero;
    public static final String PAYLOAD_COLOR = "PAYLOAD_COLOR";

    /**
     * A message whose from equals this value is shown as a notification row, but only when its
     * type is text.
     */
    private String sharedNotificationSender = "notification";

    public ChatMessageAdapter(List<ChatMessage> userMessagesList,
                              List<Integer> chatTemplateIntegerList, Context context, String messageSenderID){
        // The lists are stored by reference, so later changes the caller makes to the message list
        // are what getItemCount and binding see.
        this.chatMessagesList = userMessagesList;
        this.chatTemplateIntegerList = chatTemplateIntegerList;
        this.context = context;
        this.messageSenderID = messageSenderID;
        this.templateNames = AppUtils.getTemplateNamesList();
    }

    /**
     * Holds every view of the shared row layout; the adapter switches containers on and off
     * through visibility instead of using separate layouts per message kind.
     */
    public static class MessageViewHolder extends RecyclerView.ViewHolder
    {
        private TextView senderMessageText, senderMessageTime, senderImageTime;
        private TextView receiverMessageText, receiverMessageTime, receiverImageTime, notificationMessageText;
        private LinearLayout senderMessagesLinearLayout, senderImagesLinearLayout;
        private LinearLayout receiverMessagesLinearLayout, receiverImagesLinearLayout,
                notificationMessagesLinearLayout;
        private ImageView messageSenderPicture, messageReceiverPicture;

        public MessageViewHolder(View itemView)
        {
            super(itemView);

            senderMessagesLinearLayout = itemView.findViewById(R.id.sender_messages_linear_layout);

            receiverMessagesLinearLayout = itemView.findViewById(R.id.receiver_messages_linear_layout);

            notificationMessagesLinearLayout = itemView
                    .findViewById(R.id.notification_messages_linear_layout);

            senderImagesLinearLayout = itemView.findViewById(R.id.sender_messages_image_linear_layout);

            receiverImagesLinearLayout = itemView.findViewById(R.id.receiver_messages_image_linear_layout);

            senderMessageText = itemView.findViewById(R.id.sender_message_text);

            receiverMessageText = itemView.findViewById(R.id.receiver_message_text);

            notificationMessageText = itemView.findViewById(R.id.notification_message_text);

            senderMessageTime = itemView.findViewById(R.id.sender_message_time);

            receiverMessageTime = itemView.findViewById(R.id.receiver_message_time);

            messageReceiverPicture = itemView.findViewById(R.id.message_receiver_image_view);

            messageSenderPicture = itemView.findViewById(R.id.message_sender_image_view);

            senderImageTime = itemView.findViewById(R.id.sender_image_time);

            receiverImageTime = itemView.findViewById(R.id.receiver_image_time);

        }

    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The same layout is inflated for every viewType, because the kind of row is chosen at
        // bind time.
        View messageView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.custom_messages_layout, parent, false);

        // mAuth is set here and read in onBindViewHolder, which relies on RecyclerView creating a
        // holder before it binds one.
        mAuth = FirebaseAuth.getInstance();

        return new MessageViewHolder(messageView);
    }

    @Override
    public void onBindViewHolder(final MessageViewHolder holder, int position) {
        // TextUtils.isEmpty covers both null and "", and the UID is cached in the field so later
        // binds skip this lookup; with no signed-in user the ID stays empty and every
        // non-notification message shows as received.
        if (TextUtils.isEmpty(messageSenderID)) {
            // falling back to the currently signed in user
            FirebaseUser currentUser = mAuth.currentUser;
            if (currentUser != null) {messageSenderID = currentUser.getUid();}
        }

        // Passing true makes the helper set text, times and images as well as visibility and
        // colours.
        setDataForChatLayout(holder, position, true);

    }

    /**
     * Fills one holder for the message at position. With updateText false, only the visibility and
     * colours are refreshed, and text and images are left as they are. Sent image rows also set
     * their time text regardless of the flag.
     */
    private void setDataForChatLayout(final MessageViewHolder holder, int position,
                                      boolean updateText) {
        final ChatMessage msgs = chatMessagesList.get(position);
        // Because this always reads element 0, an empty list throws here, although with an empty
        // list getItemCount is zero and nothing is bound.
        nodeKeyOfCurrentMessageAtPositionZero = chatMessagesList.
                get(0).getMessageID();
        if (position == 0) {
            // saving the first position key as we keep updating their views
            nodeKeyOfCurrentMessageAtPositionZero = msgs.getMessageID();
        }

        final String from = msgs.getFrom();

        String typeOfMessage = msgs.getType();
        // The UTC timestamp is converted here, once per bind, into a local-time string using the
        // resource pattern.
        final String time = startGetSenderTimeProcess(context, msgs.getSenderDateTimeUTC());

        // making all the linear layout containers invisible
        holder.senderMessagesLinearLayout.setVisibility(View.GONE);
        // Each container is hidden first because a holder keeps the visibility from its last bind,
        // so without this an earlier bubble could stay on screen next to the new one.
        holder.receiverMessagesLinearLayout.setVisibility(View.GONE);
        holder.notificationMessagesLinearLayout.setVisibility(View.GONE);
        holder.senderImagesLinearLayout.setVisibility(View.GONE);
        holder.receiverImagesLinearLayout.setVisibility(View.GONE);
        // For example, if element 0 maps to QLIGHT, the sent bubble uses sender_messages_layout_1
        // with white text, the received bubble uses receiver_messages_layout_1 with black text,
        // and the time and notification text are black.
        int[] templateResources = getResourceForChatItems(chatTemplateIntegerList.get(0));
        int senderBackgroundResourceId = templateResources[0];
        int receiverBackgroundResourceId = templateResources[1];
        int senderTextColor = templateResources[2];
        int receiverTextColor = templateResources[3];
        int customTextColor = templateResources[4];

            // Any type other than "text" is handled as an image, with the message body used as the
            // image source.
            if (typeOfMessage.equals("text"))
            {
                // choosing the correct text area placer, invisible place holders
                // to be visible as per the sender/receiver role
                if (from.equals(messageSenderID)){
                    // this is a sender
                    holder.senderMessagesLinearLayout.setVisibility(View.VISIBLE);
                    holder.senderMessageText.setBackgroundResource(senderBackgroundResourceId);
                    holder.senderMessageText.setTextColor(senderTextColor);
                    holder.senderMessageTime.setTextColor(customTextColor);
                    // Colours are applied whatever the flag says, so a template change can be
                    // shown without reloading message text.
                    if (updateText) {
                        holder.senderMessageText.setText(msgs.getMessage());
                        holder.senderMessageTime.setText(time);
                    }
                } else if (from.equals(sharedNotificationSender)) {
                    // this is a notification message
                    holder.notificationMessagesLinearLayout.setVisibility(View.VISIBLE);
                    holder.notificationMessageText.setTextColor(customTextColor);
                    if (updateText) {
                        holder.notificationMessageText.setText(msgs.getMessage());
                    }
                } else {
                    holder.receiverMessagesLinearLayout.setVisibility(View.VISIBLE);
                    holder.receiverMessageText.setBackgroundResource(receiverBackgroundResourceId);
                    holder.receiverMessageText.setTextColor(receiverTextColor);
                    holder.receiverMessageTime.setTextColor(customTextColor);
                    if (updateText) {
                        holder.receiverMessageText.setText(msgs.getMessage());
                        holder.receiverMessageTime.setText(time);
                    }
                }
            }
            else
            {
                // Images have no notification case, so an image whose from is "notification" is
                // shown in the received image container.
                if (from.equals(messageSenderID)){
                    // this is a sender
                    holder.senderImagesLinearLayout.setVisibility(View.VISIBLE);
                    holder.senderImageTime.setTextColor(customTextColor);
                    // Unlike the received image row, this uses the message's own sender time
                    // string, not the converted local time.
                    holder.senderImageTime.setText(msgs.getSenderTime());
                    if (updateText){
                        // loading the image url as a drawable with a placeholder
                        RequestManager requestManager = Glide.with(context);
                        RequestBuilder requestBuilder = new RequestBuilder(requestManager.glide, requestManager,
                                Drawable.class, requestManager.context);
                        requestBuilder.model = msgs.getMessage();
                        // Glide's into() rejects a request whose model was never marked as set, so
                        // this flag must be true before into() is called.
                        requestBuilder.isModelSet = true;
                        requestBuilder.placeholder(R.drawable.gradient_image_placeholder)
                                .into(holder.messageSenderPicture);
                    }
                } else {
                    holder.receiverImagesLinearLayout.setVisibility(View.VISIBLE);
                    holder.receiverImageTime.setTextColor(customTextColor);
                    holder.receiverImageTime.setText(time);
                    if (updateText){
                        // loading the image url as a drawable with a placeholder
                        RequestManager requestManager = Glide.with(context);
                        RequestBuilder requestBuilder = new RequestBuilder(requestManager.glide, requestManager,
                                Drawable.class, requestManager.context);
                        requestBuilder.model = msgs.getMessage();
                        requestBuilder.isModelSet = true;
                        requestBuilder.placeholder(R.drawable.gradient_image_placeholder)
                                .into(holder.messageReceiverPicture);
                    }
                }
            }
        }

        /**
         * Uses the resource pattern from timePattern. It parses the UTC string into a Date, then
         * formats that Date in the default time zone and locale.
         */
        private String startGetSenderTimeProcess(Context context, String senderDateTime){
            final String pattern = context.getString(R.string.timePattern);
            return(fromDateToDateTimeFormatInLocalTimezone(
                    fromISO8601UtcStringToDateTimeFormatForLocalTimezone(senderDateTime), pattern
            ));
        }

        /**
         * parses an ISO8601 String provided in UTC into a Date
         * using the Default Locale
         * @param isoDate The ISO8601 Date Formatted String
         * @return The Date if parsed successfully, else null
         */
        public Date fromISO8601UtcStringToDateTimeFormatForLocalTimezone(String isoDate) {
            // The pattern expects two digits of seconds followed right away by three digits of
            // milliseconds, with no dot between them, and then a literal Z. Strings in any other
            // shape fail to parse.
            DateFormat format = new SimpleDateFormat
                    ("yyyy-MM-dd'T'HH:mm:ssSSS'Z'", Locale.getDefault());
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            try {
                return format.parse(isoDate);
            } catch (ParseException pe) {
                pe.printStackTrace();
                // On a parse failure the stack trace is printed and null is handed to the
                // formatter.
                return null;
            }
        }

        private String fromDateToDateTimeFormatInLocalTimezone(Date date, String pattern)
        {
            // formatting the date in the local time zone
            DateFormat df = new SimpleDateFormat(pattern, Locale.getDefault());
            // Formatting in the default zone turns the UTC instant into the device's wall-clock
            // time.
            df.setTimeZone(TimeZone.getDefault());
            return (df.format(date));
        }

        /**
         * Maps a template index to two drawable IDs and three ARGB colour ints. Slots 0 and 1 hold
         * resource IDs, while slots 2 to 4 hold colour values that go straight to setTextColor.
         */
        private int[] getResourceForChatItems(int templateIndex) {
        // items index 0 and 1 are the sender and receiver backgrounds, items index 2, 3 and 4
        // are text colors for sender messages, receiver messages and custom text
        int[] messagesLayoutResources = new int[5];
        // templateIndex must lie within templateNames, or an ArrayIndexOutOfBoundsException is
        // thrown.
        AppUtils.ChatTemplate currentTemplateChosen = templateNames[templateIndex];
        if (currentTemplateChosen == AppUtils.ChatTemplate.QDARK){
            messagesLayoutResources[0] = R.drawable.sender_messages_layout_0;
            messagesLayoutResources[1] = R.drawable.receiver_messages_layout_0;
            messagesLayoutResources[2] = Color.WHITE;
            messagesLayoutResources[3] = Color.BLACK;
            messagesLayoutResources[4] = Color.WHITE;
        } else if(currentTemplateChosen == AppUtils.ChatTemplate.QBROWN) {
            messagesLayoutResources[0] = R.drawable.sender_messages_layout_1;
            messagesLayoutResources[1] = R.drawable.receiver_messages_layout_blue;
            messagesLayoutResources[2] = Color.WHITE;
            messagesLayoutResources[3] = Color.WHITE;
            messagesLayoutResources[4] = Color.WHITE;
        }else if(currentTemplateChosen == AppUtils.ChatTemplate.QDEEP) {
            messagesLayoutResources[0] = R.drawable.sender_messages_layout_0;
            messagesLayoutResources[1] = R.drawable.receiver_messages_layout_0;
            messagesLayoutResources[2] = Color.WHITE;
            messagesLayoutResources[3] = Color.BLACK;
            messagesLayoutResources[4] = Color.WHITE;
        }else if(currentTemplateChosen == AppUtils.ChatTemplate.QLIGHT) {
            messagesLayoutResources[0] = R.drawable.sender_messages_layout_1;
            messagesLayoutResources[1] = R.drawable.receiver_messages_layout_1;
            messagesLayoutResources[2] = Color.WHITE;
            messagesLayoutResources[3] = Color.BLACK;
            messagesLayoutResources[4] = Color.BLACK;
        }else if(currentTemplateChosen == AppUtils.ChatTemplate.QFIRST) {
            messagesLayoutResources[0] = R.drawable.sender_messages_layout_1;
            messagesLayoutResources[1] = R.drawable.receiver_messages_layout_blue;
            messagesLayoutResources[2] = Color.WHITE;
            messagesLayoutResources[3] = Color.BLACK;
            messagesLayoutResources[4] = Color.BLACK;
        } else if(currentTemplateChosen == AppUtils.ChatTemplate.QCHOCO) {
            messagesLayoutResources[0] = R.drawable.sender_messages_layout_1;
            messagesLayoutResources[1] = R.drawable.receiver_messages_layout_1;
            messagesLayoutResources[2] = Color.WHITE;
            messagesLayoutResources[3] = Color.BLACK;
            messagesLayoutResources[4] = Color.WHITE;
        } else if(currentTemplateChosen == AppUtils.ChatTemplate.QWINTER) {
            messagesLayoutResources[0] = R.drawable.sender_messages_layout_1;
            messagesLayoutResources[1] = R.drawable.receiver_messages_layout_0;
            messagesLayoutResources[2] = Color.WHITE;
            messagesLayoutResources[3] = Color.BLACK;
            messagesLayoutResources[4] = Color.WHITE;
        } else if(currentTemplateChosen == AppUtils.ChatTemplate.QFLIX) {
            messagesLayoutResources[0] = R.drawable.sender_messages_layout_1;
            messagesLayoutResources[1] = R.drawable.receiver_messages_layout_1;
            messagesLayoutResources[2] = Color.WHITE;
            messagesLayoutResources[3] = Color.BLACK;
            messagesLayoutResources[4] = Color.WHITE;
        } else if(currentTemplateChosen == AppUtils.ChatTemplate.QPINOT) {
            messagesLayoutResources[0] = R.drawable.sender_messages_layout_1;
            messagesLayoutResources[1] = R.drawable.receiver_messages_layout_0;
            messagesLayoutResources[2] = Color.WHITE;
            messagesLayoutResources[3] = Color.BLACK;
            messagesLayoutResources[4] = Color.WHITE;
        } else if(currentTemplateChosen == AppUtils.ChatTemplate.QBEACH) {
            messagesLayoutResources[0] = R.drawable.sender_messages_layout_1;
            messagesLayoutResources[1] = R.drawable.receiver_messages_layout_1;
            messagesLayoutResources[2] = Color.WHITE;
            messagesLayoutResources[3] = Color.BLACK;
            messagesLayoutResources[4] = Color.BLACK;
        } else {
            // Any template not named above, including null, gets these defaults.
            messagesLayoutResources[0] = R.drawable.sender_messages_layout_1;
            messagesLayoutResources[1] = R.drawable.receiver_messages_layout_1;
            messagesLayoutResources[2] = Color.WHITE;
            messagesLayoutResources[3] = Color.BLACK;
            messagesLayoutResources[4] = Color.BLACK;
        }
        return messagesLayoutResources;

    }

    @Override
    public int getItemCount() {
        return chatMessagesList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position gives every row its own view type, so a recycled holder is reused
        // only for the same position.
        return position;
    }

    public String getLastItemId (){
        // Reads the message ID of the newest entry. On an empty list get(-1) throws.
        return chatMessagesList.get(chatMessagesList.size() - 1).getMessageID();
    }

    /**
     * returns the key of the chat item at the postion zero, null if no item has been bound yet
     */
    public String getNodeKeyOfMessageAtPositionZero(){
        return(nodeKeyOfCurrentMessageAtPositionZero);
    }

    @Override
    public long getItemId(final int position) {
        // The position itself serves as the item ID, so IDs follow list order rather than message
        // identity.
        return position;
    }

    public void removeLastItem() {
       // Removes the list's last entry without notifying the adapter, so the caller must signal
       // the change for it to show. On an empty list this throws.
       chatMessagesList.remove(chatMessagesList.size() - 1);
    }



}
