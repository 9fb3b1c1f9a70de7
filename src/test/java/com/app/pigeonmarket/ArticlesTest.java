/*
 * Checks that the article screens load their page into a WebView. One screen is the articles list,
 * reached as tile 3 of ItemsContainerActivity; the other is a single article opened from a
 * notification. loaded reads the URL the screen's WebView was last asked to load, from
 * Robolectric's shadow. page then fetches that URL from the test server over plain HTTP, so each
 * test checks the header title, the URL and that the served page has the expected text.
 */
package com.app.pigeonmarket;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.app.pigeonmarket.activity.ItemsContainerActivity;
import com.app.pigeonmarket.activity.NotificationActivity;
import com.app.pigeonmarket.model.NotificationData;
import com.app.pigeonmarket.utilities.Constants;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ArticlesTest extends AppTestBase {

    /** The URL the screen's article WebView was asked to load. */
    private static String loaded(Activity activity) {
        // Runs work the screen posted, so a load it scheduled has happened before the shadow is
        // asked for the last URL.
        ShadowLooper.idleMainLooper();
        return shadowOf((WebView) activity.findViewById(R.id.wb_article)).getLastLoadedUrl();
    }

    /** The page the server serves at url; fails unless it answers 200. */
    private static String page(String url) throws Exception {
        // The fetch goes straight to the server, outside the app, so only the URL the app chose is
        // taken from the app.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(url, 200, connection.getResponseCode());
        // The "\\A" delimiter matches only at the start of input, so next() returns the whole body
        // as one token; an empty body makes next() throw.
        return new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A").next();
    }

    @Test
    public void articleListLoads() throws Exception {
        Bundle bundle = new Bundle();
        // Position 3 under Constants.POSITION, inside a Bundle under Constants.BUNDLE, is expected
        // to show the articles header.
        bundle.putInt(Constants.POSITION, 3);
        Activity host = start(ItemsContainerActivity.class, new Intent().putExtra(Constants.BUNDLE, bundle));
        assertEquals(host.getString(R.string.nav_articles), text(host.getWindow().getDecorView(), R.id.tv_h_title));
        String url = loaded(host);
        assertEquals(Constants.ARTICLE_URL, url);
        assertTrue(page(url).contains("Feeding during the racing season"));
    }

    @Test
    public void articleFromNotificationLoadsItsPage() throws Exception {
        NotificationData data = new NotificationData();
        data.setType("article");
        data.setId("3");
        data.setTitle("Health checks before buying a pigeon");
        Bundle bundle = new Bundle();
        bundle.putSerializable("notification_data", data);
        // The notification's data goes as a Serializable under "notification_data", inside a
        // Bundle under "notification_bundle"; its title becomes the header.
        Activity host = start(NotificationActivity.class, new Intent().putExtra("notification_bundle", bundle));
        assertEquals("Health checks before buying a pigeon", text(host.getWindow().getDecorView(), R.id.tv_h_title));
        String url = loaded(host);
        // The detail URL is ARTICLE_DETAILED_URL with the id appended, so id "3" gives that
        // constant followed by "3".
        assertEquals(Constants.ARTICLE_DETAILED_URL + "3", url);
        assertTrue(page(url).contains("<h1>Health checks before buying a pigeon</h1>"));
    }
}
