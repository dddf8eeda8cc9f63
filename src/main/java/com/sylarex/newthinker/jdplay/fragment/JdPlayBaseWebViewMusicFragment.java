/*
 * Hosts a music web page in a WebView under a toolbar. Subclasses supply the title, the start URL
 * and extra WebView setup such as JavaScript bridges, and onCreateView applies them in a fixed
 * order before the first load. Each page start shows the base progress dialog and each finish
 * dismisses it, and a received page title replaces the toolbar title. When a load reaches full
 * progress, a back link is shown whenever the page is not the start URL. The toolbar's left button
 * steps back through the web history before it leaves the fragment.
 */
package com.sylarex.newthinker.jdplay.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sylarex.newthinker.view.CommonToolbar;
import com.wx.wheelview.R;

public abstract class JdPlayBaseWebViewMusicFragment extends JdPlayBaseOnlineFragment {

    /**
     * Uses the runtime subclass name, so each concrete fragment logs under its own tag.
     */
    private final String tag = getClass().getSimpleName();

    protected CommonToolbar toolbar;
    private View backUrlView;
    private View rootView;
    private WebView webView;

    /**
     * Placeholder values that setFirstUrl overwrites before the first load.
     */
    private String firstUrl = "http://www.default-page.example/";
    private String currentUrl = "http://www.default-page.example/";

    public abstract void configureWebView(WebView webView);

    public abstract String getTitleText();

    public abstract String getDefaultUrl();

    /**
     * Gates only the back-link update on full progress; the progress dialog and title updates
     * still run when an override returns false.
     */
    public boolean shouldReportProgress() {
        return progressEnabled;
    }

    private void setFirstUrl(String firstUrl) {
        Log.d(tag, "setFirstUrl " + firstUrl);
        this.firstUrl = firstUrl;
        this.currentUrl = firstUrl;
    }

    /**
     * Nothing here changes it, so only an override of shouldReportProgress turns the check off.
     */
    private boolean progressEnabled = true;

    private WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(final WebView view, final int newProgress) {
            super.onProgressChanged(view, newProgress);
            Log.v(tag, "onProgressChanged()....progress = " + newProgress + " and view url = " + view.getUrl() + " first url " + firstUrl);
            if (!shouldReportProgress()) {
                return;
            }
            // Example: after a link is followed from the start page, view.getUrl() differs from
            // firstUrl and the back link appears; going back to the start URL hides it again. The
            // comparison is an exact string match, so any change to the URL counts as a different
            // page.
            if (newProgress == 100) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!firstUrl.equals(view.getUrl())) {
                            backUrlView.setVisibility(View.VISIBLE);
                        } else {
                            backUrlView.setVisibility(View.GONE);
                        }
                    }
                });
            }
        }

        @Override
        public void onReceivedTitle(final WebView view, final String title) {
            super.onReceivedTitle(view, title);
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    toolbar.setMainTitle(title);
                }
            });
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            Log.v(tag, "onShowCustomView()....");
            super.onShowCustomView(view, callback);
            // Reports the custom view as hidden straight after the default handling, so requests
            // such as full-screen video are closed at once.
            callback.onCustomViewHidden();
        }
    };

    /**
     * Every page start, including a navigation inside the site, raises the non-cancelable progress
     * dialog, and only a finished page clears it.
     */
    private class PageLoadClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            dismissProgressDialog();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            showProgressDialog(getString(com.queeclink.home.R.string.tip), getString(com.queeclink.home.R.string.loading));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated without a parent, so the container's layout params are not applied to the root
        // view.
        rootView = inflater.inflate(com.queeclink.home.R.layout.jdplay_webview_layout, null);
        toolbar = (CommonToolbar) rootView.findViewById(R.id.title);
        backUrlView = rootView.findViewById(com.queeclink.home.R.id.back_url);
        webView = (WebView) rootView.findViewById(com.queeclink.home.R.id.webView);
        toolbar.setMainTitle(getTitleText());

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);

        // The subclass hook runs after the three base settings, so it can change them. It also
        // runs before the layout algorithm and the two clients are set, so those later calls win
        // over anything it sets for them.
        configureWebView(webView);

        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.setWebViewClient(new PageLoadClient());
        webView.setWebChromeClient(webChromeClient);

        // Must run before loadUrl, because it sets both currentUrl, which is loaded, and firstUrl,
        // which the back-link check compares against.
        setFirstUrl(getDefaultUrl());

        webView.loadUrl(currentUrl);

        backUrlView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no history the back link does nothing; unlike the toolbar button, it never
                // leaves the fragment.
                if (webView.canGoBack()) {
                    webView.goBack();
                }
            }
        });

        toolbar.setLeftClick(new CommonToolbar.LeftListener() {
            @Override
            public void leftClick() {
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    goBack();
                }
            }
        });
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Child views are removed and the WebView is released before the fragment itself is torn
        // down.
        webView.removeAllViews();
        webView.destroy();
        super.onDestroy();
    }
}
