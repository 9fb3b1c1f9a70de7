package com.app.pigeonmarket.model;

/**
 * One chat message: the row stored under messages/<pair>/<pigeonId>/<chatId> and the body sent
 * to chatController/chatAPI.php (target 1). It keeps a public no-arg constructor and a getter and
 * setter per field, so a database can build it back from a stored row.
 */
public class ChatMessage {

    private int senderId;
    private int reciverId;
    /**
     * The ServerValue.TIMESTAMP placeholder map when written, the stored time as a Long when
     * read back.
     */
    private Object timeStamp;
    private String createdAt;
    private int pigeonId;
    private String msg;
    private String chatId;
    /**
     * Null, and so absent, in the stored row; set to 1 just before the message goes to the
     * server.
     */
    private Long target;

    public ChatMessage() {
    }

    public int getSenderId() {
        return senderId;
    }

    public void setSenderId(int senderId) {
        this.senderId = senderId;
    }

    public int getReciverId() {
        return reciverId;
    }

    public void setReciverId(int reciverId) {
        this.reciverId = reciverId;
    }

    public Object getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(Object timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public int getPigeonId() {
        return pigeonId;
    }

    public void setPigeonId(int pigeonId) {
        this.pigeonId = pigeonId;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getChatId() {
        return chatId;
    }

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    public Long getTarget() {
        return target;
    }

    public void setTarget(Long target) {
        this.target = target;
    }
}
