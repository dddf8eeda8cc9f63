/*
 * Shows a web page inside the app, by default the feedback page. The caller can pass a page URL
 * and a title as "WEB_URL" and "TITLE" extras. initView sets the WebView up for scripts, zoom and
 * file access, keeps http and https navigation inside it, and hides the progress bar once the
 * first page content becomes visible. The back key walks the page history and closes the screen
 * only when there is no page to go back to; onDestroy releases the WebView.
 */
package com.sylarex.newthinker.account;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.sylarex.newthinker.base.BaseActivity;
import com.sylarex.newthinker.view.CommonToolbar;
import com.queeclink.home.R;

public class UserFeedbackActivity extends BaseActivity {

  private WebView webView;
  private String url;
  private CommonToolbar titleBar;
  private ProgressBar progressBar;
  private View customView;
  private FrameLayout fullscreenContainer;
  private WebChromeClient.CustomViewCallback customViewCallback;
  /**
   * A view added with these params fills its parent in both directions.
   */
  protected static final FrameLayout.LayoutParams fullScreenLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    setContentView(R.layout.activity_user_feedback);
    initView();
  }

  @Override
  public void initView() {
    titleBar = findViewById(R.id.title_bar);
    webView = findViewById(R.id.webView);
    progressBar = findViewById(R.id.progress_bar);
    WebSettings websettings = webView.getSettings();    //得到webview的设置
    websettings.setUseWideViewPort(true);   //设置webview推荐使用的窗口
    websettings.setLoadWithOverviewMode(true);  //设置webview加载的页面的模式
    websettings.setDisplayZoomControls(false);  //隐藏webview缩放按钮
    websettings.setJavaScriptEnabled(true); // 启用js
    websettings.setAllowFileAccess(true);   // 允许访问文件
    // Built-in zoom, combined with setDisplayZoomControls(false) above, allows pinch zoom without
    // the on-screen buttons.
    websettings.setBuiltInZoomControls(true);
    websettings.setSupportZoom(true);   //设置webview支持缩放
    websettings.setJavaScriptCanOpenWindowsAutomatically(true);    //支持多窗口
    Intent intent = getIntent();
    if (intent.hasExtra("WEB_URL")) {
      url = intent.getStringExtra("WEB_URL");
    }
    if (intent.hasExtra("TITLE")) {
      titleBar.setMainTitle(intent.getStringExtra("TITLE"));
    }
    // This default is used only when the caller gives no WEB_URL extra.
    if (url == null) {
      url = "https://www.smarthome-vendor.example/found/feedbak";
    }
    webView.setWebChromeClient(new WebChromeClient() {});
    webView.setWebViewClient(new WebViewClient() {
      @Override
      public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Log.e("UserFeedbackActivity", " url::::::::::::::::::" + url);
        // Returning false lets the WebView load http and https links itself; any other scheme
        // returns true, so the WebView does not load it and nothing here handles it instead.
        return !url.startsWith("http:") && !url.startsWith("https:");
      }

      @Override
      public void onPageCommitVisible(WebView view, String url) {
        // Runs when a page's content is about to become visible; the bar is only ever hidden,
        // never shown again for later pages.
        progressBar.setVisibility(View.GONE);
      }

      @Override
      public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // Load errors are only logged, and the page area keeps whatever the WebView displays.
        Log.e("UserFeedbackActivity", " Errordescription::::::::::::::::::" + description);
      }

    });
    webView.loadUrl(url);

  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    webView.destroy();
  }

  @Override
  public boolean onKeyUp(int keyCode, KeyEvent event) {
    // The back key is always consumed: a fullscreen custom view is closed first, then the WebView
    // history is walked back, and only then does the activity finish.
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      // 监听到返回按钮点击事件
      if (customView != null) {
        hideCustomView();
      } else {
        if (webView.canGoBack()) {// 返回到上一页面
          webView.goBack();
        } else {  // 关闭当前界面
          finish();
        }
      }
      return true;
    }
    return super.onKeyUp(keyCode, event);
  }

  private void hideCustomView() {
    if (customView == null) {
      return;
    }
    setStatusBarVisible(true);
    // The fullscreen container hangs off the window's decor view, so it is removed from there; the
    // fields are cleared before the callback so a repeated call returns early.
    FrameLayout decor = (FrameLayout) this.getWindow().getDecorView();
    decor.removeView(fullscreenContainer);
    fullscreenContainer = null;
    customView = null;
    customViewCallback.onCustomViewHidden();
    webView.setVisibility(View.VISIBLE);
    // Returns to portrait after leaving fullscreen.
    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
  }

  private void setStatusBarVisible(boolean visible) {
    // setFlags with FLAG_FULLSCREEN as the mask changes only that bit: visible clears it, hidden
    // sets it.
    int flags = visible ? 0 : WindowManager.LayoutParams.FLAG_FULLSCREEN;
    getWindow().setFlags(flags, WindowManager.LayoutParams.FLAG_FULLSCREEN);
  }

}
