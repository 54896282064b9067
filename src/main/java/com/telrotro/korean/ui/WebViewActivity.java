package com.telrotro.korean.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.telrotro.korean.R;
import com.telrotro.korean.core.AppConfig;
import com.telrotro.korean.core.MEApplication;
import com.telrotro.korean.provider.personal.Personalization;
import com.telrotro.korean.ui.dispatcher.DispatcherActivityUtils;
import com.telrotro.korean.ui.dispatcher.DispatcherAnalysis;
import com.telrotro.korean.ui.share.CommonShareParamsEx;
import com.telrotro.korean.ui.share.NewWebShareFragment;
import com.telrotro.korean.ui.webview.JavaScriptInterfaceShareJS;
import com.telrotro.korean.ui.webview.JsCallUtil;
import com.telrotro.korean.util.ShareContentRouter;
import com.telrotro.korean.util.ToastUtils;

/**
 * 外链网页 浏览器
 */
public class WebViewActivity extends ActionBarBaseActivity {

    public static final String KEY_URL = "url";
    public static final String KEY_TITLE = "Title";
    /**
     * Url holds the address from the intent before the query is appended. currentUrl holds the
     * last loaded or navigated address, which onCreateOptionsMenu reads.
     */
    private String Url;
    private String currentUrl;
    WebView webView;
    @InjectView(R.id.root_view)
    FrameLayout mRootView;
    @InjectView(R.id.setting_return_view)
    FrameLayout mSettingReturnView;
    @InjectView(R.id.share_view)
    FrameLayout mShareView;
    @InjectView(R.id.web_title)
    TextView mWebTitle;
    /**
     * Created once per activity. Its is_show flag decides whether a share click or the back key
     * hides the panel.
     */
    NewWebShareFragment shareFragment = new NewWebShareFragment();
    Menu optionMenu;
    Activity activity;
    /**
     * Shared with the JavaScript bridge when the bridge is created.
     */
    CommonShareParamsEx shareInfo;

