/*
 * Shows one web page in an activity and links it to a native comment bar. onCreate resolves the
 * start URL from the intent, rewriting a mofunshow scheme link onto the API host, then builds the
 * comment inputer and configures and loads the WebView. MyWebViewClient intercepts video:, login,
 * reply: and js-call links, while the android script object and handleJsCall toggle the bar, set
 * the title or open other screens. Comments go out through CommentSender, and its completion
 * events come back to onEventMainThread, which inserts the comment into the page. The fields
 * target_id and isNeedRefreshWebview carry state between these paths.
 */
package com.telrotro.korean.ui.mofunshow;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lsjwzh.media.audiofactory.MP3Recorder;
import com.mofun.utils.HashMapExt;
import com.mofun.utils.UrlUtil;
import com.telrotro.api.Api;
import com.telrotro.korean.R;
import com.telrotro.korean.core.AppConfig;
import com.telrotro.korean.dto.Comment;
import com.telrotro.korean.dto.UserAuthInfo;
import com.telrotro.korean.parser.GsonHelper;
import com.telrotro.korean.provider.DataFetcher;
import com.telrotro.korean.provider.personal.Personalization;
import com.telrotro.korean.provider.sns.CommentSender;
import com.telrotro.korean.server.ISNS;
import com.telrotro.korean.server.MEAuthHttp;
import com.telrotro.korean.ui.ActionBarBaseActivity;
import com.telrotro.korean.ui.personal.UserHomePageActivity;
import com.telrotro.korean.util.ExceptionUtil;
import com.telrotro.korean.util.WebviewUrlStack;
import com.telrotro.korean.widget.MessageInputer;
import com.umeng.analytics.MobclickAgent;

import java.net.URLDecoder;

/**
 * Implements MessageInputer.EventListener so the inputer reports text sends, voice recording and
 * input-type switches back here; many of the panel callbacks are empty.
 */
public class MofunWebAllInOne extends ActionBarBaseActivity implements MessageInputer.EventListener {

    public void click(View v) {
        switch(v.getId()){
            case R.id.float_return:
                this.onBackPressed();
                break;
            // The hidden step before displayCommentBar resets target_id to 0, so the next send is
            // a top-level Weibo-type comment rather than a reply to an earlier one.
            case R.id.send_comment:
                //底部会出输入框
                target_id = 0;
                displayCommentBar();
                break;
            case R.id.mfs_detail_share:
                // Sharing requires a signed-in user. Otherwise ExceptionUtil is given a
                // no-auth-info exception and the click ends here.
                if(!Personalization.get().isAuthorized()){
                    ExceptionUtil.handleException(MofunWebAllInOne.this, new MEAuthHttp.MENoAuthInfoException());
                    return;
                }

                HashMapExt url_p = UrlUtil.decodeUrlParams(mWebView.getUrl());
                int course_id = url_p.getValue("course_id", Integer.class);
                int mofunshow_user_id = url_p.getValue("mofunshow_user_id", Integer.class);
                break;
            case R.id.to_record_this:
                HashMapExt t_p = UrlUtil.decodeUrlParams(mWebView.getUrl());
                int course_id_t = t_p.getValue("course_id", Integer.class);
                int section_id = t_p.getValue("section_id", Integer.class);
                break;
        }
    }

    @InjectView(R.id.float_return)
    View float_return;
    @InjectView(R.id.float_title_bar)
    View float_title_bar;


    @InjectView(R.id.webView)
    WebView mWebView;

    @InjectView(R.id.empty_view_root)    protected View mEmptyView;
    @InjectView(R.id.empty_view_indicator)    protected ImageView mEmptyViewIndicator;

    @InjectView(R.id.to_record_this) View to_record_this;
    @InjectView(R.id.mfs_detail_share) View mfs_detail_share;

    @InjectView(R.id.comment_bar_part1)    FrameLayout mCommentBarPart1;
    @InjectView(R.id.comment_bar_part2)    FrameLayout mCommentBarPart2;
    /**
     * Created in onCreate rather than injected; initBottomView puts its root view inside
     * mCommentBarPart2.
     */
    MessageInputer messageInputer;
    @InjectView(R.id.send_comment) View mSendComment;
    /**
     * Switches between child 0, shown by displayOperatorBar, and child 1, shown by
     * displayCommentBar and openCmtPanel.
     */
    @InjectView(R.id.comment_bar_wrapper)
    ViewSwitcher mCommentBarWrapper;

