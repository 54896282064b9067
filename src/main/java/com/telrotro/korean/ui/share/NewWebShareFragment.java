/*
 * Slide-up share panel for web content. toggleFragment adds it into a container of the calling
 * activity, and removeFragment takes it away. toggleFragment stores the manager, root view, params
 * and listener that later clicks use, and lays a dimming layer over rootView. is_show keeps adding
 * and removing in step, so a repeated call does nothing twice. Each of the six rows closes the
 * panel; share() then builds QQ, Weibo or WeChat parameters from the CommonShareParamsEx and calls
 * the matching ShareTool API.
 */
package com.telrotro.korean.ui.share;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.sharekit.smartkit.core.BaseIUListener;
import com.sharekit.smartkit.core.QQ;
import com.sharekit.smartkit.core.SinaWeibo;
import com.sharekit.smartkit.core.WeChat;
import com.sharekit.smartkit.params.QQParams;
import com.sharekit.smartkit.params.SinaWeiboParams;
import com.sharekit.smartkit.params.WeChatParams;
import com.sharekit.smartkit.tools.ShareTool;
import com.telrotro.korean.R;
import com.telrotro.korean.ui.BaseFragment;
import com.telrotro.korean.util.ShareContentRouter;
import com.telrotro.korean.util.ToastUtils;

/**
 * Share panel of a web page (WebViewActivity). It looks like ShareFragment, but shares what the
 * page itself gave (title, description, link, pictures; JavaScriptInterfaceShareJS) as a web page,
 * with no server template.
 */
public class NewWebShareFragment extends BaseFragment {

    /**
     * The six share rows. Each click passes its own id to share(), which picks the platform from
     * it.
     */
    private static final int[] ROWS = {R.id.share_wechat_wrapper, R.id.share_timeline_wrapper, R.id.share_favourite_wrapper,
            R.id.share_qq_wrapper, R.id.share_qqzone_wrapper, R.id.share_weibo_wrapper};

