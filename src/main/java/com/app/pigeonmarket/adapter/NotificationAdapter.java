/*
 * Lists notifications in a RecyclerView. Each row shows the sender's avatar, the decoded sender
 * name in bold blue, the message after that name, and a formatted time. The adapter owns its list,
 * which starts empty. addItems replaces the contents, addItem appends one entry and removeItems
 * empties the list, and each of them calls notifyDataSetChanged so every row is rebound. A tap
 * hands the row's Data object to the NotificationCLick given at construction.
 */
package com.app.pigeonmarket.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.app.pigeonmarket.R;
import com.app.pigeonmarket.intrfc.NotificationCLick;
import com.app.pigeonmarket.model.NotificationListResponse;
import com.app.pigeonmarket.utilities.DateTimeUtil;
import com.app.pigeonmarket.utilities.Utility;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class NotificationAdapter extends RecyclerView.Adapter {
    Context context;
    NotificationCLick notificationCLick;
    /**
     * Starts empty, so getItemCount is zero until addItems or addItem runs.
     */
    private List<NotificationListResponse.Data> chatMessages = new ArrayList<>();

    public NotificationAdapter(Context context, NotificationCLick notificationCLick) {
        this.context = context;
        this.notificationCLick = notificationCLick;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Every view type inflates the same row layout and builds a SenderViewHolder.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_list_notification, parent, false);
        return new SenderViewHolder(v);

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final NotificationListResponse.Data notification = chatMessages.get(position);

        // onCreateViewHolder only ever creates SenderViewHolder, so this check passes for every
        // row.
        if (holder instanceof SenderViewHolder) {
            SenderViewHolder senderViewHolder = (SenderViewHolder) holder;

            // DiskCacheStrategy.SOURCE keeps the downloaded original on disk. Priority.IMMEDIATE
            // asks Glide to start this load ahead of lower-priority ones.
            Glide.with(context)
                    .load(notification.getUserIamge())
                    .fitCenter()
                    .placeholder(ContextCompat.getDrawable(context.getApplicationContext(), R.drawable.image_placeholder))
                    .dontAnimate()
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .priority(Priority.IMMEDIATE)
                    .into(senderViewHolder.circleImageView);

            // The name is decoded before its length is taken, so the spans below match the decoded
            // text and not the raw value.
            String userName = Utility.decodeString(notification.getUserName());

            // Two spaces separate the name from the message. For name "Ann" and message "liked"
            // the text is "Ann  liked".
            String nameWithMsg = userName + "  " + notification.getMsg();
            Spannable spanText = new SpannableStringBuilder(nameWithMsg);

            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.rgb(48, 63, 159));//#303F9F
            // Bold and colour cover characters 0 up to the name's length. In "Ann  liked" only
            // "Ann" (0 to 3) is styled. SPAN_EXCLUSIVE_EXCLUSIVE stops the span from growing when
            // text is inserted at its edges.
            spanText.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, userName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanText.setSpan(foregroundColorSpan, 0, userName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            senderViewHolder.message.setText(spanText);
            senderViewHolder.time.setText(DateTimeUtil.newInstance().serverFullDateToAppDate1(notification.getDateTime()));

            // Only a status of "1" gives a white background, and any other value gets the
            // highlight colour. Both branches set a colour, so a recycled row never keeps its
            // previous background.
            if (notification.getStatus().equalsIgnoreCase("1"))
                senderViewHolder.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
            else
                senderViewHolder.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.highlight));


            // The handler captures this bind's Data object, so the callback gets the item that was
            // shown even if the list changes before the tap.
            senderViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    notificationCLick.onItemClick(notification);
                }
            });

        }
    }

    @Override
    public int getItemCount() {
        return chatMessages.size();
    }

    public void addItems(List<NotificationListResponse.Data> list) {
        // Clearing first makes this a replace rather than an append. An empty argument leaves the
        // list empty.
        if (chatMessages.size() > 0)
            chatMessages.clear();

        chatMessages.addAll(list);
        notifyDataSetChanged();
    }

    public void addItem(NotificationListResponse.Data obj) {
        chatMessages.add(obj);
        notifyDataSetChanged();
    }

    public void removeItems() {
        chatMessages.clear();
        notifyDataSetChanged();
    }


    /**
     * Returning the position gives each row its own view type, so RecyclerView reuses a holder
     * only for the same position. onCreateViewHolder ignores the type.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    public class SenderViewHolder extends RecyclerView.ViewHolder {

        private AppCompatTextView message, time;

        CircleImageView circleImageView;

        public SenderViewHolder(View itemView) {
            super(itemView);

            message = itemView.findViewById(R.id.message);
            time = itemView.findViewById(R.id.time);
            circleImageView = itemView.findViewById(R.id.civ_profile);

        }

    }

    public class ReceiverViewHolder extends RecyclerView.ViewHolder {

        private AppCompatTextView message, time;

        public ReceiverViewHolder(View itemView) {
            super(itemView);

            message = itemView.findViewById(R.id.message);
            time = itemView.findViewById(R.id.time);
        }

    }

}
