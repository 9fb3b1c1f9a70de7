/*
 * Maps the chat API's reply for notifications: a code, a message and, for the list call, Data
 * entries that Gson fills from the JSON array under data. Each entry ties a sender and a pigeon to
 * one message, so a screen can show who wrote about which pigeon. It can then use not_id to mark
 * that entry read. The code is text, so compare it as a string, not as a number.
 */
package com.app.pigeonmarket.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply to chatController/chatAPI.php for the notification list (target "2") and for marking one
 * read (target "3"); code "1" means done.
 */
public class NotificationListResponse {

    @SerializedName("code")
    @Expose
    private String code;
    /**
     * Null when the reply has no data key, so check it before iterating.
     */
    @SerializedName("data")
    @Expose
    private List<Data> data;
    @SerializedName("message")
    @Expose
    private String message;

    public String getCode() {
        return code;
    }

    public List<Data> getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    /**
     * One chat notification; status "1" means already read.
     */
    public static class Data {
        @SerializedName("status")
        @Expose
        private String status;
        @SerializedName("not_id")
        @Expose
        private String notId;
        @SerializedName("pigeon_id")
        @Expose
        private String pigeonId;
        @SerializedName("sender_id")
        @Expose
        private String senderId;
        @SerializedName("user_name")
        @Expose
        private String userName;
        @SerializedName("pigeon_name")
        @Expose
        private String pigeonName;
        /**
         * The key must stay "user_iamge" exactly as written for Gson to fill this field. The
         * getter name follows that spelling.
         */
        @SerializedName("user_iamge")
        @Expose
        private String userIamge;
        @SerializedName("msg")
        @Expose
        private String msg;
        /**
         * date_time stays as the server's text, and nothing here parses it into a date.
         */
        @SerializedName("date_time")
        @Expose
        private String dateTime;

        public String getStatus() {
            return status;
        }

        public String getNotId() {
            return notId;
        }

        public String getPigeonId() {
            return pigeonId;
        }

        public String getSenderId() {
            return senderId;
        }

        public String getUserName() {
            return userName;
        }

        public String getPigeonName() {
            return pigeonName;
        }

        public String getUserIamge() {
            return userIamge;
        }

        public String getMsg() {
            return msg;
        }

        public String getDateTime() {
            return dateTime;
        }
    }
}
