/*
 * Shares one piece of content to Sina Weibo, QQ, QQ Zone, a WeChat chat, WeChat Moments or WeChat
 * favourites, or opens an in-app friend invite screen. Titles, descriptions, links and images are
 * picked by the content type in CommonShareParamsEx. Most platform paths first ask ShareApi for a
 * server template keyed by content kind, channel and message id, and launch the platform SDK from
 * the subscriber's doOnNext on the main thread, in many branches after filling the template's
 * placeholders through getContentFromTemplate. Each share method fills a params object up front
 * and keeps changing it inside that callback, so the method returns before anything is shared.
 * OnShareListener hears onShareStart at entry, the Weibo and QQ SDK callbacks report completion or
 * cancellation, and a finished QQ or QQ Zone share also asks the server for score points through
 * shareAddScore.
 */
package com.telrotro.korean.util;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.telrotro.korean.R;
import com.telrotro.korean.core.AppConfig;
import com.telrotro.korean.core.MEApplication;
import com.telrotro.korean.event.AppEvent;
import com.telrotro.korean.provider.personal.Personalization;
import com.telrotro.korean.server.Api;
import com.telrotro.korean.server.api3.ShareApi;
import com.telrotro.korean.ui.share.CommonShareParamsEx;
import com.telrotro.korean.ui.sns.FriendInviteActivity;
import com.sharekit.smartkit.core.BaseIUListener;
import com.sharekit.smartkit.core.SinaWeibo;
import com.sharekit.smartkit.core.WeChat;
import com.sharekit.smartkit.params.QQParams;
import com.sharekit.smartkit.params.SinaWeiboParams;
import com.sharekit.smartkit.params.WeChatParams;
import com.sharekit.smartkit.tools.ShareTool;
import com.tencent.tauth.UiError;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;

/**
 * Holds only static members, so callers use it without an instance; no state is kept between calls
 * apart from the constant placeholder strings.
 */
public class ShareContentRouter {
    /**
     * Content kinds read from commonShareParams.content_type. Every share method branches on these
     * four values, and each branch picks its own server template kind (dub, expl, card_section or
     * nocard_section) and text layout. A value outside 1 to 4 matches no case in the QQ and QQ
     * Zone switches, so those share nothing; the WeChat methods skip every case but may still
     * share; shareWeibo sends it down its else branch.
     */
    public static final int SHARE_CONTENT_TYPE_DUB = 1;
    public static final int SHARE_CONTENT_TYPE_EXPL = 2;
    public static final int SHARE_CONTENT_TYPE_SECTION = 3;
    public static final int SHARE_CONTENT_TYPE_NO_CARD = 4;

    /**
     * Callbacks for the caller's UI around a share. Any listener argument may be null, and every
     * call site checks for that before calling.
     */
    public interface OnShareListener {
        /**
         * Fired synchronously at the top of every share method except shareMoFriend, before any
         * network call or installed-app check, so it arrives even when nothing is shared later.
         */
        void onShareStart();

        /**
         * Raised only from the Weibo, QQ and QQ Zone SDK listeners; the WeChat paths never call
         * it.
         */
        void onShareCancel();

        /**
         * Raised only when the Weibo, QQ or QQ Zone SDK reports completion; an SDK error calls
         * neither this nor onShareCancel.
         */
        void onShareComplete();
    }

    /**
     * Opens FriendInviteActivity from the view's context, handing over the post owner's user_id
     * and the msg_id as intent extras. No template request, event or listener is involved on this
     * path.
     */
    public static void shareMoFriend(final CommonShareParamsEx commonShareParams, final View v) {
        Intent intent = new Intent(v.getContext(), FriendInviteActivity.class);
        intent.putExtra("user_id", commonShareParams.user_id);
        intent.putExtra("msg_id", commonShareParams.msg_id);
        // The view's context is not guaranteed to be an Activity, and Android requires
        // FLAG_ACTIVITY_NEW_TASK when an activity is started from a non-Activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        v.getContext().startActivity(intent);
    }

