/*
 * Displays articles in a WebView with JavaScript and built-in zoom enabled. With no arguments it
 * loads the article list URL. With arguments whose from-notification flag is true and a
 * NotificationData that has an id, it loads the detail URL with that id appended. Any other set of
 * arguments loads nothing. The WebViewClient keeps followed links inside the same WebView.
 */
package com.app.pigeonmarket.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.app.pigeonmarket.R;
import com.app.pigeonmarket.model.NotificationData;
import com.app.pigeonmarket.utilities.Constants;

public class ArticlesFragment extends Fragment {

    private WebView wvArticle;
    private NotificationData notificationData;
    private Bundle bundle;
    private View rootView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_articles, container, false);

        // getArguments is null when the fragment was added without arguments, and that null
        // selects the article-list branch in initViews.
        try {
            bundle = getArguments();
        } catch (Exception e) {
            e.printStackTrace();
        }

        initViews();
        return rootView;
    }

    private void initViews() {
        wvArticle = (WebView) rootView.findViewById(R.id.wb_article);
        wvArticle.getSettings().setJavaScriptEnabled(true);
        wvArticle.getSettings().setBuiltInZoomControls(true);

        try {
            if (bundle != null) {
                // A Bundle without this flag, or with it false, skips both branches, leaving the
                // WebView empty.
                if (bundle.getBoolean(Constants.FROM_NOTIFICATION, false)) {
                    notificationData = (NotificationData) bundle.getSerializable("notification_data");
                    if (notificationData != null) {
                        if (notificationData.getId() != null) {
                            // The id is appended as text, so an id of "42" loads
                            // ARTICLE_DETAILED_URL followed by "42".
                            wvArticle.loadUrl(Constants.ARTICLE_DETAILED_URL + notificationData.getId());
                            // Loading the tapped URL in this view and returning false keeps
                            // navigation inside the WebView instead of handing links to another
                            // app.
                            wvArticle.setWebViewClient(new WebViewClient() {
                                @Override
                                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                                    view.loadUrl(url);
                                    return false;
                                }
                            });
                        }
                    }
                }
            } else {
                wvArticle.loadUrl(Constants.ARTICLE_URL);
                wvArticle.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        view.loadUrl(url);
                        return false;
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            // The catch covers a fragment no longer attached, where getActivity returns null.
            getActivity().setTitle("Articles");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
