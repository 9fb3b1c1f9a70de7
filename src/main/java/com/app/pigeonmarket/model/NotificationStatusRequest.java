package com.app.pigeonmarket.model;

/**
 * Request body for chatController/chatAPI.php marking one notification as read (target "3").
 */
public class NotificationStatusRequest {

    private String target;
    private String notId;

    public void setTarget(String target) {
        this.target = target;
    }

    public void setNotId(String notId) {
        this.notId = notId;
    }
}