    /**
     * Shares to Sina Weibo. Title and a first description are set at once; then one of three
     * branches picks the thumbnail and the template request. The Weibo share call is made only
     * when that request emits an item, from doOnNext on the main thread, so if the request emits
     * nothing the caller sees only onShareStart.
     */
    public static void shareWeibo(final CommonShareParamsEx commonShareParams, final Activity activity, final OnShareListener listener) {
        if (listener != null) {
            listener.onShareStart();
        }

        final SinaWeiboParams sinaWeiboParams = new SinaWeiboParams();
        sinaWeiboParams.setTitle(commonShareParams.getTitle());
        // The description is the fixed-layout text from getWBShareContent. Its last argument is
        // true when the id from Personalization.get().getAuthInfo() equals the post's user_id.
        sinaWeiboParams.setDescription(getWBShareContent(activity,
                commonShareParams.content_type,
                commonShareParams.getTitle(),
                commonShareParams.video_name,
                commonShareParams.section_name,
                commonShareParams.user_name,
                commonShareParams.getShare_url(),
                Personalization.get().getAuthInfo().getId() == commonShareParams.user_id));
        // Explanation posts use a configured Weibo-specific thumbnail from AppConfig, while the
        // dub branch and the else branch use the post's own thumb URL.
        if (commonShareParams.content_type == SHARE_CONTENT_TYPE_EXPL) {
            AppEvent.onEvent("sharetoweibo_explainshow_6_0");
            sinaWeiboParams.setThumbUrl(AppConfig.getShareExplWBImage());

            // msg_id is turned into a String by concatenation for the request. The first two
            // arguments select the template kind and the channel, here the explanation template
            // for Weibo.
            ShareApi.getShareContent("expl", "weibo", commonShareParams.msg_id + "")
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SubscriberBase<ShareApi.ShareTemplate>() {
                        @Override
                        public void doOnCompleted() {
                            super.doOnCompleted();
                        }

                        @Override
                        public void doOnError(Throwable e) {
                            super.doOnError(e);
                        }

                        // Runs on the main thread because of the observeOn above; building the
                        // final post text and opening Weibo both happen in doOnNext, not in the
                        // completion or error callbacks.
                        @Override
                        public void doOnNext(ShareApi.ShareTemplate item) {
                            super.doOnNext(item);
                            // The template's title field becomes the post text. The literal 0 is
                            // an int, so with the int msg_id it selects the int overload of
                            // getContentFromTemplate, which fills the score placeholder with 0 and
                            // the explanation-text placeholder with the post description; the
                            // empty star-name argument is replaced inside that overload.
                            sinaWeiboParams.setContent(getContentFromTemplate(item.title,
                                    commonShareParams.msg_id, 0, commonShareParams.getTitle(), commonShareParams.section_name, commonShareParams.user_name, commonShareParams.getDescription(), "", commonShareParams.video_name));
                            // The action URL is the same share URL that getWBShareContent already
                            // put into the description.
                            sinaWeiboParams.setActionUrl(commonShareParams.getShare_url());
                            // A null audio URL leaves the data URL unset; an empty string is not
                            // filtered and is still passed through.
                            if (commonShareParams.getAudio_url() != null) {
                                sinaWeiboParams.setDataUrl(commonShareParams.getAudio_url());
                            }
                            // A new SinaWeibo handle is obtained from ShareTool for every share,
                            // built from the activity and the app key literal.
                            SinaWeibo sinaWeibo = ShareTool.getSinaWeiboShareApi(activity, "YOUR_WEIBO_APP_KEY");
                            // Only completion and cancellation reach the listener; onError just
                            // delegates to BaseIUListener, so after an SDK error the caller has
                            // seen only onShareStart. The second argument is passed as 5 in all
                            // three branches.
                            sinaWeibo.shareSinaWeibo(sinaWeiboParams, 5, new BaseIUListener() {
                                @Override
                                public void onComplete(Object o) {
                                    if (listener != null) {
                                        listener.onShareComplete();
                                    }
                                    super.onComplete(o);
                                }

                                @Override
                                public void onError(UiError uiError) {
                                    super.onError(uiError);
                                }

                                @Override
                                public void onCancel() {
                                    if (listener != null) {
                                        listener.onShareCancel();
                                    }
                                    super.onCancel();
                                }
                            });
                            // Hands the activity's current intent to the SinaWeibo handle right
                            // after the share call; all three branches do this in the same order.
                            sinaWeibo.onNewIntent(activity.getIntent());
                        }
                    });


        } else if (commonShareParams.content_type == SHARE_CONTENT_TYPE_DUB) {
            // Dub posts follow the same flow as the explanation branch, but request the dub
            // template and keep the post's own thumb URL.
            AppEvent.onEvent("sharetoweibo_dubshow_6_0");
            sinaWeiboParams.setThumbUrl(commonShareParams.getThumb_url());
            ShareApi.getShareContent("dub", "weibo", commonShareParams.msg_id + "")
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SubscriberBase<ShareApi.ShareTemplate>() {
                        @Override
                        public void doOnCompleted() {
                            super.doOnCompleted();
                        }

                        @Override
                        public void doOnError(Throwable e) {
                            super.doOnError(e);
                        }

                        @Override
                        public void doOnNext(ShareApi.ShareTemplate item) {
                            super.doOnNext(item);
                            // Same placeholder filling as the explanation branch, with score 0 and
                            // the description as explanation text; only the template text from the
                            // server differs.
                            sinaWeiboParams.setContent(getContentFromTemplate(item.title,
                                    commonShareParams.msg_id, 0, commonShareParams.getTitle(), commonShareParams.section_name, commonShareParams.user_name, commonShareParams.getDescription(), "", commonShareParams.video_name));
                            sinaWeiboParams.setActionUrl(commonShareParams.getShare_url());
                            if (commonShareParams.getAudio_url() != null) {
                                sinaWeiboParams.setDataUrl(commonShareParams.getAudio_url());
                            }
                            SinaWeibo sinaWeibo = ShareTool.getSinaWeiboShareApi(activity, "YOUR_WEIBO_APP_KEY");
                            sinaWeibo.shareSinaWeibo(sinaWeiboParams, 5, new BaseIUListener() {
                                @Override
                                public void onComplete(Object o) {
                                    if (listener != null) {
                                        listener.onShareComplete();
                                    }
                                    super.onComplete(o);
                                }

                                @Override
                                public void onError(UiError uiError) {
                                    super.onError(uiError);
                                }

                                @Override
                                public void onCancel() {
                                    if (listener != null) {
                                        listener.onShareCancel();
                                    }
                                    super.onCancel();
                                }
                            });
                            sinaWeibo.onNewIntent(activity.getIntent());
                        }
                    });


        } else {
            // Reached by section, no-card and any unlisted content type. The request below still
            // asks for the dub template for Weibo, but doOnNext never reads the item, so its
            // arrival only decides when the share runs.
            sinaWeiboParams.setThumbUrl(commonShareParams.getThumb_url());

            ShareApi.getShareContent("dub", "weibo", commonShareParams.msg_id + "")
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SubscriberBase<ShareApi.ShareTemplate>() {
                        @Override
                        public void doOnCompleted() {
                            super.doOnCompleted();
                        }

                        @Override
                        public void doOnError(Throwable e) {
                            super.doOnError(e);
                        }

                        @Override
                        public void doOnNext(ShareApi.ShareTemplate item) {
                            super.doOnNext(item);
                            // The post text is rebuilt with getWBShareContent from the same
                            // arguments, so it equals the description set before the request; for
                            // a type outside the four constants both are empty strings.
                            sinaWeiboParams.setContent(getWBShareContent(activity, commonShareParams.content_type, commonShareParams.getTitle(), commonShareParams.video_name, commonShareParams.section_name, commonShareParams.user_name, commonShareParams.getShare_url(), Personalization.get().getAuthInfo().getId() == commonShareParams.user_id));
                            sinaWeiboParams.setActionUrl(commonShareParams.getShare_url());
                            if (commonShareParams.getAudio_url() != null) {
                                sinaWeiboParams.setDataUrl(commonShareParams.getAudio_url());
                            }
                            SinaWeibo sinaWeibo = ShareTool.getSinaWeiboShareApi(activity, "YOUR_WEIBO_APP_KEY");
                            sinaWeibo.shareSinaWeibo(sinaWeiboParams, 5, new BaseIUListener() {
                                @Override
                                public void onComplete(Object o) {
                                    if (listener != null) {
                                        listener.onShareComplete();
                                    }
                                    super.onComplete(o);
                                }

                                @Override
                                public void onError(UiError uiError) {
                                    super.onError(uiError);
                                }

                                @Override
                                public void onCancel() {
                                    if (listener != null) {
                                        listener.onShareCancel();
                                    }
                                    super.onCancel();
                                }
                            });
                            sinaWeibo.onNewIntent(activity.getIntent());
                        }
                    });

        }
    }

    /**
     * Shares to a QQ friend. Each content type presets title, summary, target URL and image, then
     * requests its own template kind for the qq_friend channel; doOnNext replaces title and
     * summary from the template and calls the QQ SDK.
     */
    public static void shareQQ(final CommonShareParamsEx commonShareParams, final Activity activity, final OnShareListener listener) {
        if (listener != null) {
            listener.onShareStart();
        }

        final QQParams qqParams = new QQParams();
        // There is no default case: an unrecognised content_type shares nothing and sends no
        // template request, although onShareStart has already fired.
        switch (commonShareParams.content_type) {
            case SHARE_CONTENT_TYPE_DUB: {
                AppEvent.onEvent("sharetoqq_dubshow_6_0");
                // This title and the summary below only hold until the template arrives: doOnNext
                // overwrites both before the share call, so only the target URL and image URL set
                // here reach QQ unchanged.
                qqParams.setTitle(commonShareParams.video_name);
                // share_wechat_desc is formatted with the user name as its single argument.
                qqParams.setSummary(String.format(activity.getString(R.string.share_wechat_desc), commonShareParams.user_name));
                qqParams.setTarget_url(commonShareParams.getShare_url());
                qqParams.setImage_url(commonShareParams.getThumb_url());

                // Dub template for the qq_friend channel; a request that emits no item means no QQ
                // share and no listener callback beyond onShareStart.
                ShareApi.getShareContent("dub", "qq_friend", commonShareParams.msg_id + "")
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new SubscriberBase<ShareApi.ShareTemplate>() {
                            @Override
                            public void doOnCompleted() {
                                super.doOnCompleted();
                            }

                            @Override
                            public void doOnError(Throwable e) {
                                super.doOnError(e);
                            }

                            @Override
                            public void doOnNext(ShareApi.ShareTemplate item) {
                                super.doOnNext(item);
                                // QQ's summary comes from the template's title field and QQ's
                                // title from its sub field, both through the int overload with
                                // score 0. The same mapping is used in every QQ, QQ Zone and
                                // Moments branch that reads the template.
                                qqParams.setSummary(getContentFromTemplate(item.title,
                                        commonShareParams.msg_id, 0, commonShareParams.getTitle(), commonShareParams.section_name, commonShareParams.user_name, commonShareParams.getDescription(), "", commonShareParams.video_name));
                                qqParams.setTitle(getContentFromTemplate(item.sub,
                                        commonShareParams.msg_id, 0, commonShareParams.getTitle(), commonShareParams.section_name, commonShareParams.user_name, commonShareParams.getDescription(), "", commonShareParams.video_name));
                                // The QQ handle is built with the app id literal and the localised
                                // app name; the second argument to shareQQ is passed as 1 in every
                                // branch.
                                ShareTool.getQQShareApi(activity, "YOUR_QQ_APP_ID", activity.getString(R.string.app_name)).shareQQ(qqParams, 1, new BaseIUListener() {
                                    @Override
                                    public void onComplete(Object o) {
                                        if (listener != null) {
                                            listener.onShareComplete();
                                        }
                                        // Only a completed QQ or QQ Zone share earns score.
                                        // shareAddScore only queues its request, so the success
                                        // toast below shows first and the score toast follows when
                                        // the server answers.
                                        shareAddScore(activity);
                                        // The success toast text is read through MEApplication
                                        // rather than the activity, and uses the same
                                        // wxshare_success string for QQ and QQ Zone.
                                        ToastUtils.show(MEApplication.get().getString(R.string.wxshare_success), Toast.LENGTH_SHORT);
                                        super.onComplete(o);
                                    }

                                    @Override
                                    public void onError(UiError uiError) {
                                        // An SDK error is handed to BaseIUListener only; neither
                                        // the listener nor shareAddScore is called.
                                        super.onError(uiError);
                                    }

                                    @Override
                                    public void onCancel() {
                                        if (listener != null) {
                                            listener.onShareCancel();
                                        }
                                        super.onCancel();
                                    }
                                });
                            }
                        });

                break;
            }
            // Explanation posts use the configured explanation image from
            // AppConfig.getShareExplWXImage for QQ as well as for WeChat; Weibo uses a separate
            // image.
            case SHARE_CONTENT_TYPE_EXPL: {
                AppEvent.onEvent("sharetoqq_explainshow_6_0");
                qqParams.setTitle(commonShareParams.getTitle());
                // Falls back to the share_expl_qq string when the description is null or empty,
                // since TextUtils.isEmpty covers both; doOnNext replaces the summary anyway before
                // sharing.
                qqParams.setSummary(!TextUtils.isEmpty(commonShareParams.getDescription()) ? commonShareParams.getDescription() : activity.getString(R.string.share_expl_qq));
                qqParams.setTarget_url(commonShareParams.getShare_url());
                qqParams.setImage_url(AppConfig.getShareExplWXImage());

                // Explanation template for the qq_friend channel, keyed by the message id as a
                // string.
                ShareApi.getShareContent("expl", "qq_friend", commonShareParams.msg_id + "")
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new SubscriberBase<ShareApi.ShareTemplate>() {
                            @Override
                            public void doOnCompleted() {
                                super.doOnCompleted();
                            }

                            @Override
                            public void doOnError(Throwable e) {
                                super.doOnError(e);
                            }

                            @Override
                            public void doOnNext(ShareApi.ShareTemplate item) {
                                super.doOnNext(item);
                                qqParams.setSummary(getContentFromTemplate(item.title,
                                        commonShareParams.msg_id, 0, commonShareParams.getTitle(), commonShareParams.section_name, commonShareParams.user_name, commonShareParams.getDescription(), "", commonShareParams.video_name));
                                qqParams.setTitle(getContentFromTemplate(item.sub,
                                        commonShareParams.msg_id, 0, commonShareParams.getTitle(), commonShareParams.section_name, commonShareParams.user_name, commonShareParams.getDescription(), "", commonShareParams.video_name));
                                ShareTool.getQQShareApi(activity, "YOUR_QQ_APP_ID", activity.getString(R.string.app_name)).shareQQ(qqParams, 1, new BaseIUListener() {
                                    @Override
                                    public void onComplete(Object o) {
                                        if (listener != null) {
                                            listener.onShareComplete();
                                        }
                                        shareAddScore(activity);
                                        ToastUtils.show(MEApplication.get().getString(R.string.wxshare_success), Toast.LENGTH_SHORT);
                                        super.onComplete(o);
                                    }

                                    @Override
                                    public void onError(UiError uiError) {
                                        super.onError(uiError);
                                    }

                                    @Override
                                    public void onCancel() {
                                        if (listener != null) {
                                            listener.onShareCancel();
                                        }
                                        super.onCancel();
                                    }
                                });
                            }
                        });

                break;
            }
            // Section posts preset a title from getTitle and a summary from the video name.
            case SHARE_CONTENT_TYPE_SECTION: {
                qqParams.setTitle(commonShareParams.getTitle());
                // The video name is wrapped in Chinese title brackets, so a video_name of v1 gives
                // 《v1》, and a null video_name gives 《null》 because string concatenation prints
                // null. The value is replaced in doOnNext.
                qqParams.setSummary("《" + commonShareParams.video_name + "》");
                qqParams.setTarget_url(commonShareParams.getShare_url());
                qqParams.setImage_url(commonShareParams.getThumb_url());

                // Uses the card_section template kind; the QQ Zone, Moments and WeChat chat paths
                // request the same kind for sections on their own channels.
                ShareApi.getShareContent("card_section", "qq_friend", commonShareParams.msg_id + "")
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new SubscriberBase<ShareApi.ShareTemplate>() {
                            @Override
                            public void doOnCompleted() {
                                super.doOnCompleted();
                            }

                            @Override
                            public void doOnError(Throwable e) {
                                super.doOnError(e);
                            }

                            @Override
                            public void doOnNext(ShareApi.ShareTemplate item) {
                                super.doOnNext(item);
                                qqParams.setSummary(getContentFromTemplate(item.title,
                                        commonShareParams.msg_id, 0, commonShareParams.getTitle(), commonShareParams.section_name, commonShareParams.user_name, commonShareParams.getDescription(), "", commonShareParams.video_name));
                                qqParams.setTitle(getContentFromTemplate(item.sub,
                                        commonShareParams.msg_id, 0, commonShareParams.getTitle(), commonShareParams.section_name, commonShareParams.user_name, commonShareParams.getDescription(), "", commonShareParams.video_name));
                                ShareTool.getQQShareApi(activity, "YOUR_QQ_APP_ID", activity.getString(R.string.app_name)).shareQQ(qqParams, 1, new BaseIUListener() {
                                    @Override
                                    public void onComplete(Object o) {
                                        if (listener != null) {
                                            listener.onShareComplete();
                                        }
                                        shareAddScore(activity);
                                        ToastUtils.show(MEApplication.get().getString(R.string.wxshare_success), Toast.LENGTH_SHORT);
                                        super.onComplete(o);
                                    }

                                    @Override
                                    public void onError(UiError uiError) {
                                        super.onError(uiError);
                                    }

                                    @Override
                                    public void onCancel() {
                                        if (listener != null) {
                                            listener.onShareCancel();
                                        }
                                        super.onCancel();
                                    }
                                });
                            }
                        });

                break;
            }
            // No-card sections take their preset title from section_name and a fixed subtitle
            // resource, then request the nocard_section template.
            case SHARE_CONTENT_TYPE_NO_CARD: {
                qqParams.setTitle(commonShareParams.section_name);
                qqParams.setSummary(activity.getString(R.string.share_section_no_card_subtitle));
                qqParams.setTarget_url(commonShareParams.getShare_url());
                qqParams.setImage_url(commonShareParams.getThumb_url());

                ShareApi.getShareContent("nocard_section", "qq_friend", commonShareParams.msg_id + "")
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new SubscriberBase<ShareApi.ShareTemplate>() {
                            @Override
                            public void doOnCompleted() {
                                super.doOnCompleted();
                            }

                            @Override
                            public void doOnError(Throwable e) {
                                super.doOnError(e);
                            }

                            @Override
                            public void doOnNext(ShareApi.ShareTemplate item) {
                                super.doOnNext(item);
                                // Same template mapping as the other QQ branches: summary from the
                                // title field, title from the sub field.
                                qqParams.setSummary(getContentFromTemplate(item.title,
                                        commonShareParams.msg_id, 0, commonShareParams.getTitle(), commonShareParams.section_name, commonShareParams.user_name, commonShareParams.getDescription(), "", commonShareParams.video_name));
                                qqParams.setTitle(getContentFromTemplate(item.sub,
                                        commonShareParams.msg_id, 0, commonShareParams.getTitle(), commonShareParams.section_name, commonShareParams.user_name, commonShareParams.getDescription(), "", commonShareParams.video_name));
                                ShareTool.getQQShareApi(activity, "YOUR_QQ_APP_ID", activity.getString(R.string.app_name)).shareQQ(qqParams, 1, new BaseIUListener() {
                                    @Override
                                    public void onComplete(Object o) {
                                        if (listener != null) {
                                            listener.onShareComplete();
                                        }
                                        shareAddScore(activity);
                                        ToastUtils.show(MEApplication.get().getString(R.string.wxshare_success), Toast.LENGTH_SHORT);
                                        super.onComplete(o);
                                    }

                                    @Override
                                    public void onError(UiError uiError) {
                                        super.onError(uiError);
                                    }

                                    @Override
                                    public void onCancel() {
                                        if (listener != null) {
                                            listener.onShareCancel();
                                        }
                                        super.onCancel();
                                    }
                                });
                            }
                        });

                break;
            }
        }

    }

    /**
     * Shares to QQ Zone with the same per-type presets, template kinds and listener handling as
     * shareQQ. The differences are the qq_zone channel in each request, the event names, and the
     * final shareQQZone SDK call.
     */
    public static void shareQQZone(final CommonShareParamsEx commonShareParams, final Activity activity, final OnShareListener listener) {
        if (listener != null) {
            listener.onShareStart();
        }

        final QQParams qqParams = new QQParams();
        switch (commonShareParams.content_type) {
            case SHARE_CONTENT_TYPE_DUB: {
                // As in every method here, only the dub and explanation branches record an event
                // through AppEvent.onEvent.
                AppEvent.onEvent("shareqq_zone_dubshow");
                qqParams.setTitle(commonShareParams.video_name);
                qqParams.setSummary(String.format(activity.getString(R.string.share_wechat_desc), commonShareParams.user_name));
                qqParams.setTarget_url(commonShareParams.getShare_url());
                qqParams.setImage_url(commonShareParams.getThumb_url());

                // Dub template for the qq_zone channel; the share waits for this item.
                ShareApi.getShareContent("dub", "qq_zone", commonShareParams.msg_id + "")
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new SubscriberBase<ShareApi.ShareTemplate>() {
                            @Override
                            public void doOnCompleted() {
                                super.doOnCompleted();
                            }

                            @Override
                            public void doOnError(Throwable e) {
                                super.doOnError(e);
                            }

                            @Override
                            public void doOnNext(ShareApi.ShareTemplate item) {
                                super.doOnNext(item);
                                qqParams.setSummary(getContentFromTemplate(item.title,
                                        commonShareParams.msg_id, 0, commonShareParams.getTitle(), commonShareParams.section_name, commonShareParams.user_name, commonShareParams.getDescription(), "", commonShareParams.video_name));
                                qqParams.setTitle(getContentFromTemplate(item.sub,
                                        commonShareParams.msg_id, 0, commonShareParams.getTitle(), commonShareParams.section_name, commonShareParams.user_name, commonShareParams.getDescription(), "", commonShareParams.video_name));
                                // The QQ handle is built with the same arguments as in shareQQ;
                                // only the method called on it differs, with the second argument
                                // again passed as 1.
                                ShareTool.getQQShareApi(activity, "YOUR_QQ_APP_ID", activity.getString(R.string.app_name)).shareQQZone(qqParams, 1, new BaseIUListener() {
                                    @Override
                                    public void onComplete(Object o) {
                                        if (listener != null) {
                                            listener.onShareComplete();
                                        }
                                        // A completed QQ Zone share requests score points and
                                        // shows the same success toast as a QQ share.
                                        shareAddScore(activity);
                                        ToastUtils.show(MEApplication.get().getString(R.string.wxshare_success), Toast.LENGTH_SHORT);
                                        super.onComplete(o);
                                    }

                                    @Override
                                    public void onError(UiError uiError) {
                                        super.onError(uiError);
                                    }

                                    @Override
                                    public void onCancel() {
                                        if (listener != null) {
                                            listener.onShareCancel();
                                        }
                                        super.onCancel();
                                    }
                                });
                            }
                        });

                break;
            }
            case SHARE_CONTENT_TYPE_EXPL: {
                AppEvent.onEvent("shareqq_zone_explainshow");
                qqParams.setTitle(commonShareParams.getTitle());
                // Null or empty description falls back to share_expl_qq, as in shareQQ; the value
                // is replaced in doOnNext before sharing.
                qqParams.setSummary(!TextUtils.isEmpty(commonShareParams.getDescription()) ? commonShareParams.getDescription() : activity.getString(R.string.share_expl_qq));

                qqParams.setTarget_url(commonShareParams.getShare_url());
                // Same explanation image as the QQ friend path.
                qqParams.setImage_url(AppConfig.getShareExplWXImage());

                ShareApi.getShareContent("expl", "qq_zone", commonShareParams.msg_id + "")
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new SubscriberBase<ShareApi.ShareTemplate>() {
                            @Override
                            public void doOnCompleted() {
                                super.doOnCompleted();
                            }

                            @Override
                            public void doOnError(Throwable e) {
                                super.doOnError(e);
                            }

                            @Override
                            public void doOnNext(ShareApi.ShareTemplate item) {
                                super.doOnNext(item);
                                qqParams.setSummary(getContentFromTemplate(item.title,
                                        commonShareParams.msg_id, 0, commonShareParams.getTitle(), commonShareParams.section_name, commonShareParams.user_name, commonShareParams.getDescription(), "", commonShareParams.video_name));
                                qqParams.setTitle(getContentFromTemplate(item.sub,
                                        commonShareParams.msg_id, 0, commonShareParams.getTitle(), commonShareParams.section_name, commonShareParams.user_name, commonShareParams.getDescription(), "", commonShareParams.video_name));
                                ShareTool.getQQShareApi(activity, "YOUR_QQ_APP_ID", activity.getString(R.string.app_name)).shareQQZone(qqParams, 1, new BaseIUListener() {
                                    @Override
                                    public void onComplete(Object o) {
                                        if (listener != null) {
                                            listener.onShareComplete();
                                        }
                                        shareAddScore(activity);
                                        ToastUtils.show(MEApplication.get().getString(R.string.wxshare_success), Toast.LENGTH_SHORT);
                                        super.onComplete(o);
                                    }

                                    @Override
                                    public void onError(UiError uiError) {
                                        super.onError(uiError);
                                    }

                                    @Override
                                    public void onCancel() {
                                        if (listener != null) {
                                            listener.onShareCancel();
                                        }
                                        super.onCancel();
                                    }
                                });
                            }
                        });

                break;
            }
            case SHARE_CONTENT_TYPE_SECTION: {
                qqParams.setTitle(commonShareParams.getTitle());
                // Same 《video_name》 summary as in shareQQ, overwritten once the template arrives.
                qqParams.setSummary("《" + commonShareParams.video_name + "》");
                qqParams.setTarget_url(commonShareParams.getShare_url());
                qqParams.setImage_url(commonShareParams.getThumb_url());

                // card_section template for the qq_zone channel.
                ShareApi.getShareContent("card_section", "qq_zone", commonShareParams.msg_id + "")
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new SubscriberBase<ShareApi.ShareTemplate>() {
                            @Override
                            public void doOnCompleted() {
                                super.doOnCompleted();
                            }

                            @Override
                            public void doOnError(Throwable e) {
                                super.doOnError(e);
                            }

                            @Override
                            public void doOnNext(ShareApi.ShareTemplate item) {
                                super.doOnNext(item);
                                qqParams.setSummary(getContentFromTemplate(item.title,
                                        commonShareParams.msg_id, 0, commonShareParams.getTitle(), commonShareParams.section_name, commonShareParams.user_name, commonShareParams.getDescription(), "", commonShareParams.video_name));
                                qqParams.setTitle(getContentFromTemplate(item.sub,
                                        commonShareParams.msg_id, 0, commonShareParams.getTitle(), commonShareParams.section_name, commonShareParams.user_name, commonShareParams.getDescription(), "", commonShareParams.video_name));
                                ShareTool.getQQShareApi(activity, "YOUR_QQ_APP_ID", activity.getString(R.string.app_name)).shareQQZone(qqParams, 1, new BaseIUListener() {
                                    @Override
                                    public void onComplete(Object o) {
                                        if (listener != null) {
                                            listener.onShareComplete();
                                        }
                                        shareAddScore(activity);
                                        ToastUtils.show(MEApplication.get().getString(R.string.wxshare_success), Toast.LENGTH_SHORT);
                                        super.onComplete(o);
                                    }

                                    @Override
                                    public void onError(UiError uiError) {
                                        super.onError(uiError);
                                    }

                                    @Override
                                    public void onCancel() {
                                        if (listener != null) {
                                            listener.onShareCancel();
                                        }
                                        super.onCancel();
                                    }
                                });
                            }
                        });

                break;
            }
            case SHARE_CONTENT_TYPE_NO_CARD: {
                qqParams.setTitle(commonShareParams.section_name);
                qqParams.setSummary(activity.getString(R.string.share_section_no_card_subtitle));
                qqParams.setTarget_url(commonShareParams.getShare_url());
                qqParams.setImage_url(commonShareParams.getThumb_url());

                // nocard_section template for the qq_zone channel; title and summary come from its
                // sub and title fields.
                ShareApi.getShareContent("nocard_section", "qq_zone", commonShareParams.msg_id + "")
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new SubscriberBase<ShareApi.ShareTemplate>() {
                            @Override
                            public void doOnCompleted() {
                                super.doOnCompleted();
                            }

                            @Override
                            public void doOnError(Throwable e) {
                                super.doOnError(e);
                            }

                            @Override
                            public void doOnNext(ShareApi.ShareTemplate item) {
                                super.doOnNext(item);
                                qqParams.setSummary(getContentFromTemplate(item.title,
                                        commonShareParams.msg_id, 0, commonShareParams.getTitle(), commonShareParams.section_name, commonShareParams.user_name, commonShareParams.getDescription(), "", commonShareParams.video_name));
                                qqParams.setTitle(getContentFromTemplate(item.sub,
                                        commonShareParams.msg_id, 0, commonShareParams.getTitle(), commonShareParams.section_name, commonShareParams.user_name, commonShareParams.getDescription(), "", commonShareParams.video_name));
                                // Same SDK call and callbacks as the other QQ Zone branches.
                                ShareTool.getQQShareApi(activity, "YOUR_QQ_APP_ID", activity.getString(R.string.app_name)).shareQQZone(qqParams, 1, new BaseIUListener() {
                                    @Override
                                    public void onComplete(Object o) {
                                        if (listener != null) {
                                            listener.onShareComplete();
                                        }
                                        shareAddScore(activity);
                                        ToastUtils.show(MEApplication.get().getString(R.string.wxshare_success), Toast.LENGTH_SHORT);
                                        super.onComplete(o);
                                    }

                                    @Override
                                    public void onError(UiError uiError) {
                                        super.onError(uiError);
                                    }

                                    @Override
                                    public void onCancel() {
                                        if (listener != null) {
                                            listener.onShareCancel();
                                        }
                                        super.onCancel();
                                    }
                                });
                            }
                        });

                break;
            }
        }
    }

    /**
     * Saves the content to WeChat favourites. Unlike the other WeChat paths, no template is
     * requested: params are filled from CommonShareParamsEx and string resources and sent at once.
     * No listener callback follows onShareStart on this path.
     */
    public static void shareWeixinFav(final CommonShareParamsEx commonShareParams, final Activity activity, final OnShareListener listener) {
        if (listener != null) {
            listener.onShareStart();
        }
        // If the WeChat app is not installed, only a toast is shown and the switch and share below
        // are skipped; a new WeChat handle is fetched from ShareTool for this check and again for
        // the share.
        if (!ShareTool.getWeChatShareApi(activity, "YOUR_WECHAT_APP_ID").getmWeChatApi().isWXAppInstalled()) {
            ToastUtils.show(activity.getString(R.string.no_weixin_client), Toast.LENGTH_SHORT);
        } else {
            final WeChatParams weChatParams = new WeChatParams();
            switch (commonShareParams.content_type) {
                case SHARE_CONTENT_TYPE_DUB: {
                    // share_wechat_timeline is formatted with the video name, then the user name;
                    // the description is set to an empty string.
                    weChatParams.setTitle(String.format(activity.getString(R.string.share_wechat_timeline), commonShareParams.video_name, commonShareParams.user_name));
                    weChatParams.setDescription("");
                    weChatParams.setShareUrl(commonShareParams.getShare_url());
                    weChatParams.setThumbUrl(commonShareParams.getThumb_url());
                    break;
                }
                // The explanation and section branches leave the description unset and give only
                // title, URL and thumbnail.
                case SHARE_CONTENT_TYPE_EXPL: {
                    weChatParams.setTitle(commonShareParams.getTitle());
                    weChatParams.setShareUrl(commonShareParams.getShare_url());
                    weChatParams.setThumbUrl(AppConfig.getShareExplWXImage());
                    break;
                }
                case SHARE_CONTENT_TYPE_SECTION: {
                    // share_section_time_line takes the section name, then the video name.
                    weChatParams.setTitle(String.format(activity.getString(R.string.share_section_time_line), commonShareParams.section_name, commonShareParams.video_name));
                    weChatParams.setShareUrl(commonShareParams.getShare_url());
                    weChatParams.setThumbUrl(commonShareParams.getThumb_url());
                    break;
                }
                case SHARE_CONTENT_TYPE_NO_CARD: {
                    // share_no_card_wechat is formatted with the section name; the description is
                    // the fixed no-card subtitle.
                    weChatParams.setTitle(String.format(activity.getString(R.string.share_no_card_wechat), commonShareParams.section_name));
                    weChatParams.setDescription(activity.getString(R.string.share_section_no_card_subtitle));
                    weChatParams.setShareUrl(commonShareParams.getShare_url());
                    weChatParams.setThumbUrl(commonShareParams.getThumb_url());
                    break;
                }
            }
            // A null or empty media URL shares as a web page and any other value selects the video
            // type, e.g. "" gives TYPE_WEB_PAGE. Because the switch has no default, an
            // unrecognised content type still reaches this call with params no case filled.
            if (commonShareParams.getMedia_url() == null) {
                ShareTool.getWeChatShareApi(activity, "YOUR_WECHAT_APP_ID").shareWeChatFavourite(weChatParams, WeChat.TYPE_WEB_PAGE);
            } else if (commonShareParams.getMedia_url().isEmpty()) {
                ShareTool.getWeChatShareApi(activity, "YOUR_WECHAT_APP_ID").shareWeChatFavourite(weChatParams, WeChat.TYPE_WEB_PAGE);
            } else {
                ShareTool.getWeChatShareApi(activity, "YOUR_WECHAT_APP_ID").shareWeChatFavourite(weChatParams, WeChat.TYPE_VIDEO);
            }
        }
    }

    /**
     * Shares to WeChat Moments. After the installed check, each content type presets title,
     * description, URL and thumbnail and requests its template for the weixin_timeline channel;
     * the timeline share is made from doOnNext.
     */
    public static void shareWeixinCircle(final CommonShareParamsEx commonShareParams, final Activity activity, final OnShareListener listener) {
        if (listener != null) {
            listener.onShareStart();
        }
        if (!ShareTool.getWeChatShareApi(activity, "YOUR_WECHAT_APP_ID").getmWeChatApi().isWXAppInstalled()) {
            ToastUtils.show(activity.getString(R.string.no_weixin_client), Toast.LENGTH_SHORT);
        } else {
            final WeChatParams weChatParams = new WeChatParams();
            switch (commonShareParams.content_type) {
                case SHARE_CONTENT_TYPE_DUB: {
                    AppEvent.onEvent("sharetopengyouquan_dubshow_6_0");
                    weChatParams.setTitle(String.format(activity.getString(R.string.share_wechat_timeline), commonShareParams.video_name, commonShareParams.user_name));
                    // The preset description repeats the title format; both are replaced in
                    // doOnNext before the share.
                    weChatParams.setDescription(String.format(activity.getString(R.string.share_wechat_timeline), commonShareParams.video_name, commonShareParams.user_name));
                    weChatParams.setShareUrl(commonShareParams.getShare_url());
                    weChatParams.setThumbUrl(commonShareParams.getThumb_url());

                    // Dub template for the weixin_timeline channel.
                    ShareApi.getShareContent("dub", "weixin_timeline", commonShareParams.msg_id + "")
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new SubscriberBase<ShareApi.ShareTemplate>() {
                                @Override
                                public void doOnCompleted() {
                                    super.doOnCompleted();
                                }

                                @Override
                                public void doOnError(Throwable e) {
                                    super.doOnError(e);
                                }

                                @Override
                                public void doOnNext(ShareApi.ShareTemplate item) {
                                    super.doOnNext(item);
                                    // The Moments title comes from the template's sub field and
                                    // the description from its title field, the same mapping as
                                    // the QQ paths.
                                    weChatParams.setTitle(getContentFromTemplate(item.sub,
                                            commonShareParams.msg_id, 0, commonShareParams.getTitle(), commonShareParams.section_name, commonShareParams.user_name, commonShareParams.getDescription(), "", commonShareParams.video_name));
                                    weChatParams.setDescription(getContentFromTemplate(item.title,
                                            commonShareParams.msg_id, 0, commonShareParams.getTitle(), commonShareParams.section_name, commonShareParams.user_name, commonShareParams.getDescription(), "", commonShareParams.video_name));
                                    // Same media URL rule as in shareWeixinFav: null or empty
                                    // means web page, anything else video.
                                    if (commonShareParams.getMedia_url() == null) {
                                        ShareTool.getWeChatShareApi(activity, "YOUR_WECHAT_APP_ID").shareWeChatTimeline(weChatParams, WeChat.TYPE_WEB_PAGE);
                                    } else if (commonShareParams.getMedia_url().isEmpty()) {
                                        ShareTool.getWeChatShareApi(activity, "YOUR_WECHAT_APP_ID").shareWeChatTimeline(weChatParams, WeChat.TYPE_WEB_PAGE);
                                    } else {
                                        ShareTool.getWeChatShareApi(activity, "YOUR_WECHAT_APP_ID").shareWeChatTimeline(weChatParams, WeChat.TYPE_VIDEO);
                                    }
                                }
                            });

                    break;
                }
                case SHARE_CONTENT_TYPE_EXPL: {
                    AppEvent.onEvent("sharetopengyouquan_explainshow_6_0");
                    weChatParams.setTitle(commonShareParams.getTitle());
                    // The preset description is the title again; the template replaces both.
                    weChatParams.setDescription(commonShareParams.getTitle());
                    weChatParams.setShareUrl(commonShareParams.getShare_url());
                    weChatParams.setThumbUrl(AppConfig.getShareExplWXImage());

                    ShareApi.getShareContent("expl", "weixin_timeline", commonShareParams.msg_id + "")
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new SubscriberBase<ShareApi.ShareTemplate>() {
                                @Override
                                public void doOnCompleted() {
                                    super.doOnCompleted();
                                }

                                @Override
                                public void doOnError(Throwable e) {
                                    super.doOnError(e);
                                }

                                @Override
                                public void doOnNext(ShareApi.ShareTemplate item) {
                                    super.doOnNext(item);
                                    weChatParams.setTitle(getContentFromTemplate(item.sub,
                                            commonShareParams.msg_id, 0, commonShareParams.getTitle(), commonShareParams.section_name, commonShareParams.user_name, commonShareParams.getDescription(), "", commonShareParams.video_name));
                                    weChatParams.setDescription(getContentFromTemplate(item.title,
                                            commonShareParams.msg_id, 0, commonShareParams.getTitle(), commonShareParams.section_name, commonShareParams.user_name, commonShareParams.getDescription(), "", commonShareParams.video_name));
                                    if (commonShareParams.getMedia_url() == null) {
                                        ShareTool.getWeChatShareApi(activity, "YOUR_WECHAT_APP_ID").shareWeChatTimeline(weChatParams, WeChat.TYPE_WEB_PAGE);
                                    } else if (commonShareParams.getMedia_url().isEmpty()) {
                                        ShareTool.getWeChatShareApi(activity, "YOUR_WECHAT_APP_ID").shareWeChatTimeline(weChatParams, WeChat.TYPE_WEB_PAGE);
                                    } else {
                                        ShareTool.getWeChatShareApi(activity, "YOUR_WECHAT_APP_ID").shareWeChatTimeline(weChatParams, WeChat.TYPE_VIDEO);
                                    }
                                }
                            });

                    break;
                }
                case SHARE_CONTENT_TYPE_SECTION: {
                    // Section presets set no description; doOnNext supplies both title and
                    // description from the template.
                    weChatParams.setTitle(String.format(activity.getString(R.string.share_section_time_line), commonShareParams.section_name, commonShareParams.video_name));
                    weChatParams.setShareUrl(commonShareParams.getShare_url());
                    weChatParams.setThumbUrl(commonShareParams.getThumb_url());

                    ShareApi.getShareContent("card_section", "weixin_timeline", commonShareParams.msg_id + "")
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new SubscriberBase<ShareApi.ShareTemplate>() {
                                @Override
                                public void doOnCompleted() {
                                    super.doOnCompleted();
                                }

                                @Override
                                public void doOnError(Throwable e) {
                                    super.doOnError(e);
                                }

                                @Override
                                public void doOnNext(ShareApi.ShareTemplate item) {
                                    super.doOnNext(item);
                                    weChatParams.setTitle(getContentFromTemplate(item.sub,
                                            commonShareParams.msg_id, 0, commonShareParams.getTitle(), commonShareParams.section_name, commonShareParams.user_name, commonShareParams.getDescription(), "", commonShareParams.video_name));
                                    weChatParams.setDescription(getContentFromTemplate(item.title,
                                            commonShareParams.msg_id, 0, commonShareParams.getTitle(), commonShareParams.section_name, commonShareParams.user_name, commonShareParams.getDescription(), "", commonShareParams.video_name));
                                    if (commonShareParams.getMedia_url() == null) {
                                        ShareTool.getWeChatShareApi(activity, "YOUR_WECHAT_APP_ID").shareWeChatTimeline(weChatParams, WeChat.TYPE_WEB_PAGE);
                                    } else if (commonShareParams.getMedia_url().isEmpty()) {
                                        ShareTool.getWeChatShareApi(activity, "YOUR_WECHAT_APP_ID").shareWeChatTimeline(weChatParams, WeChat.TYPE_WEB_PAGE);
                                    } else {
                                        ShareTool.getWeChatShareApi(activity, "YOUR_WECHAT_APP_ID").shareWeChatTimeline(weChatParams, WeChat.TYPE_VIDEO);
                                    }
                                }
                            });

                    break;
                }
                case SHARE_CONTENT_TYPE_NO_CARD: {
                    // Title and subtitle match the favourites no-card branch; unlike the other
                    // Moments branches, they are what WeChat receives.
                    weChatParams.setTitle(String.format(activity.getString(R.string.share_no_card_wechat), commonShareParams.section_name));
                    weChatParams.setDescription(activity.getString(R.string.share_section_no_card_subtitle));
                    weChatParams.setShareUrl(commonShareParams.getShare_url());
                    weChatParams.setThumbUrl(commonShareParams.getThumb_url());

                    ShareApi.getShareContent("nocard_section", "weixin_timeline", commonShareParams.msg_id + "")
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new SubscriberBase<ShareApi.ShareTemplate>() {
                                @Override
                                public void doOnCompleted() {
                                    super.doOnCompleted();
                                }

                                @Override
                                public void doOnError(Throwable e) {
                                    super.doOnError(e);
                                }

                                @Override
                                public void doOnNext(ShareApi.ShareTemplate item) {
                                    super.doOnNext(item);
                                    // No-card shares ignore the template fields and post the
                                    // preset title and subtitle; the template request only decides
                                    // when the share happens.
                                    if (commonShareParams.getMedia_url() == null) {
                                        ShareTool.getWeChatShareApi(activity, "YOUR_WECHAT_APP_ID").shareWeChatTimeline(weChatParams, WeChat.TYPE_WEB_PAGE);
                                    } else if (commonShareParams.getMedia_url().isEmpty()) {
                                        ShareTool.getWeChatShareApi(activity, "YOUR_WECHAT_APP_ID").shareWeChatTimeline(weChatParams, WeChat.TYPE_WEB_PAGE);
                                    } else {
                                        ShareTool.getWeChatShareApi(activity, "YOUR_WECHAT_APP_ID").shareWeChatTimeline(weChatParams, WeChat.TYPE_VIDEO);
                                    }
                                }
                            });

                    break;
                }
            }
        }
    }

    /**
     * Shares to a WeChat chat. Like shareWeixinCircle it waits for a weixin_friend template before
     * calling the SDK, but only the dub branch takes text from it.
     */
    public static void shareWeixinFriend(final CommonShareParamsEx commonShareParams, final Activity activity, final OnShareListener listener) {
        if (listener != null) {
            listener.onShareStart();
        }
        if (!ShareTool.getWeChatShareApi(activity, "YOUR_WECHAT_APP_ID").getmWeChatApi().isWXAppInstalled()) {
            ToastUtils.show(activity.getString(R.string.no_weixin_client), Toast.LENGTH_SHORT);
        } else {
            final WeChatParams weChatParams = new WeChatParams();
            switch (commonShareParams.content_type) {
                case SHARE_CONTENT_TYPE_DUB: {
                    AppEvent.onEvent("sharetoweixin_dubshow_6_0");
                    // The title is the bare video name, and the preset description is
                    // share_wechat_desc formatted with the user name.
                    weChatParams.setTitle(commonShareParams.video_name);
                    weChatParams.setDescription(String.format(activity.getString(R.string.share_wechat_desc), commonShareParams.user_name));
                    weChatParams.setShareUrl(commonShareParams.getShare_url());
                    weChatParams.setThumbUrl(commonShareParams.getThumb_url());

                    ShareApi.getShareContent("dub", "weixin_friend", commonShareParams.msg_id + "")
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new SubscriberBase<ShareApi.ShareTemplate>() {
                                @Override
                                public void doOnCompleted() {
                                    super.doOnCompleted();
                                }

                                @Override
                                public void doOnError(Throwable e) {
                                    super.doOnError(e);
                                }

                                @Override
                                public void doOnNext(ShareApi.ShareTemplate item) {
                                    super.doOnNext(item);

                                    // Only the description is replaced, from the template's title
                                    // field; the title stays the video name set before the
                                    // request.
                                    weChatParams.setDescription(getContentFromTemplate(item.title,
                                            commonShareParams.msg_id, 0, commonShareParams.getTitle(), commonShareParams.section_name, commonShareParams.user_name, commonShareParams.getDescription(), "", commonShareParams.video_name));
                                    if (commonShareParams.getMedia_url() == null) {
                                        ShareTool.getWeChatShareApi(activity, "YOUR_WECHAT_APP_ID").shareWeChatSession(weChatParams, WeChat.TYPE_WEB_PAGE);
                                    } else if (commonShareParams.getMedia_url().isEmpty()) {
                                        ShareTool.getWeChatShareApi(activity, "YOUR_WECHAT_APP_ID").shareWeChatSession(weChatParams, WeChat.TYPE_WEB_PAGE);
                                    } else {
                                        ShareTool.getWeChatShareApi(activity, "YOUR_WECHAT_APP_ID").shareWeChatSession(weChatParams, WeChat.TYPE_VIDEO);
                                    }
                                }
                            });

                    break;
                }
                case SHARE_CONTENT_TYPE_EXPL: {

                    AppEvent.onEvent("sharetoweixin_explainshow_6_0");
                    weChatParams.setTitle(commonShareParams.getTitle());
                    // Null or empty description falls back to share_expl_qq. Since doOnNext below
                    // does not read the template, this is the text WeChat receives.
                    weChatParams.setDescription(!TextUtils.isEmpty(commonShareParams.getDescription()) ? commonShareParams.getDescription() : activity.getString(R.string.share_expl_qq));

                    weChatParams.setShareUrl(commonShareParams.getShare_url());
                    weChatParams.setThumbUrl(AppConfig.getShareExplWXImage());

                    ShareApi.getShareContent("expl", "weixin_friend", commonShareParams.msg_id + "")
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new SubscriberBase<ShareApi.ShareTemplate>() {
                                @Override
                                public void doOnCompleted() {
                                    super.doOnCompleted();
                                }

                                @Override
                                public void doOnError(Throwable e) {
                                    super.doOnError(e);
                                }

                                @Override
                                public void doOnNext(ShareApi.ShareTemplate item) {
                                    super.doOnNext(item);
                                    // The explanation branch ignores the template item and shares
                                    // the preset params once it arrives.
                                    if (commonShareParams.getMedia_url() == null) {
                                        ShareTool.getWeChatShareApi(activity, "YOUR_WECHAT_APP_ID").shareWeChatSession(weChatParams, WeChat.TYPE_WEB_PAGE);
                                    } else if (commonShareParams.getMedia_url().isEmpty()) {
                                        ShareTool.getWeChatShareApi(activity, "YOUR_WECHAT_APP_ID").shareWeChatSession(weChatParams, WeChat.TYPE_WEB_PAGE);
                                    } else {
                                        ShareTool.getWeChatShareApi(activity, "YOUR_WECHAT_APP_ID").shareWeChatSession(weChatParams, WeChat.TYPE_VIDEO);
                                    }
                                }
                            });

                    break;
                }
                case SHARE_CONTENT_TYPE_SECTION: {
                    weChatParams.setTitle(commonShareParams.getTitle());
                    // The description is 《video_name》, kept as-is because doOnNext does not read
                    // the template.
                    weChatParams.setDescription("《" + commonShareParams.video_name + "》");
                    weChatParams.setShareUrl(commonShareParams.getShare_url());
                    weChatParams.setThumbUrl(commonShareParams.getThumb_url());

                    ShareApi.getShareContent("card_section", "weixin_friend", commonShareParams.msg_id + "")
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new SubscriberBase<ShareApi.ShareTemplate>() {
                                @Override
                                public void doOnCompleted() {
                                    super.doOnCompleted();
                                }

                                @Override
                                public void doOnError(Throwable e) {
                                    super.doOnError(e);
                                }

                                @Override
                                public void doOnNext(ShareApi.ShareTemplate item) {
                                    super.doOnNext(item);
                                    if (commonShareParams.getMedia_url() == null) {
                                        ShareTool.getWeChatShareApi(activity, "YOUR_WECHAT_APP_ID").shareWeChatSession(weChatParams, WeChat.TYPE_WEB_PAGE);
                                    } else if (commonShareParams.getMedia_url().isEmpty()) {
                                        ShareTool.getWeChatShareApi(activity, "YOUR_WECHAT_APP_ID").shareWeChatSession(weChatParams, WeChat.TYPE_WEB_PAGE);
                                    } else {
                                        ShareTool.getWeChatShareApi(activity, "YOUR_WECHAT_APP_ID").shareWeChatSession(weChatParams, WeChat.TYPE_VIDEO);
                                    }
                                }
                            });

                    break;
                }
                case SHARE_CONTENT_TYPE_NO_CARD: {
                    // No-card chat shares use the bare section name as title and the fixed
                    // subtitle as description.
                    weChatParams.setTitle(commonShareParams.section_name);
                    weChatParams.setDescription(activity.getString(R.string.share_section_no_card_subtitle));
                    weChatParams.setShareUrl(commonShareParams.getShare_url());
                    weChatParams.setThumbUrl(commonShareParams.getThumb_url());

                    ShareApi.getShareContent("nocard_section", "weixin_friend", commonShareParams.msg_id + "")
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new SubscriberBase<ShareApi.ShareTemplate>() {
                                @Override
                                public void doOnCompleted() {
                                    super.doOnCompleted();
                                }

                                @Override
                                public void doOnError(Throwable e) {
                                    super.doOnError(e);
                                }

                                @Override
                                public void doOnNext(ShareApi.ShareTemplate item) {
                                    super.doOnNext(item);
                                    // Shares the preset params unchanged, picking web page or
                                    // video by the media URL rule.
                                    if (commonShareParams.getMedia_url() == null) {
                                        ShareTool.getWeChatShareApi(activity, "YOUR_WECHAT_APP_ID").shareWeChatSession(weChatParams, WeChat.TYPE_WEB_PAGE);
                                    } else if (commonShareParams.getMedia_url().isEmpty()) {
                                        ShareTool.getWeChatShareApi(activity, "YOUR_WECHAT_APP_ID").shareWeChatSession(weChatParams, WeChat.TYPE_WEB_PAGE);
                                    } else {
                                        ShareTool.getWeChatShareApi(activity, "YOUR_WECHAT_APP_ID").shareWeChatSession(weChatParams, WeChat.TYPE_VIDEO);
                                    }
                                }
                            });

                    break;
                }
            }
        }
    }

    /**
     * Requests score points for a share from Api.SNS().addScore and toasts the value returned. The
     * QQ and QQ Zone completion callbacks call it.
     */
    public static void shareAddScore(final Activity activity) {
        // The request is started from a task on a main-thread scheduler worker rather than
        // directly inside the caller, so it runs after the caller's current work has returned.
        AndroidSchedulers.mainThread().createWorker().schedule(new Action0() {
            @Override
            public void call() {
                // The first argument lists two id and score-key pairs separated by commas; for a
                // user id of 42 it is 42,SCORE_MFS_SHARE,42,SCORE_MFS_GET_SHARE. The id is read
                // three times from getUserAuthInfo, while shareWeibo compares against getAuthInfo.
                Api.SNS()
                        .addScore(Personalization.get().getUserAuthInfo().getId() + ",SCORE_MFS_SHARE," + Personalization.get().getUserAuthInfo().getId() + ",SCORE_MFS_GET_SHARE",
                                Personalization.get().getUserAuthInfo().getId(),
                                "SCORE_MFS_SHARE")
                        .subscribe(new SubscriberBase<Integer>() {
                            @Override
                            public void doOnNext(Integer item) {
                                // create_moli_value is formatted with the Integer the server
                                // returns, and the toast is made with the activity passed in.
                                Toast.makeText(activity, String.format(activity.getString(R.string.create_moli_value), item), Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void doOnError(Throwable e) {
                                // Failures are passed to ExceptionUtil.handleException together
                                // with the activity.
                                ExceptionUtil.handleException(activity, e);
                            }
                        });
            }
        });
    }

    /**
     * Builds fixed-layout share text from string resources by content type, using the activity
     * only to read those resources.
     */
    public static String getWBShareContent(Activity activity,
                                           int type, String title, String videoName, String sectionName, String userName, String url, boolean isMine) {
        // Stays empty for any type outside the four constants, which is what shareWeibo's else
        // branch then posts.
        String shareContent = "";
        switch (type) {
            case ShareContentRouter.SHARE_CONTENT_TYPE_DUB:
                // share_weibo_content takes user name, video name, section name and URL in that
                // order.
                shareContent = String.format(activity.getString(R.string.share_weibo_content), userName, videoName, sectionName, url);
                break;

            case ShareContentRouter.SHARE_CONTENT_TYPE_EXPL:
                // share_expl_desc takes the title, then the URL.
                shareContent = String.format(activity.getString(R.string.share_expl_desc), title, url);
                break;
            case ShareContentRouter.SHARE_CONTENT_TYPE_SECTION:
                // share_section_weibo takes section name, video name and URL.
                shareContent = String.format(activity.getString(R.string.share_section_weibo), sectionName, videoName, url);
                break;
            case ShareContentRouter.SHARE_CONTENT_TYPE_NO_CARD:
                // share_nocard_section_weibo takes only the section name and URL.
                shareContent = String.format(activity.getString(R.string.share_nocard_section_weibo), sectionName, url);
                break;
        }
        return shareContent;
    }

    // Placeholders used in the share templates returned by the server
    private final static String shareid = "{#shareid#}";
    /**
     * Filled with android_ followed by the app's versionName from MEApplication.getPackageInfo.
     */
    private final static String version = "{#version#}";
    private final static String section_name = "{#section_name#}";
    private final static String expl_title = "{#expl_title#}";
    private final static String expl_first_text = "{#expl_first_text#}";
    /**
     * Filled with the score argument; every call in this class passes 0.
     */
    private final static String score = "{#score#}";
    private final static String user_name = "{#user_name#}";
    private final static String star_name = "{#star_name#}";
    /**
     * Replaced only by the int overload; the String overload leaves this marker in the text.
     */
    private final static String video_name = "{#video_name#}";
    /**
     * Replaced only by the String overload; the int overload leaves this marker in the text.
     */
    private final static String weibo_name = "{#weibo_name#}";

    /**
     * Fills the markers in a server template with post data. String.replace swaps every
     * occurrence, e.g. content "{#user_name#} on {#video_name#}, id {#shareid#}" with id 12,
     * userName u1 and videoName v1 gives "u1 on v1, id 12". Markers not listed below stay as
     * literal text.
     */
    public static String getContentFromTemplate(String content, int id, int Score, String expltitle, String sectionName, String userName, String explFirstText, String starName, String videoName) {
        // Every null input becomes an empty string, because String.replace throws on a null
        // replacement; a null template therefore yields "".
        content = checkNull(content);
        expltitle = checkNull(expltitle);
        sectionName = checkNull(sectionName);
        userName = checkNull(userName);
        explFirstText = checkNull(explFirstText);
        // The star name placeholder is filled with the first explanation text
        starName = checkNull(explFirstText);
        videoName = checkNull(videoName);

        // Replacements run in this fixed order, so an inserted value that contains a later marker
        // is itself substituted, e.g. a sectionName of {#user_name#} ends up as the user name.
        content = content.replace(shareid, id + "");
        // MEApplication.getPackageInfo is read on every call.
        content = content.replace(version, "android_" + MEApplication.getPackageInfo().versionName);
        content = content.replace(section_name, sectionName);
        content = content.replace(expl_title, expltitle);
        content = content.replace(expl_first_text, explFirstText);
        // Score + "" prints the int, so 0 becomes "0".
        content = content.replace(score, Score + "");
        content = content.replace(user_name, userName);
        content = content.replace(star_name, starName);
        // Last step; the video name is replaced only after all other markers.
        content = content.replace(video_name, videoName);
        return content;
    }

    /**
     * String-typed variant that also null-guards id and score and fills the weibo_name marker
     * instead of video_name. The star-name argument is used as given here.
     */
    public static String getContentFromTemplate(String content, String id, String Score, String expltitle, String sectionName, String userName, String explFirstText, String starName, String weiboName) {
        content = checkNull(content);
        id = checkNull(id);
        Score = checkNull(Score);
        expltitle = checkNull(expltitle);
        sectionName = checkNull(sectionName);
        userName = checkNull(userName);
        explFirstText = checkNull(explFirstText);
        starName = checkNull(starName);
        weiboName = checkNull(weiboName);

        // id is already a non-null String at this point, so appending "" leaves it unchanged.
        content = content.replace(shareid, id + "");
        content = content.replace(version, "android_" + MEApplication.getPackageInfo().versionName);
        content = content.replace(section_name, sectionName);
        content = content.replace(expl_title, expltitle);
        content = content.replace(expl_first_text, explFirstText);
        content = content.replace(score, Score + "");
        content = content.replace(user_name, userName);
        content = content.replace(star_name, starName);
        // Last step; the same fixed order means values inserted earlier can still be rewritten
        // here.
        content = content.replace(weibo_name, weiboName);
        return content;
    }

    /**
     * Maps null to "" and returns any other string, empty included, unchanged.
     */
    public static String checkNull(String content) {
        return content == null ? "" : content;
    }

}
