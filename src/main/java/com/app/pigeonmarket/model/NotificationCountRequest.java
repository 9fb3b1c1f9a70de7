package com.app.pigeonmarket.model;

/**
 * Request body for chatController/chatAPI.php asking for the notification count (target "0") or
 * the notification list (target "2") of one user.
 */
public class NotificationCountRequest {

    private String target;
    private String userId;

    public void setTarget(String target) {
        this.target = target;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
