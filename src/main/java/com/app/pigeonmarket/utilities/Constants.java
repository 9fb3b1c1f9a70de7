/*
 * Gathers the constants the screens share so that each key is spelled in one place. They cover
 * server addresses built from one host, SharedPreferences keys, Bundle and extra keys, company
 * type ids, advert plan prices and chat push keys. Each String and int here is a compile-time
 * constant, so javac copies its value into every class that uses it. After a change, every class
 * that uses it must be recompiled.
 */
package com.app.pigeonmarket.utilities;

/**
 * Keys and values shared by the screens: preference keys, bundle keys, company types, plans and
 * the server's addresses.
 */
public class Constants {

    // The market's server. Runs and tests point it at the backend stand-in on this machine.
    public static final String SERVER_HOST = "http://127.0.0.1:8089/";
    public static final String BASE_URL = SERVER_HOST + "api/";
    public static final String BASE_URLNEW = SERVER_HOST + "chat/";
    public static final String CHAT_NOTIFICATION_URL = SERVER_HOST + "fcm/";
    public static final String PAYMENT_URL = SERVER_HOST + "admin/";
    public static final String ARTICLE_URL = SERVER_HOST + "articles/";
    public static final String ARTICLE_DETAILED_URL = SERVER_HOST + "articles/article?id=";

    // SharedPreferences keys
    public static final String SP_USER_NAME = "user_name";
    /**
     * Several key texts match JSON names of the request bodies (auth_token, login_type,
     * country_code, device_type), and SP_EMAIL and EMAIL are both "email". Preferences and Bundles
     * are separate stores, so the shared text does not clash.
     */
    public static final String SP_PASSWORD = "password";
    public static final String SP_AUTH_TOKEN = "auth_token";
    public static final String SP_IMAGE = "image";
    public static final String SP_MOBILE = "mobile";
    public static final String SP_EMAIL = "email";
    public static final String SP_LOGIN_TYPE = "login_type";
    public static final String SP_USER_ID = "user_id";
    public static final String SP_COUNTRY_CODE = "country_code";
    public static final String SP_COUNTRY_NAME = "country_name";
    public static final String SP_DEVICE_TYPE = "device_type";
    public static final String SP_FCM_UPLOADED = "fcm_uploaded";
    public static final String SP_FCM_REG_TOKEN = "fcm_reg_token";

    /**
     * These are values, not keys, so compare a stored login type against them with equals.
     */
    public static final String LOGIN_TYPE_FB = "facebook";
    public static final String LOGIN_TYPE_FORM = "form";
    public static final String DEVICE_TYPE = "android";

    // Bundle and extra keys
    public static final String BUNDLE = "bundle";
    public static final String POSITION = "position";
    public static final String NAME = "name";
    public static final String EMAIL = "email";
    public static final String IMAGE_URL = "image_url";
    public static final String ID = "id";
    public static final String FROM_NOTIFICATION = "from_notification";
    public static final String FROM_MEMBER = "from_member";
    public static final String USER_DETAILS = "user_details";
    public static final String COUNTRY_DETAILS = "country_details";
    public static final String COUNTRY_LIST = "country_list";
    public static final String COUNTRY_NAME = "country_name";
    public static final String DISTANCE_LIST = "distance_list";
    public static final String DISTANCE_NAME = "distance_name";
    public static final String MEMBER_DETAILS = "member_details";
    public static final String COMPANY_DETAILS = "company_details";
    public static final String COMPANY_TYPE = "company_type";
    public static final String PIGEON_ITEM = "pigeon_item";
    public static final String PIGEON_LIST = "pigeon_list";
    public static final String MY_PIGEON_LIST = "my_pigeon_list";
    public static final String MY_COMPANY_LIST = "my_company_list";

    // Company type ids, as the server and StaticMaps number them
    public static final int EQUIPMENTS = 1;
    public static final int FOOD = 2;
    public static final int SHIPPING = 3;
    public static final int VETERINARY = 4;
    public static final int LABORATORY = 5;
    public static final int PIGEON_CLOCK = 6;

    // Advert plans, in euros
    public static final Integer ANNUAL_PLAN = 100;
    /**
     * Plan prices are boxed Integer values, so compare them with equals or intValue() rather than
     * ==.
     */
    public static final Integer BI_ANNUAL_PLAN = 60;
    public static final Integer MONTHLY_PLAN = 15;

    // Chat push: the keys are the JSON names of ChatNotificationData.Data
    public static final int NOTI_TYPE_CHAT = 12;
    /**
     * Each key text must match the JSON name exactly, camelCase as written. Renaming one here
     * without the matching data class breaks the lookup of that value.
     */
    public static final String NOTI_CHAT_TYPE = "type";
    public static final String NOTI_CHAT_MESSAGE = "message";
    public static final String NOTI_CHAT_SENDER_ID = "senderId";
    public static final String NOTI_CHAT_SENDER_NAME = "senderName";
    public static final String NOTI_CHAT_PIGEON_ID = "pigeonId";
    public static final String NOTI_CHAT_PIGEON_NAME = "pigeonName";
}
