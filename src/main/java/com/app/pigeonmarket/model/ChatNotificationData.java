package com.app.pigeonmarket.model;

/**
 * Request body for the push service's send path: the topic, the data a chat push carries and, for
 * iOS, a notification block (null for Android, so it is left out).
 */
public class ChatNotificationData {

    private String to;
    private Data data;
    private ChatNotification notification;

    public void setTo(String to) {
        this.to = to;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public void setNotification(ChatNotification notification) {
        this.notification = notification;
    }

    /**
     * The data of a chat push. Its JSON names are the keys the receiving service reads
     * (Constants.NOTI_CHAT_*); type is 12 for chat.
     */
    public static class Data {
        private String message;
        private String pigeonName;
        private String senderName;
        private String senderId;
        private String pigeonId;
        private String pigeonOwnerId;
        private String pigeonOwnerName;
        private int type;

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public void setPigeonName(String pigeonName) {
            this.pigeonName = pigeonName;
        }

        public void setSenderName(String senderName) {
            this.senderName = senderName;
        }

        public void setSenderId(String senderId) {
            this.senderId = senderId;
        }

        public void setPigeonId(String pigeonId) {
            this.pigeonId = pigeonId;
        }

        public void setPigeonOwnerId(String pigeonOwnerId) {
            this.pigeonOwnerId = pigeonOwnerId;
        }

        public void setPigeonOwnerName(String pigeonOwnerName) {
            this.pigeonOwnerName = pigeonOwnerName;
        }

        public void setType(int type) {
            this.type = type;
        }
    }

    /**
     * The visible notification shown on iOS.
     */
    public static class ChatNotification {
        private String body;
        private String title;
        private String sound;

        public void setBody(String body) {
            this.body = body;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setSound(String sound) {
            this.sound = sound;
        }
    }
}
