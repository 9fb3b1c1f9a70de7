package com.app.pigeonmarket.utilities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.support.design.widget.Snackbar;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.app.pigeonmarket.webApi.WebService;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.concurrent.Executor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Helpers shared by the screens: the app's preferences, network state, progress dialogs,
 * snackbars and toasts, the Retrofit services, the text encoding of names sent to the server,
 * and image and card-field conversions.
 */
public class Utility {

    /** The one SharedPreferences file that holds the SP_* keys. */
    private static final String PREFERENCES_NAME = "pigeon_market_prefs";
    private static final String UTF_8 = "UTF-8";

    /** Runs Retrofit's callbacks on the main thread, as Retrofit itself does on a device. */
    private static final Executor MAIN_THREAD_EXECUTOR = new Executor() {
        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable command) {
            handler.post(command);
        }
    };

    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Shows a non-cancelable progress dialog with the message and returns it, so the caller can
     * dismiss it.
     */
    public static ProgressDialog showProgressDialog(Context context, String message) {
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(false);
        progressDialog.show();
        return progressDialog;
    }

    public static void ShowSnackBar(final String message, final View view) {
        // A screen may report while its view is still being made; the bar shows once it is placed.
        if (view.getParent() == null) {
            view.post(new Runnable() {
                @Override
                public void run() {
                    ShowSnackBar(message, view);
                }
            });
            return;
        }
        Snackbar.make(view, message, Snackbar.LENGTH_LONG).show();
    }

    public static void makeToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /** The WebService on the market's server, Constants.BASE_URL. */
    public static WebService getApiService() {
        return getApiService(Constants.BASE_URL);
    }

    /** The WebService on the given base URL (it must end with "/"). */
    public static WebService getApiService(String baseUrl) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(MAIN_THREAD_EXECUTOR)
                .build();
        return retrofit.create(WebService.class);
    }

    /** The WebService for the chat push's `send` path, on Constants.CHAT_NOTIFICATION_URL. */
    public static WebService getChatApiService() {
        return getApiService(Constants.CHAT_NOTIFICATION_URL);
    }

    /**
     * URL-encodes the text in UTF-8, for names and details sent to the server. Null stays null.
     */
    public static String encodeString(String text) {
        if (text == null) {
            return null;
        }
        try {
            return URLEncoder.encode(text, UTF_8);
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported.
            throw new IllegalStateException(e);
        }
    }

    /**
     * The reverse of encodeString. Null gives "", and text that is not URL-encoded (a stray "%")
     * is returned as it is.
     */
    public static String decodeString(String text) {
        if (text == null) {
            return "";
        }
        try {
            return URLDecoder.decode(text, UTF_8);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        } catch (IllegalArgumentException e) {
            return text;
        }
    }

    /** Compresses the bitmap and returns the bytes as Base64 on one line. */
    public static String encodeToBase64(Bitmap image, Bitmap.CompressFormat compressFormat, int quality) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        image.compress(compressFormat, quality, outputStream);
        return Base64.encodeToString(outputStream.toByteArray(), Base64.NO_WRAP);
    }

    /** Scales the bitmap down, keeping its aspect ratio, to fit in maxWidth x maxHeight. */
    public static Bitmap resizeImage(Bitmap image, int maxWidth, int maxHeight) {
        float ratio = Math.min((float) maxWidth / image.getWidth(), (float) maxHeight / image.getHeight());
        if (ratio >= 1f) {
            return image;
        }
        int width = Math.max(1, Math.round(image.getWidth() * ratio));
        int height = Math.max(1, Math.round(image.getHeight() * ratio));
        return Bitmap.createScaledBitmap(image, width, height, true);
    }

    /** The field's text, trimmed. */
    public static String unbindString(EditText editText) {
        return editText.getText().toString().trim();
    }

    /** The field's text as a number, or 0 when it is empty or not a number. */
    public static int unbindInteger(EditText editText) {
        try {
            return Integer.parseInt(unbindString(editText));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