    Context context;
    WebviewUrlStack urlStack;
    /**
     * Set when the page asks for a login; the next onResume reloads the current URL with a fresh
     * token and clears the flag.
     */
    boolean isNeedRefreshWebview;
    /**
     * Id of the comment being replied to, taken from a reply: link; 0 means a new top-level
     * comment.
     */
    private Integer target_id=0;
    private Integer target_type;
    private String userType;
    private String addScoreTypes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mofunshow_detail);
        ButterKnife.inject(this);

        if("mofunshow".equals(getIntent().getScheme()) && getIntent().getData() != null){
                UserAuthInfo info= Personalization.get().getUserAuthInfo();
                String url=getIntent().getData().toString().replace("mofunshow://", AppConfig.getApiHost())
                        .replace("mdl=share", "mdl=mofunshow_detail");
                // User id and token are appended only when the rewritten URL's host matches the
                // API host. They are joined with &, so they extend an existing query string.
                if (isApiHostUrl(url)) {
                    url=url+"&user_id="+info.getId()+"&token="+info.getToken();
                }
                getIntent().putExtra("url", url);
        }

        String url = getIntent().getStringExtra("url");
        String title = getIntent().getStringExtra("title");
        // Missing extras become empty strings, so the replace and startsWith calls in initWebView
        // never see null.
        if (url == null)
            url = "";
        if (title == null)
            title = "";

        if (title != null)
            setTitle(title);

        // 评论输入框
        messageInputer = new MessageInputer(this);
        messageInputer.setEventListener(this);
        context=this;
        // Must run after messageInputer is created, because it wires the inputer's back button and
        // attaches its root view.
        initBottomView();

        initWebView(url);
        // Page callbacks arrive later on the main thread, so urlStack exists before onPageFinished
        // pushes to it.
        urlStack = new WebviewUrlStack(mWebView);
        initTopAndBottomVisibility(url);
    }

    /**
     * Compares only host names, ignoring case, so scheme, port and path don't matter; an http and
     * an https URL to the API host both match. Returns false for null, or when the URL has no host
     * that Uri can parse.
     */
    private boolean isApiHostUrl(String url) {
        if (url == null) {
            return false;
        }
        String host = Uri.parse(url).getHost();
        String apiHost = Uri.parse(String.valueOf(AppConfig.getApiHost())).getHost();
        return host != null && host.equalsIgnoreCase(apiHost);
    }

    /**
     * A URL containing mdl=mofunshow_detail gets the full-screen layout: the floating title bar
     * and the comment bar are shown and the action bar is hidden. Any other URL, null included,
     * gets the reverse. Called on creation, on intercepted navigation and on each finished page.
     */
    void initTopAndBottomVisibility(String url){

        if (url != null && url.contains("mdl=mofunshow_detail")) {//全屏
            float_title_bar.setVisibility(View.VISIBLE);
            mCommentBarWrapper.setVisibility(View.VISIBLE);
            getSupportActionBar().hide();
        } else {
            float_title_bar.setVisibility(View.GONE);
            mCommentBarWrapper.setVisibility(View.GONE);
            getSupportActionBar().show();
        }

    }
    private void initBottomView() {
        mCommentBarWrapper.setHorizontalScrollBarEnabled(false);
        // Returning true consumes touches that reach the wrapper itself, so they don't pass to
        // views behind it.
        mCommentBarWrapper.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        // The inputer's back button hides the soft keyboard and slides down to child 0.
        messageInputer.getBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCommentBarWrapper.setInAnimation(MofunWebAllInOne.this, R.anim.slide_in_down);
                mCommentBarWrapper.setOutAnimation(MofunWebAllInOne.this, R.anim.slide_out_down);
                messageInputer.hideSoftInput();
                mCommentBarWrapper.setDisplayedChild(0);
            }
        });
        // The inputer fills the width but takes only its own height inside mCommentBarPart2.
        messageInputer.getViewRoot().setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        mCommentBarPart2.addView(messageInputer.getViewRoot());
    }

    private void initWebView(String url) {
        mWebView.setBackgroundColor(0);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setSupportZoom(false);
        mWebView.getSettings().setBuiltInZoomControls(false);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        // JavaScript confirm() calls are shown as a native AlertDialog. Because it can't be
        // dismissed without choosing, each JsResult gets either confirm or cancel.
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsConfirm(WebView view, String url,
                                       String message, final JsResult result) {
                AlertDialog.Builder b = new AlertDialog.Builder(
                        MofunWebAllInOne.this);
                b.setMessage(message);
                b.setPositiveButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                result.confirm();
                            }
                        });
                b.setNeutralButton(android.R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                result.cancel();
                            }
                        });
                b.setCancelable(false);
                b.create();
                b.show();
                return true;
            }
        });

        // Exposes a MyObject instance to page scripts as the global android object.
        mWebView.addJavascriptInterface(new MyObject(), "android");
        mWebView.setWebViewClient(new MyWebViewClient());
        // A start URL of the form js-call:{...}, or a bare {...}, is a command, not a page. The
        // prefix is removed and the JSON-like string goes to handleJsCall instead of being loaded.
        url = url.replace("js-call:", "");
        if(url.startsWith("{") && url.endsWith("}")) {
            handleJsCall(url);
        }else {
            mWebView.loadUrl(url);
        }
    }

    @Override
    protected void onResume() {
        // After a login request, the same page is reloaded with the current token. The old
        // parameter is renamed rather than removed, so ...&token=abc becomes
        // ...&token0=abc&token=xyz.
        if(isNeedRefreshWebview){
            String url = mWebView.getUrl();
            //替换token
            if (isApiHostUrl(url)) {
                url=url.replace("&token=", "&token0=");
                UserAuthInfo info= Personalization.get().getUserAuthInfo();
                url=url+"&token="+info.getToken();
            }
            mWebView.loadUrl(url);
            isNeedRefreshWebview=false;
        }
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        if (mWebView != null) {
            // Asks the page to pause its video when the activity leaves the foreground; the script
            // calls pauseVideo only when mofunshowDetail and its pauseVideo are truthy.
            mWebView.loadUrl("javascript:if(mofunshowDetail&&mofunshowDetail.pauseVideo) mofunshowDetail.pauseVideo();");

        }
    }

    @Override
    protected void onDestroy() {
        // Clients are detached before the final load and destroy. mWebView is then nulled, which
        // the null checks in onPause, the focus listener and onPageFinished test for.
        if(mWebView != null){
            mWebView.setWebChromeClient(null);
            mWebView.setWebViewClient(null);
            mWebView.loadUrl("http://localhost/");
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onTextMessageSend(String value) {
        String txt=value;
        if(txt == null || txt.equals("")){
            Toast.makeText(this, getString(R.string.empty_content), Toast.LENGTH_SHORT).show();
            return;
        }
        showLoadingDialog();

        //向服务器发送 "回复" 请求
        CommentSender sender = new CommentSender();
        sender.getEventBus().register(this);
        int targetId;
        if (target_id > 0)
            targetId = target_id;
        else
            targetId = getMsgId();
        ISNS.CommentTargetType type = target_id > 0 ? ISNS.CommentTargetType.Reply : ISNS.CommentTargetType.Weibo;
        txt=messageInputer.getEditText().getHint() + txt ;
        sender.send(getSenderUserId(), targetId, type, txt);

    }

    /**
     * Reads msg_id from the query parameters of the page currently shown.
     */
    int getMsgId() {
        HashMapExt urlP = UrlUtil.decodeUrlParams(mWebView.getUrl());
        return urlP.getValue("msg_id", Integer.class);
    }
    int getSenderUserId() {
        return Personalization.get().getUserAuthInfo().getId();
    }
    @Override
    public void onVoiceRecordStart() {
        Toast.makeText(this, R.string.mofunshow_rec_start, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onVoiceRecordEnd(MP3Recorder mp3Recorder) {
        Toast.makeText(this, R.string.mofunshow_rec_end, Toast.LENGTH_SHORT).show();
        CommentSender sender = new CommentSender();
        sender.getEventBus().register(this);
        ISNS.CommentTargetType type = target_id > 0 ? ISNS.CommentTargetType.Reply : ISNS.CommentTargetType.Weibo;
    }

    @Override
    public void onShowEmojiPanel() {

    }

    @Override
    public void onHideEmojiPanel() {

    }

    @Override
    public void onSwitchInputType(MessageInputer.MessageType type) {//作用是原来的隐藏起来了，新的focus到编辑框

        // Opens the page's mask for every input type. For Text, a focus listener keeps the mask
        // and the soft keyboard in step with the edit text. Gaining focus opens both; losing focus
        // while still in Text mode closes them and slides back to the operator bar. Other types
        // remove that listener, so later focus changes no longer toggle the mask.
        mWebView.loadUrl("javascript:mofunshowDetail.openMask();");
        if (type == MessageInputer.MessageType.Text) {
            messageInputer.getEditText().setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if(mWebView != null){
                        if(hasFocus){
                            mWebView.loadUrl("javascript:mofunshowDetail.openMask()");
                            messageInputer.showSoftInput();
                        } else {
                            if(messageInputer.getMessageType() == MessageInputer.MessageType.Text){
                                mWebView.loadUrl("javascript:mofunshowDetail.closeMask()");
                                messageInputer.hideSoftInput();
                                displayOperatorBar();
                            }
                        }
                    }

                }
            });
            // Focus is requested after the listener is set, so gaining focus here runs the branch
            // that opens the mask and keyboard.
            messageInputer.getEditText().requestFocus();
        }
        else {
            messageInputer.getEditText().setOnFocusChangeListener(null);
            messageInputer.hideSoftInput();
        }
    }

    /**
     * Routes page navigation, and swaps the WebView for the error view when loading fails.
     */
    private class MyWebViewClient extends WebViewClient {
        /**
         * Stays true from a load error until the error view is tapped, so onPageStarted keeps
         * showing the error view for any load begun in between.
         */
        boolean isInErrorState=false;
        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            isInErrorState=true;

            mEmptyView.setVisibility(View.VISIBLE);
            mWebView.setVisibility(View.GONE);
            mEmptyViewIndicator.setImageResource(R.drawable.no_service);
            // Tapping the error view clears the error state and reloads; onPageStarted then shows
            // the WebView again.
            mEmptyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isInErrorState=false;
                    mWebView.reload();
                }
            });

        }

        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            if(!isInErrorState){
                mEmptyView.setVisibility(View.GONE);
                mWebView.setVisibility(View.VISIBLE);
            }
            else{
                mEmptyView.setVisibility(View.VISIBLE);
                mWebView.setVisibility(View.GONE);
            }
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            try {
                if (url.startsWith("video:")) {
                    Intent intent=new Intent(Intent.ACTION_VIEW);
                    Uri uri=Uri.parse(url.replace("video:", ""));
                    intent.setDataAndType(uri, "video/mp4");
                    startActivity(intent);
                    return true;
                }else  if (url.startsWith("http://www.app-host.example/login") || url.startsWith("login")) {
                    isNeedRefreshWebview=true;
                    ExceptionUtil.handleException(MofunWebAllInOne.this, new MEAuthHttp.MENoAuthInfoException());
                    return true;
                } else if (url.startsWith("reply:")) {//"回复"
                    url = url.replace("reply:", "http://localhost/index?");
                    HashMapExt urlP = UrlUtil.decodeUrlParams(url);
                    target_id = urlP.getValue("target_id", Integer.class);
                    target_type = urlP.getValue("target_type", Integer.class);
                    // displayCommentBar resets the reference user to empty, so it has to run
                    // before setRefUser applies the decoded user_name.
                    displayCommentBar();
                    messageInputer.switchMessageType(MessageInputer.MessageType.Text);
                    messageInputer.setRefUser(URLDecoder.decode(urlP.getValue("user_name", String.class)));
                    return true;
                }

            } catch (Exception e) {
                e.printStackTrace();
                MobclickAgent.reportError(MofunWebAllInOne.this,e);
                return true;
            }
            // js call
            url = url.replace("js-call:", "");

            // A js-call JSON command goes to handleJsCall, and its false result lets the WebView
            // handle the string itself. Any other URL is loaded here by hand. The three action
            // buttons are hidden on mdl=home pages and shown elsewhere, including URLs with no
            // parsable parameters, and the layout mode is updated before the load finishes.
            if(url.startsWith("{") && url.endsWith("}"))
                return handleJsCall(url);
            else {
                HashMapExt _url_params = UrlUtil.decodeUrlParams(url);

                if(_url_params == null || !"home".equals(_url_params.get("mdl"))) {
                    mSendComment.setVisibility(View.VISIBLE);
                    to_record_this.setVisibility(View.VISIBLE);
                    mfs_detail_share.setVisibility(View.VISIBLE);
                } else {
                    mSendComment.setVisibility(View.GONE);
                    to_record_this.setVisibility(View.GONE);
                    mfs_detail_share.setVisibility(View.GONE);
                }
                mWebView.loadUrl(url);
                initTopAndBottomVisibility(url);
                return  true;
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Skips callbacks that arrive after onDestroy has nulled mWebView, or when there is no
            // current URL. Otherwise each finished page is pushed onto urlStack and sets the
            // layout mode again.
            if (MofunWebAllInOne.this == null
                    || mWebView == null
                    || mWebView.getUrl() == null) {
                return;
            }
            hideLoadingDialog();
            urlStack.push(url);
            initTopAndBottomVisibility(url);

            super.onPageFinished(view, url);
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            // Any resource load hides the loading dialog.
            hideLoadingDialog();
            super.onLoadResource(view, url);
        }
    }

    /**
     * Exposed to page scripts as the android object. onMenuShow and onMenuHide hide and show the
     * comment bar, with the same effect as the handleJsCall commands of those names.
     */
    private class MyObject {
        public void setTitle(String msg) {
            MofunWebAllInOne.this.setTitle(msg);
        }

        public void onMenuShow(String jsonStr) {
            mCommentBarWrapper.setVisibility(View.GONE);
        }

        public void onMenuHide(String jsonStr) {
            mCommentBarWrapper.setVisibility(View.VISIBLE);
        }

        /**
         * Expects JSON with a user_name string and sets it as the reference user. It slides to
         * child 1 only when that child isn't already shown, so a repeated call doesn't replay the
         * animation. Unlike the reply: link, it leaves target_id unchanged. Parse errors are
         * reported and ignored.
         */
        public void openCmtPanel(String jsonStr) {
            try {
                JsonParser parser = new JsonParser();
                JsonObject oj = (JsonObject) parser.parse(jsonStr);
                messageInputer.setRefUser(oj.get("user_name").getAsString());

                if (mCommentBarWrapper.getDisplayedChild() != 1) {
                    mCommentBarWrapper.setInAnimation(MofunWebAllInOne.this, R.anim.slide_in_up);
                    mCommentBarWrapper.setOutAnimation(MofunWebAllInOne.this, R.anim.slide_out_up);
                    mCommentBarWrapper.setDisplayedChild(1);
                }
            } catch (Exception e) {
                e.printStackTrace();
                MobclickAgent.reportError(MofunWebAllInOne.this,e);
            }
        }
    }

    @Override
    public void onShowMicPanel() {

    }

    @Override
    public void onHideMicPanel() {

    }

    @Override
    public void onSetMicLevel(int level) {

    }

    @Override
    public void onShowCountDownPanel() {

    }

    @Override
    public void onHideCountDownPanel() {

    }

    @Override
    public void onSetCountDownNum(int num) {

    }

    @Override
    public void onEditTextClick() {

    }

    /**
     * Slides down to child 0. The animations are set on every switch because displayCommentBar
     * installs upward ones.
     */
    private void displayOperatorBar() {
        mCommentBarWrapper.setInAnimation(this, R.anim.slide_in_down);
        mCommentBarWrapper.setOutAnimation(this, R.anim.slide_out_down);
        mCommentBarWrapper.setDisplayedChild(0);
    }

    /**
     * Always enters text mode with an empty reference user; reply paths set the reference
     * afterwards.
     */
    private void displayCommentBar() {
        messageInputer.switchMessageType(MessageInputer.MessageType.Text);
        messageInputer.setRefUser("");
        mCommentBarWrapper.setInAnimation(this, R.anim.slide_in_up);
        mCommentBarWrapper.setOutAnimation(this, R.anim.slide_out_up);
        mCommentBarWrapper.setDisplayedChild(1);
    }

    /**
     * Success path for CommentSender; only a non-null result whose element class is Comment
     * counts. The input is cleared, the comment is serialized with the API's Gson and passed to
     * mofunshowDetail.insertComment in the page, and the bar returns to the operator view. Other
     * results only hide the loading dialog.
     */
    public void onEventMainThread(DataFetcher.ExecuteCompletedEvent event) {
        hideLoadingDialog();
        if (event.result != null && event.resultElementClass == Comment.class) {
            Toast.makeText(this, R.string.mofunshow_cmt_success, Toast.LENGTH_SHORT).show();
            messageInputer.getEditText().setText("");
            messageInputer.getEditText().clearFocus();

            Comment comment = (Comment) event.result;
            String url = "javascript:mofunshowDetail.insertComment(" + Api.apiGson().toJson(comment) + ")";
            mWebView.loadUrl(url);
            messageInputer.hideSoftInput();
            displayOperatorBar();
        }
    }

    /**
     * Failure path: hides the dialog, passes the error to ExceptionUtil and reports it to
     * analytics.
     */
    public void onEventMainThread(DataFetcher.ErrorEvent event) {
        hideLoadingDialog();
        ExceptionUtil.handleException(this, event.e);
        MobclickAgent.reportError(MofunWebAllInOne.this,event.e);
    }

    /**
     * Decodes a URL-encoded JSON command with method and data fields and runs it. For example,
     * {"method":"setTitle","data":{"title":"Hi"}} sets the title to Hi. enterTopic hides the
     * comment bar and loads data.location, enterHome opens UserHomePageActivity for data.user_id,
     * and onMenuShow and onMenuHide hide or show the bar. Location and title are URL-decoded a
     * second time after the whole message. Returns true for a known method, and false for unknown
     * methods or any decoding or parsing error.
     */
    private boolean handleJsCall(String msg) {
        try {
            msg = URLDecoder.decode(msg, "UTF-8");
            JsonParser parser = new JsonParser();
            JsonObject oj = parser.parse(msg).getAsJsonObject();
            String method = GsonHelper.getAsString(oj, "method");
            JsonObject args = GsonHelper.getAsJsonObject(oj, "data");
            if("enterTopic".equals(method)) {
                this.mCommentBarWrapper.setVisibility(View.GONE);
                String location = URLDecoder.decode(GsonHelper.getAsString(args, "location"), "utf-8");
                this.mWebView.loadUrl(location);
                return true;
            }

            else if ("enterHome".equals(method)){
                int user_id = GsonHelper.getAsInt(args, "user_id");
                Intent intent = new Intent(this, UserHomePageActivity.class);
                intent.putExtra("user_id", user_id);
                this.startActivity(intent);
                return true;
            }
            else if("setTitle".equals(method)) {
                String title = URLDecoder.decode(GsonHelper.getAsString(args, "title"), "utf-8");
                this.setTitle(title);
                return true;
            } else if ("onMenuShow".equals(method)) {
                this.mCommentBarWrapper.setVisibility(View.GONE);
                return true;
            } else if ("onMenuHide".equals(method)) {
                this.mCommentBarWrapper.setVisibility(View.VISIBLE);
                return true;
            }

        }catch (Exception e){

            e.printStackTrace();

        }

        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Shows a success toast for any returned result, whatever its request or result code.
        super.onActivityResult(requestCode, resultCode, data);
        Toast.makeText(context,"success",Toast.LENGTH_LONG).show();

    }
    /**
     * Same effect as MyObject.onMenuShow, but called on the activity directly.
     */
    public void onMenuShow(String jsonStr) {
        mCommentBarWrapper.setVisibility(View.GONE);
    }

    public void onMenuHide(String jsonStr) {
        mCommentBarWrapper.setVisibility(View.VISIBLE);
    }
}