    @Override
    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.promotion_web_view);
        ButterKnife.inject(this);
        getSupportActionBar().hide();
        webView = (WebView) findViewById(R.id.web_view);
        //分享信息js-call
        shareInfo = new CommonShareParamsEx();
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // Registered before any page loads; doUrl removes it again when the URL is not on the API
        // host.
        webView.addJavascriptInterface(new JavaScriptInterfaceShareJS(shareInfo, getApplicationContext(), new ShareListener()), "share");
        webView.setWebViewClient(new DefaultWebViewClient());
        webView.setWebChromeClient(new DefaultWebChromeClient());
        webView.setDownloadListener(new DefaultDownLoadListener());
        activity = this;
        // The dialog stays until onPageFinished, or until doUrl finds no URL to load.
        showLoadingDialog();
        String title = getIntent().getStringExtra(KEY_TITLE);
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
            mWebTitle.setText(title);
        }
        // Must run after the bridge and clients are installed, because it may remove the bridge
        // and it starts the first load.
        doUrl();
        doClick();


    }

    private void doClick() {
        mSettingReturnView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mShareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shareFragment.is_show) {
                    hideSharePanel();
                } else {
                    // Asks the page to call share.getInfo with values read from app_title,
                    // app_desc, app_desc_weibo, app_link, app_share_type and two image elements.
                    // The bridge then reports through ShareListener, which opens the panel. If any
                    // of those elements is missing, the script fails and no panel opens.
                    webView.loadUrl("javascript:window.share.getInfo(document.getElementById('app_title').attributes['data'].value,document.getElementById('app_desc').attributes['data'].value,document.getElementById('app_desc_weibo').attributes['data'].value,document.getElementById('app_link').attributes['data'].value,document.getElementById('app_share_type').attributes['data'].value,document.getElementById('app_img_url').src,document.getElementById('app_big_img_url').src);");
                }
            }
        });
    }

    /**
     * dealwith Url
     */
    public void doUrl() {
        if ("mofunshowwebviewkorean".equals(getIntent().getScheme()) && getIntent().getData() != null && getIntent().getAction().equals(Intent.ACTION_VIEW)) {
            Url = getIntent().getData().toString().replace("mofunshowwebviewkorean://", AppConfig.getApiHost());
        } else {
            Url = getIntent().getStringExtra(KEY_URL);
        }

        String mUrlLangPostfix;
        // Both English variants become "en". Any other tag, such as "zh-TW", is passed through
        // unchanged.
        String local = MEApplication.get().getCountry();
        if (local.equals("en-UK")) {
            local = "en";
        }else if(local.equals("en-US")){
            local = "en";
        }
        mUrlLangPostfix = local;


        if (Url != null && !Url.equals("")) {
            String urlAll;
            // For example, versionName "1.2" with "en" gives "v=android_1.2&lang=en".
            String query = "v=android_" + MEApplication.getPackageInfo().versionName + "&lang=" + mUrlLangPostfix;
            if (isApiHostUrl(Url)) {
                // Only the API host receives token and user_id, placed in front of the common
                // parameters.
                query = "token=" + Personalization.get().getUserAuthInfo().getToken() + "&user_id=" + Personalization.get().getUserAuthInfo().getId() + "&" + query;
            } else {
                // the share bridge is for the app's own pages only
                webView.removeJavascriptInterface("share");
            }
            // For example, ".../page?id=3" becomes ".../page?id=3&v=..." and ".../page" becomes
            // ".../page?v=...".
            if (Url.contains("?")) urlAll = Url + "&" + query;
            else
                urlAll = Url + "?" + query;
            currentUrl = urlAll;
            webView.loadUrl(urlAll);
        } else {
            ToastUtils.show(getString(R.string.empty_url), Toast.LENGTH_SHORT);
            hideLoadingDialog();
        }
    }


    private static boolean isApiHostUrl(String url) {
        // Only the hosts are compared, ignoring case; the scheme and port are not checked. A
        // missing API host never matches.
        String apiHost = Uri.parse(AppConfig.getApiHost()).getHost();
        String host = Uri.parse(url).getHost();
        return apiHost != null && apiHost.equalsIgnoreCase(host);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        // Item id 0 is consumed; every other item returns false.
        if (item.getItemId() == 0) {
            return true;
        }
        return false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Runs again after each supportInvalidateOptionsMenu call, so the share button follows
        // currentUrl.
        if(!TextUtils.isEmpty(currentUrl) && currentUrl.contains("share=1")){
            mShareView.setVisibility(View.VISIBLE);
        }else{
            mShareView.setVisibility(View.GONE);
        }
        return true;
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes an open share panel, then walks back through WebView history, and
        // finishes only when neither applies.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (shareFragment.is_show) {
                hideSharePanel();
            } else {
                if (webView != null && webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
            }
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        // The clients are detached first so no callbacks reach the activity during teardown. The
        // view is then emptied, pointed at a local address and destroyed, and the field is nulled
        // so onKeyDown's null check skips it.
        if (webView != null) {
            webView.setWebChromeClient(null);
            webView.setWebViewClient(null);
            try {
                if (webView.getParent() instanceof ViewGroup) {
                    ((ViewGroup) webView.getParent()).removeAllViews();
                }
                webView.removeAllViews();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                webView.loadUrl("http://localhost/");
            }
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    private class DefaultDownLoadListener implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            // Downloads are handed to whatever app handles ACTION_VIEW for the URL instead of
            // being saved by the WebView.
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
    }

    class DefaultWebChromeClient extends WebChromeClient {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            return super.onJsAlert(view, url, message, result);
        }
    }

    class DefaultWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            boolean isDispatcherComplete = false;

            // "js-call:" links are acted on only when the current page is on the API host. Other
            // links fall through to the checks below.
            if (url.contains("js-call:") && isApiHostUrl(view.getUrl())) {
                String dispatcherAction = DispatcherAnalysis.getActionJSonStr(url);
                // A parsable dispatcher action is run by JsCallUtil. Otherwise the link, minus
                // "js-call:", opens in a new WebViewActivity and this page stays where it is.
                if (!TextUtils.isEmpty(dispatcherAction)) {
                    isDispatcherComplete = JsCallUtil.handleJsCall(dispatcherAction, WebViewActivity.this);
                } else {
                    url = url.replace("js-call:", "");
                    Intent intent = new Intent(WebViewActivity.this, WebViewActivity.class);
                    currentUrl = url;
                    intent.putExtra(KEY_URL, url);
                    startActivity(intent);
                    isDispatcherComplete = true;
                }
            }
            else if (url.contains("mofunshowkorean://")) {
                // App deep links start the matching screen and are never loaded in the WebView.
                DispatcherActivityUtils.startActivityForData(WebViewActivity.this, url);
                return true;
            }
            // Unhandled URLs update currentUrl and the menu, then fall back to default loading.
            if (!isDispatcherComplete) {
                WebViewActivity.this.supportInvalidateOptionsMenu();
                WebViewActivity.this.currentUrl = url;
                return super.shouldOverrideUrlLoading(view, url);
            }
            return isDispatcherComplete;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Every page start shows the loading dialog; onPageFinished hides it again.
            WebViewActivity.this.showLoadingDialog();
            super.onPageStarted(view, url, favicon);
        }


        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // The finished URL and page title replace earlier values, and the menu refresh
            // re-checks for "share=1".
            WebViewActivity.this.currentUrl = url;
            mWebTitle.setText(webView.getTitle());
            supportInvalidateOptionsMenu();
            WebViewActivity.this.hideLoadingDialog();

        }

    }


    /**
     * Called from the JavaScript bridge, which WebView runs off the UI thread, so the panel is
     * opened through the handler instead of directly.
     */
    public class ShareListener implements JavaScriptInterfaceShareJS.ShareListener {
        @Override
        public void onShare(CommonShareParamsEx commonShareParamsEx) {
            Message msg = new Message();
            msg.what = 1;
            msg.obj = commonShareParamsEx;
            handler.sendMessage(msg);
        }
    }

    /**
     * Created on the main thread; a message with what 1 carries the share parameters to
     * showSharePanel.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                showSharePanel((CommonShareParamsEx) msg.obj);
            }
            super.handleMessage(msg);
        }
    };


    public void showSharePanel(CommonShareParamsEx commonShareParamsEx) {
        // toggleFragment places the panel in root_view. The share callbacks here do nothing.
        shareFragment.toggleFragment(getSupportFragmentManager(), this, mRootView, R.id.root_view, commonShareParamsEx, new ShareContentRouter.OnShareListener() {
            @Override
            public void onShareStart() {
            }

            @Override
            public void onShareComplete() {
            }

            @Override
            public void onShareCancel() {
            }
        });
    }

    public void hideSharePanel() {
        shareFragment.removeFragment(getSupportFragmentManager(), mRootView);
    }
}
