package com.app.pigeonmarket.utilities;

import android.content.Context;

/**
 * Reads the signed-in user's id and name from the app's preferences (Utility.getPreferences).
 */
public class PreferenceHelper {

    public static PreferenceHelper newInstance() {
        return new PreferenceHelper();
    }

    /** The user's id, stored as a String at login; 0 when absent or not a number. */
    public int getUserId(Context context) {
        String userId = Utility.getPreferences(context).getString(Constants.SP_USER_ID, null);
        if (userId == null) {
            return 0;
        }
        try {
            return Integer.parseInt(userId.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The user's name as stored (encoded with Utility.encodeString), or null. */
    public String getUserName(Context context) {
        return Utility.getPreferences(context).getString(Constants.SP_USER_NAME, null);
    }
}
