/*
 * Callback for a tap on a notification list entry, given that entry's data.
 */
package com.app.pigeonmarket.intrfc;

import com.app.pigeonmarket.model.NotificationListResponse;

public interface NotificationCLick {
    void onItemClick(NotificationListResponse.Data data);
}
