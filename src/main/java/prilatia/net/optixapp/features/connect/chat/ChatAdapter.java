/*
 * Turns a list of ChatMessage objects into rows for a RecyclerView, putting a date section row
 * before the first message and before each message whose day differs from the previous one.
 * setMessages rebuilds the whole row list and addMessage appends one message. Both go through
 * addChatItem, which decides on a section row by comparing day keys from getDayIdentifier.
 * findLastChatMessageInItems walks back past section rows so that the day comparison and the
 * duplicate check always see a real message. Each row is a ChatItem whose type picks the layout in
 * onCreateViewHolder and the binding branch in onBindViewHolder.
 */
package prilatia.net.optixapp.features.connect.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import prilatia.net.optixapp.R;
import prilatia.net.optixapp.dataModels.User;
import prilatia.net.optixapp.features.connect.data.ChatMessage;
import prilatia.net.optixapp.utilities.AppUtil;

final class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.ChatViewHolder> {
    private final Context context;
    private final List<ChatItem> items;
    private final LayoutInflater inflater;
    private final User me;

    ChatAdapter(Context context, User me) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.me = me;
        this.items = new ArrayList<>();
    }

    /**
     * Replaces every row with rows built from messages, in the order given. The size before
     * clearing decides how the change is announced.
     */
    void setMessages(List<ChatMessage> messages) {
        int startIndex = getItemCount();

        // The last message is read before the clear. On the first pass items is empty, so
        // addChatItem adds a section row regardless of this value.
        ChatMessage last = findLastChatMessageInItems();
        this.items.clear();
        for (ChatMessage message : messages) {
            addChatItem(last, message);
            last = message;
        }

        // If there were rows before and there are more now, only the tail is reported as inserted:
        // 5 rows before and 8 after gives notifyItemRangeInserted(5, 3). An empty start or a list
        // that did not grow triggers a full refresh.
        if (startIndex > 0 && getItemCount() > startIndex) {
            notifyItemRangeInserted(startIndex, getItemCount() - startIndex);
        } else {
            notifyDataSetChanged();
        }
    }

    /**
     * Only a repeat of the last message (same message id) is dropped. An id matching an earlier
     * row is still added.
     */
    void addMessage(ChatMessage message) {
        ChatMessage last = findLastChatMessageInItems();
        if (null != last && last.getMessageId()
                .equals(message.getMessageId())) {
            return;
        }
        addChatItem(last, message);
        notifyDataSetChanged();
    }

    @Override
    public ChatAdapter.ChatViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout;
        switch (viewType) {
            case ChatItem.VIEW_TYPE_MESSAGE:
                layout = R.layout.include_chat_message_item;
                break;
            case ChatItem.VIEW_TYPE_SECTION:
                layout = R.layout.include_chat_section_item;
                break;
            default:
                throw new IllegalStateException("Unknown view type - " + viewType);
        }

        View view = inflater.inflate(layout, parent, false);
        return new ChatViewHolder(view);
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).type;
    }

    @Override
    public void onBindViewHolder(ChatAdapter.ChatViewHolder holder, int position) {
        ChatItem item = items.get(position);
        if (ChatItem.VIEW_TYPE_SECTION == item.type) {
            holder.messageTextView.setText((String) items.get(position).payload);
        } else {
            ChatMessage message = (ChatMessage) item.payload;
            // A message not yet synced is drawn at half opacity. Alpha is reset to 1 otherwise
            // because recycled holders keep the previous value.
            if (message.getStatus() == ChatMessage.STATUS_NOT_SYNCED) {
                holder.itemView.setAlpha(.5f);
            } else {
                holder.itemView.setAlpha(1f);
            }
            holder.messageTextView.setText(message.getContent());
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * A section row is added when the day changes or the list is empty, but only if the server or
     * local timestamp is non-zero. Its label always comes from the server timestamp. Example: a
     * last day key of 2024045 and a next key of 2024046 add a section row before the message.
     */
    private void addChatItem(ChatMessage last, ChatMessage next) {
        int lastDay = null == last ? -1 : getDayIdentifier(last.getServerTimestamp());
        int nextDay = getDayIdentifier(next.getServerTimestamp());

        if (lastDay != nextDay || items.isEmpty()) {
            if (next.getServerTimestamp() != 0 || next.getLocalTimestamp() != 0) {
                String dateString = AppUtil.dateStringEEEMMMdd(context, next.getServerTimestamp());
                items.add(new ChatItem(dateString, ChatItem.VIEW_TYPE_SECTION));
            }
        }

        items.add(new ChatItem(next, ChatItem.VIEW_TYPE_MESSAGE));
    }

    /**
     * Scans from the end and returns the newest message row, skipping section rows. It returns
     * null when there are no message rows at all.
     */
    private ChatMessage findLastChatMessageInItems() {
        if (items.isEmpty()) {
            return null;
        }

        Object payload;
        for (int i = items.size() - 1; i >= 0; i--) {
            payload = items.get(i).payload;
            if (payload instanceof ChatMessage) {
                return (ChatMessage) payload;
            }
        }
        return null;
    }

    /**
     * Day key is year times 1000 plus day of year, e.g. 2024 and day 45 give 2024045.
     */
    private int getDayIdentifier(int timestamp) {
        Calendar calendar = AppUtil.getCalendarInstance(context, timestamp, 0);
        return calendar.get(Calendar.YEAR) * 1000 + calendar.get(Calendar.DAY_OF_YEAR);
    }

    static final class ChatViewHolder extends RecyclerView.ViewHolder {
        final TextView messageTextView;

        ChatViewHolder(View itemView) {
            super(itemView);
            messageTextView = itemView.findViewById(R.id.textView);
        }
    }

    /**
     * The two view type values are what getItemViewType returns. onCreateViewHolder throws for any
     * other value.
     */
    static final class ChatItem {
        static final int VIEW_TYPE_MESSAGE = 1;
        static final int VIEW_TYPE_SECTION = 3;

        final Object payload;

        final int type;

        ChatItem(Object payload, int type) {
            this.payload = payload;
            this.type = type;
        }
    }
}
