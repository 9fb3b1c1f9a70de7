/*
 * Shows and sends the chat between the logged-in user and one other user about one pigeon, backed
 * by Firebase Realtime Database at messages/<pair key>/<pigeonId>. onCreate reads the ids and
 * names from the intent, then initView builds the database reference, attaches a live listener on
 * the newest 20 messages, and wires pull-to-refresh to page older ones by key. Both loaders share
 * fetchedMessages, so a key delivered by either path is shown once. Sending writes to Firebase,
 * posts the message to the app API and pushes iOS and Android topic notifications. While resumed,
 * a broadcast receiver sets RESULT_CANCELED on chat notification broadcasts for this same receiver
 * and pigeon.
 */
package com.app.pigeonmarket.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatImageButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.pigeonmarket.R;
import com.app.pigeonmarket.adapter.ChatDetailAdapter;
import com.app.pigeonmarket.model.ChatMessage;
import com.app.pigeonmarket.model.ChatNotificationData;
import com.app.pigeonmarket.utilities.Constants;
import com.app.pigeonmarket.utilities.DateTimeUtil;
import com.app.pigeonmarket.utilities.PreferenceHelper;
import com.app.pigeonmarket.utilities.Utility;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ServerValue;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChatDetailActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String TAG = "ChatDetailActivity";
    /**
     * Logged-in user's id from PreferenceHelper; the conversation key and the adapter's
     * own-message check both depend on it.
     */
    private int userId;
    private SwipeRefreshLayout refreshLayout;
    private LinearLayoutManager linearLayoutManager;
    private ChatDetailAdapter chatDetailAdapter;

    private AppCompatEditText etMsg;
    private AppCompatImageButton ibSend;
    private DatabaseReference mDatabase;
    private ChildEventListener messagesListener;
    /**
     * Parsed from the "pigeonId" extra; stays 0 if the extra is missing or not a number.
     */
    private int pigeonId;
    private int receiverId;
    private String receiverName;
    private String pigeonName;
    private ImageView ivBack;
    private TextView tvHeaderTitle;
    private TextView tvSubHeaderTitle;

    private RecyclerView rvChatMessage;
    /**
     * Page size for both the initial live window and each older page pulled by refresh.
     */
    private static final int TOTAL_ITEMS_TO_LOAD = 20;
    private Toolbar toolbarFanciers;
    NewChatMsgReceiver newChatMessageReceiver = new NewChatMsgReceiver();

    /**
     * Firebase keys already added to the adapter, checked by both the live listener and the paging
     * query so a message is never added twice.
     */
    private Set<String> fetchedMessages = new HashSet<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStatusBarColor exists only from Lollipop on, so older devices keep the default status
        // bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimaryDark));
        }
        setContentView(R.layout.activity_chat_detail);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            try {
                // The extra is read as a String and parsed; a null bundle value falls back to "0",
                // and any parse failure is caught and also gives 0.
                pigeonId = Integer.parseInt(bundle.getString("pigeonId", "0"));
            } catch (Exception e) {
                pigeonId = 0;
            }
            try {
                receiverId = Integer.parseInt(bundle.getString("send_to", "0"));
            } catch (Exception e) {
                receiverId = 0;
            }
            pigeonName = bundle.getString("pigeonName", "");
            receiverName = bundle.getString("pigeon owner", "");
        }
        // Read before initView because the database path and the adapter are built from it.
        userId = PreferenceHelper.newInstance().getUserId(getApplicationContext());
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered only while the screen is in front, so matching broadcasts are intercepted
        // just while the user is looking at this chat.
        IntentFilter filter = new IntentFilter("com.app.pigeonmarket.NOTIFICATION");
        filter.setPriority(3);
        registerReceiver(newChatMessageReceiver, filter);
    }

    @Override
    public void onPause() {
        // Unregistered here to pair with the registration in onResume.
        unregisterReceiver(newChatMessageReceiver);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The live listener that loadMessages added would otherwise keep updating this screen.
        mDatabase.limitToLast(TOTAL_ITEMS_TO_LOAD).removeEventListener(messagesListener);
        super.onDestroy();
    }

    private void initView() {
        toolbarFanciers = findViewById(R.id.toolbar_fanciers);
        setSupportActionBar(toolbarFanciers);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        refreshLayout = findViewById(R.id.refresh);

        ivBack = findViewById(R.id.iv_back);
        tvHeaderTitle = findViewById(R.id.tv_header_title);
        tvSubHeaderTitle = findViewById(R.id.tv_sub_header_title);
        rvChatMessage = findViewById(R.id.rv_chat_message);
        etMsg = findViewById(R.id.et_msg);
        ibSend = findViewById(R.id.ib_send);
        ivBack.setOnClickListener(this);
        ibSend.setOnClickListener(this);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                ChatDetailActivity.this.loadMoreMessages();
            }
        });
        // Same path sendMessage writes to, so sent messages come back through the live listener
        // rather than being added to the list directly.
        mDatabase = FirebaseDatabase.getInstance().getReference("messages")
                .child(getIdFromUserAndSenderId(receiverId, userId))
                .child(String.valueOf(pigeonId));
        chatDetailAdapter = new ChatDetailAdapter(userId);
        linearLayoutManager = new LinearLayoutManager(this);
        rvChatMessage.setLayoutManager(linearLayoutManager);
        rvChatMessage.setAdapter(chatDetailAdapter);

        // Runs after the adapter is attached, since listener callbacks add straight into
        // chatDetailAdapter.
        updateUi();
        loadMessages();
    }

    private void updateUi() {
        // Names come from the intent already encoded and are decoded for display.
        tvHeaderTitle.setText(Utility.decodeString(receiverName));
        tvSubHeaderTitle.setText(Utility.decodeString(pigeonName));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ib_send:
                // TextUtils.isEmpty rejects only zero-length text.
                if (TextUtils.isEmpty(etMsg.getText().toString())) {
                    Toast.makeText(this, "Please enter some message", Toast.LENGTH_LONG).show();
                } else {
                    sendMessage();
                }
                break;
        }
    }

    private void sendMessage() {
        ChatMessage message = new ChatMessage();
        message.setSenderId(userId);
        message.setReciverId(receiverId);
        // ServerValue.TIMESTAMP is a placeholder Firebase replaces with server time when the value
        // is written.
        message.setTimeStamp(ServerValue.TIMESTAMP);
        message.setCreatedAt(DateTimeUtil.newInstance().timeStampToServerDate(message.getTimeStamp()));
        message.setPigeonId(pigeonId);
        message.setMsg(etMsg.getText().toString());

        DatabaseReference firebaseDatabase = FirebaseDatabase.getInstance().getReference("messages").child(getIdFromUserAndSenderId(receiverId, userId));
        // push().getKey() creates a unique, time-ordered key locally without writing anything;
        // using it as both chatId and child key makes orderByKey in loadMoreMessages follow send
        // order.
        message.setChatId(firebaseDatabase.push().getKey());

        firebaseDatabase.child(String.valueOf(message.getPigeonId()))
                .child(message.getChatId())
                .setValue(message);

        // Cleared only after the text has been copied into the message.
        etMsg.setText("");

        // The API call and the notifications start right after the Firebase write is issued; none
        // of them waits for or checks the others.
        callSendMessageAPI(message);
        sendNotification(message);
    }

    private void callSendMessageAPI(ChatMessage message) {
        message.setTarget(1L);

        // The response body is not used by this screen.
        Utility.getApiService(Constants.BASE_URLNEW).addChatMessage(message).enqueue(new Callback<ChatMessage>() {
            @Override
            public void onResponse(Call<ChatMessage> call, Response<ChatMessage> response) {
            }

            @Override
            public void onFailure(Call<ChatMessage> call, Throwable t) {
            }
        });
    }

    private void sendNotification(ChatMessage message) {
        ChatNotificationData chatNotificationData = new ChatNotificationData();
        // Both senders below overwrite this topic with a platform-prefixed one before sending.
        chatNotificationData.setTo("/topics/" + message.getReciverId());
        ChatNotificationData.Data data = new ChatNotificationData.Data();
        data.setMessage(message.getMsg());
        data.setPigeonName(pigeonName);
        data.setSenderName(PreferenceHelper.newInstance().getUserName(this));
        data.setSenderId(String.valueOf(message.getSenderId()));
        data.setPigeonId(String.valueOf(pigeonId));
        data.setPigeonOwnerId(String.valueOf(receiverId));
        data.setPigeonOwnerName(receiverName);
        data.setType(Constants.NOTI_TYPE_CHAT);
        chatNotificationData.setData(data);

        ChatNotificationData.ChatNotification chatNotification = new ChatNotificationData.ChatNotification();
        chatNotification.setBody(data.getMessage());
        // Title is the sender's decoded name and the decoded pigeon name separated by a space.
        chatNotification.setTitle(Utility.decodeString(PreferenceHelper.newInstance().getUserName(this)) + " " + Utility.decodeString(pigeonName));
        chatNotification.setSound("default");
        chatNotificationData.setNotification(chatNotification);

        // iOS goes first while the object still carries the notification block; the Android sender
        // then retargets the same object and sets that block to null.
        sendChatNotifToiOS(chatNotificationData, message.getReciverId());

        sendChatNotifToAndroid(chatNotificationData, message.getReciverId());
    }

    private void sendChatNotifToAndroid(ChatNotificationData chatNotificationData, long reciverId) {
        // Android gets the topic "Android_<id>" and no notification block, leaving the data part
        // to carry the message.
        chatNotificationData.setTo("/topics/Android_" + reciverId);
        chatNotificationData.setNotification(null);

        Utility.getChatApiService()
                .sendChatNotification(chatNotificationData)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                    }
                });
    }

    private void sendChatNotifToiOS(ChatNotificationData chatNotificationData, long reciverId) {

        // Sent with the notification block still set, to the topic "iOS_<id>".
        chatNotificationData.setTo("/topics/iOS_" + reciverId);

        Utility.getChatApiService()
                .sendChatNotification(chatNotificationData)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                    }
                });

    }

    // Builds the same conversation key regardless of the order of the two user ids.
    private String getIdFromUserAndSenderId(int userId, int senderId) {
        // Sorting the two ids first is what makes argument order irrelevant.
        int max = Math.max(userId, senderId);
        int min = Math.min(userId, senderId);

        int sum = min + max;

        // For ids 3 and 5: sum 8, (8*9+5)/2 = 77/2 = 38 with integer division. Arithmetic is in
        // int, so it wraps once sum*(sum+1) exceeds Integer.MAX_VALUE, roughly when sum passes
        // 46340.
        return String.valueOf((sum * (sum + 1) + max) / 2);
    }

    private void loadMoreMessages() {
        // With no items there is no oldest key to page back from, so the spinner is just stopped.
        if (chatDetailAdapter.getItemCount() == 0) {
            refreshLayout.setRefreshing(false);
            return;
        }
        // endAt is inclusive, so asking for 21 returns the current oldest message plus up to 20
        // older ones; the oldest is already in fetchedMessages and is dropped. With shown keys
        // k21..k40, the query returns k1..k21 and k1..k20 are added.
        mDatabase.orderByKey()
                .endAt(chatDetailAdapter.getFirstItem().getChatId())
                .limitToLast(TOTAL_ITEMS_TO_LOAD + 1)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        List<ChatMessage> moreMessages = new ArrayList<>();
                        for (DataSnapshot records : dataSnapshot.getChildren()) {
                            ChatMessage chatMessage = records.getValue(ChatMessage.class);
                            Log.i(TAG, "onDataChange: " + chatMessage.getMsg());
                            // Skips keys already on screen, including the anchor message and any
                            // the live listener delivered.
                            if (!fetchedMessages.contains(records.getKey())) {
                                moreMessages.add(chatMessage);
                                fetchedMessages.add(records.getKey());
                            }
                        }
                        if (moreMessages.size() > 0) {
                            chatDetailAdapter.addItemsFromTop(moreMessages);
                            // Keeps the view at the top of the newly inserted block instead of
                            // jumping to where the old first item moved.
                            linearLayoutManager.scrollToPositionWithOffset(0, TOTAL_ITEMS_TO_LOAD);
                        }
                        // Stops the spinner even when no new messages came back.
                        refreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {
                    }
                });
    }

    private void loadMessages() {
        // limitToLast keeps a window of the newest 20: onChildAdded fires for each existing one on
        // attach and again for every message written later, including this user's own sends.
        messagesListener = mDatabase.limitToLast(TOTAL_ITEMS_TO_LOAD).addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                // Dedups against keys already added by paging or earlier callbacks.
                if (!fetchedMessages.contains(dataSnapshot.getKey())) {
                    fetchedMessages.add(dataSnapshot.getKey());
                    ChatMessage message = dataSnapshot.getValue(ChatMessage.class);
                    chatDetailAdapter.addItem(message);
                    // Each added message scrolls the list to the newest item at the bottom.
                    rvChatMessage.scrollToPosition(chatDetailAdapter.getItemCount() - 1);
                    refreshLayout.setRefreshing(false);
                }
            }

            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String s) {

            }

            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {

            }

            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String s) {

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    /**
     * Inner class so it can compare against this activity's receiverId and pigeonId.
     */
    public class NewChatMsgReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getExtras() != null) {
                // Only broadcasts whose chat-type extra equals NOTI_TYPE_CHAT are considered.
                if (intent.getExtras().containsKey(Constants.NOTI_CHAT_TYPE) &&
                        intent.getExtras().getInt(Constants.NOTI_CHAT_TYPE) == Constants.NOTI_TYPE_CHAT) {
                    // A missing or non-numeric "send_to" or pigeon-id extra makes parseInt throw,
                    // which is caught and leaves the broadcast untouched.
                    try {
                        String chatSenderId = intent.getExtras().getString("send_to");
                        String chatPigeonId = intent.getExtras().getString(Constants.NOTI_CHAT_PIGEON_ID);
                        // Both ids must match this open conversation before the result code is
                        // changed.
                        if (receiverId == Integer.parseInt(chatSenderId) && pigeonId == Integer.parseInt(chatPigeonId)) {
                            setResultCode(Activity.RESULT_CANCELED);
                        }
                    } catch (Exception e) {
                    }
                }
            }
        }
    }
}
