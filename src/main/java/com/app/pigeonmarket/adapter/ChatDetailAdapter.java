/*
 * Feeds a chat conversation into a RecyclerView and draws each message with one of two layouts,
 * chosen by whether the logged-in user sent it. getItemViewType picks the type, onCreateViewHolder
 * inflates the matching layout and holder, and onBindViewHolder fills in the message text and
 * formatted time. The messages list belongs to the adapter and changes only through the add and
 * remove methods, each of which triggers a full refresh.
 */
package com.app.pigeonmarket.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.app.pigeonmarket.R;
import com.app.pigeonmarket.model.ChatMessage;
import com.app.pigeonmarket.utilities.DateTimeUtil;

import java.util.ArrayList;
import java.util.List;

public class ChatDetailAdapter extends RecyclerView.Adapter {
    private List<ChatMessage> messages = new ArrayList<>();
    /**
     * Compared with each message's sender id to decide which layout a row gets.
     */
    private long loggedInUserId;

    /**
     * Only the fact that these two values differ matters: getItemViewType returns them and
     * onCreateViewHolder tests them.
     */
    private static final int TYPE_RECEIVER = 300;
    private static final int TYPE_SENDER = 310;

    public ChatDetailAdapter(long loggedInUserId) {
        this.loggedInUserId = loggedInUserId;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        View view;

        // Any type other than TYPE_SENDER falls through to the receiver layout.
        if(viewType == TYPE_SENDER) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_sender, parent, false);
            holder = new SenderViewHolder(view);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_receiver, parent, false);
            holder = new ReceiverViewHolder(view);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        ChatMessage chatMessage = messages.get(position);

        if(viewHolder instanceof  SenderViewHolder) {
            SenderViewHolder holder = (SenderViewHolder) viewHolder;
            holder.message.setText(chatMessage.getMsg());
            // The message timestamp is reformatted for display through a fresh DateTimeUtil on
            // every bind.
            holder.time.setText(DateTimeUtil.newInstance().serverFullDateToAppDate(chatMessage.getTimeStamp()));

        } else if(viewHolder instanceof  ReceiverViewHolder) {
            ReceiverViewHolder holder = (ReceiverViewHolder) viewHolder;
            holder.message.setText(chatMessage.getMsg());
            holder.time.setText(DateTimeUtil.newInstance().serverFullDateToAppDate(chatMessage.getTimeStamp()));
        }
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    @Override
    public int getItemViewType(int position) {
        ChatMessage chatMessage = messages.get(position);
        // Example: with loggedInUserId 42, a message whose sender id is 42 gets TYPE_SENDER and
        // the sender layout, while sender id 7 gets TYPE_RECEIVER.
        return chatMessage.getSenderId() == loggedInUserId ? TYPE_SENDER :  TYPE_RECEIVER;
    }

    public class SenderViewHolder extends RecyclerView.ViewHolder {
        private AppCompatTextView message;
        private AppCompatTextView time;

        public SenderViewHolder(View itemView) {
            super(itemView);
            message = itemView.findViewById(R.id.message);
            time = itemView.findViewById(R.id.time);
        }
    }

    public class ReceiverViewHolder extends RecyclerView.ViewHolder {
        private AppCompatTextView message;
        private AppCompatTextView time;

        public ReceiverViewHolder(@NonNull View itemView) {
            super(itemView);
            message = itemView.findViewById(R.id.message);
            time = itemView.findViewById(R.id.time);
        }
    }

    public void addItems(List<ChatMessage> messages) {
        this.messages.addAll(messages);
        notifyDataSetChanged();
    }

    public void addItemsFromTop(List<ChatMessage> messages) {
        // Inserts the whole batch ahead of the current first message and keeps the batch's own
        // order.
        this.messages.addAll(0, messages);
        notifyDataSetChanged();
    }

    public void addItem(ChatMessage message) {
        this.messages.add(message);
        notifyDataSetChanged();
    }

    /**
     * index must be between 0 and the current size, otherwise List.add throws
     * IndexOutOfBoundsException.
     */
    public void addItemAt(int index, ChatMessage message) {
        this.messages.add(index, message);
        notifyDataSetChanged();
    }

    public void removeItems() {
        this.messages.clear();
        notifyDataSetChanged();
    }

    public ChatMessage getLastItem() {
        // Throws IndexOutOfBoundsException when there are no messages, and getFirstItem does the
        // same.
        return this.messages.get(messages.size()-1);
    }

    public ChatMessage getFirstItem() {
        return this.messages.get(0);
    }
}
