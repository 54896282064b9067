/*
 * Hosts a WebView in a fragment whose root view is inflated once and kept in viewRoot, so later
 * onCreateView calls return the same tree and the same loaded page. The first inflation binds the
 * annotated fields, attaches a loading mask and configures the WebView with a JavaScript confirm
 * handler. Once DefaultWebViewClient is set on webView, it drives the mask through onLoading and
 * onLoadComplete and swaps the WebView for an empty view when a load fails.
 */
package com.telrotro.korean.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.telrotro.korean.R;
import com.telrotro.korean.core.MEApplication;
import com.telrotro.korean.dto.UserAuthInfo;
import com.telrotro.korean.provider.personal.Personalization;
import com.telrotro.korean.widget.RecordingMask;

public class WebViewFragment extends Fragment {
    @InjectView(R.id.webView)
    protected WebView webView;
    @InjectView(R.id.empty_view_root)
    protected View mEmptyView;
    @InjectView(R.id.empty_view_indicator)
    protected ImageView mEmptyViewIndicator;

    protected View viewRoot;
    protected RecordingMask.LoadingMask loadingMask;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (viewRoot != null) {
            // A view cannot be added to a second parent, so the kept root is detached from its
            // last container before being returned.
            ViewGroup parent = (ViewGroup) viewRoot.getParent();
            if (parent != null)
                parent.removeView(viewRoot);
        } else {
            viewRoot = inflater.inflate(R.layout.webview_container, null);
            ButterKnife.inject(this, viewRoot);
            loadingMask = new RecordingMask.LoadingMask(this.getActivity());
            // The cast requires the layout's root element to be a RelativeLayout.
            loadingMask.attachTo((RelativeLayout) viewRoot);
            initWebView();
            mEmptyView.setVisibility(View.GONE);
        }
        return viewRoot;
    }

    public void onLoading() {
        loadingMask.show();
    }

    public void onLoadComplete() {
        loadingMask.hide();
    }

    protected void initWebView() {
        // Zero is fully transparent.
        webView.setBackgroundColor(0);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage(message);

                builder.setPositiveButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                result.confirm();
                            }
                        });
                builder.setNeutralButton(android.R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                result.cancel();
                            }
                        });

                // The dialog is not cancelable, so it closes only through a button, and each
                // button answers the JsResult.
                builder.setCancelable(false);
                builder.create();
                builder.show();
                return true;
            }
        });
    }

    /**
     * Returns a query fragment that starts with an ampersand, for appending to a URL that already
     * has a query: id 42, version name 2.1 and token abc give &user_id=42&v=android_2.1&token=abc.
     * User auth info must be present, or the call to getId throws.
     */
    public static String buildMFAttachParams() {
        final UserAuthInfo userAuthInfo = Personalization.get().getUserAuthInfo();
        return "&user_id=" + userAuthInfo.getId() + "&v=android_" + MEApplication.getPackageInfo().versionName + "&token=" + userAuthInfo.getToken();
    }

    public class DefaultWebViewClient extends WebViewClient {
        /**
         * Tells onPageStarted whether to show the WebView or keep the empty view for the load that
         * is starting.
         */
        boolean isInErrorState;

        public DefaultWebViewClient() {
            isInErrorState = false;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            isInErrorState = true;
            mEmptyView.setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);
            mEmptyViewIndicator.setImageResource(R.drawable.no_service);
            // The empty view acts as a retry button: tapping it clears the flag before reloading,
            // so the reload's onPageStarted brings the WebView back.
            mEmptyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isInErrorState = false;
                    webView.reload();
                }
            });
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            onLoadComplete();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // A load started while the flag is set keeps the empty view in front; either way the
            // mask shows until onPageFinished hides it.
            if(!isInErrorState){
                mEmptyView.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
            }else{
                mEmptyView.setVisibility(View.VISIBLE);
                webView.setVisibility(View.GONE);
            }

            onLoading();
            super.onPageStarted(view, url, favicon);
        }

    }
}