    /**
     * True between toggleFragment adding the panel and removeFragment taking it away; both methods
     * test it first.
     */
    public boolean is_show = false;
    private CommonShareParamsEx mParams;
    private ShareContentRouter.OnShareListener mListener;
    private FragmentManager mFragmentManager;
    private FrameLayout mRootView;
    /**
     * Dimming layer created on each toggleFragment call. removeFragment removes this same view
     * from the root view.
     */
    private LinearLayout llPageBg;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        setContentView(R.layout.common_share_panel);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void onFragmentLayoutInit() {
        View root = getFragmentViewRoot();
        for (final int id : ROWS) {
            root.findViewById(id).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The panel is closed before sharing, so it is gone while the platform's
                    // screen is open.
                    removeFragment(mFragmentManager, mRootView);
                    share(id);
                }
            });
        }
        root.findViewById(R.id.cancel_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeFragment(mFragmentManager, mRootView);
            }
        });
    }

    /**
     * A call while the panel is shown acts as close. Otherwise the passed values replace the
     * stored ones, so a later share uses the params from the latest open.
     */
    public void toggleFragment(final FragmentManager fragmentManager, Activity activity, final FrameLayout rootView, int containId,
                               CommonShareParamsEx commonShareParams, ShareContentRouter.OnShareListener onShareListener) {
        if (is_show) {
            removeFragment(fragmentManager, rootView);
            return;
        }
        is_show = true;
        mFragmentManager = fragmentManager;
        mRootView = rootView;
        mParams = commonShareParams;
        mListener = onShareListener;

        llPageBg = new LinearLayout(activity);
        // -1 is MATCH_PARENT for width and height, so the layer fills rootView and a tap anywhere
        // outside the panel closes it.
        llPageBg.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
        llPageBg.setBackgroundColor(activity.getResources().getColor(R.color.half_transparent));
        llPageBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeFragment(fragmentManager, rootView);
            }
        });
        rootView.addView(llPageBg);

        // The add goes on the back stack, which removeFragment's popBackStack undoes. The enter
        // animation slides the panel in from the bottom, and the pop-exit animation plays on
        // removal.
        fragmentManager.beginTransaction()
                .setCustomAnimations(R.anim.fragmentv_slide_bottom_enter, 0, 0, R.anim.fragmentv_slide_top_exit)
                .add(containId, this, "NewWebShareFragment")
                .addToBackStack(null)
                .commitAllowingStateLoss();
    }

    public void removeFragment(FragmentManager fragmentManager, FrameLayout rootView) {
        if (!is_show) {
            return;
        }
        is_show = false;
        // Pops the back-stack entry that toggleFragment added, then removes the dimming layer.
        fragmentManager.popBackStack();
        rootView.removeView(llPageBg);
    }

    private void share(int rowId) {
        Activity activity = getActivity();
        // Called for every row before the platform is chosen. Only the QQ and Weibo calls below
        // are given sdkListener, which reports complete and cancel.
        mListener.onShareStart();
        BaseIUListener sdkListener = new BaseIUListener() {
            @Override
            public void onComplete(Object response) {
                mListener.onShareComplete();
            }

            @Override
            public void onCancel() {
                mListener.onShareCancel();
            }
        };
        // QQ and QZone use the same params and differ only in which QQ method is called.
        if (rowId == R.id.share_qq_wrapper || rowId == R.id.share_qqzone_wrapper) {
            QQParams qqParams = new QQParams();
            qqParams.setTitle(mParams.getTitle());
            qqParams.setSummary(mParams.getDescription());
            qqParams.setTarget_url(mParams.getShare_url());
            qqParams.setImage_url(mParams.getThumb_url());
            QQ qq = ShareTool.getQQShareApi(activity, "YOUR_QQ_APP_ID", activity.getString(R.string.app_name));
            if (rowId == R.id.share_qq_wrapper) {
                qq.shareQQ(qqParams, 1, sdkListener);
            } else {
                qq.shareQQZone(qqParams, 1, sdkListener);
            }
        } else if (rowId == R.id.share_weibo_wrapper) {
            SinaWeiboParams weiboParams = new SinaWeiboParams();
            weiboParams.setTitle(mParams.getTitle());
            weiboParams.setDescription(mParams.getDescription());
            // Weibo prefers the page's own Weibo text and large picture, and falls back to the
            // description and thumbnail when those are null or empty.
            weiboParams.setContent(TextUtils.isEmpty(mParams.weibo_description) ? mParams.getDescription() : mParams.weibo_description);
            weiboParams.setThumbUrl(TextUtils.isEmpty(mParams.big_thumb_url) ? mParams.getThumb_url() : mParams.big_thumb_url);
            weiboParams.setActionUrl(mParams.getShare_url());
            SinaWeibo sinaWeibo = ShareTool.getSinaWeiboShareApi(activity, "YOUR_WEIBO_APP_KEY");
            sinaWeibo.shareSinaWeibo(weiboParams, 5, sdkListener);
            sinaWeibo.onNewIntent(activity.getIntent());
        } else {
            WeChat weChat = ShareTool.getWeChatShareApi(activity, "YOUR_WECHAT_APP_ID");
            // Without the WeChat app installed nothing is shared: the user gets a toast and the
            // method returns.
            if (!weChat.getmWeChatApi().isWXAppInstalled()) {
                ToastUtils.show(activity.getString(R.string.no_weixin_client), Toast.LENGTH_SHORT);
                return;
            }
            WeChatParams weChatParams = new WeChatParams();
            weChatParams.setTitle(mParams.getTitle());
            weChatParams.setDescription(mParams.getDescription());
            weChatParams.setShareUrl(mParams.getShare_url());
            weChatParams.setThumbUrl(mParams.getThumb_url());
            // The three remaining rows all share a web page, and the row picks chat, timeline or
            // favourites. These calls take no listener.
            if (rowId == R.id.share_wechat_wrapper) {
                weChat.shareWeChatSession(weChatParams, WeChat.TYPE_WEB_PAGE);
            } else if (rowId == R.id.share_timeline_wrapper) {
                weChat.shareWeChatTimeline(weChatParams, WeChat.TYPE_WEB_PAGE);
            } else {
                weChat.shareWeChatFavourite(weChatParams, WeChat.TYPE_WEB_PAGE);
            }
        }
    }
}
