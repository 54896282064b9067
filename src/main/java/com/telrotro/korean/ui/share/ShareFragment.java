/*
 * Shows a bottom share panel over a dimming overlay and hands the chosen target to
 * ShareContentRouter, along with the stored share parameters and listener. toggleFragment stores
 * the activity, parameters and listener, adds the fragment in a back-stack transaction if it is
 * not yet added, and fades an overlay into the given root view. onFragmentLayoutInit binds the
 * views and may reveal the invite row. When the 500 ms fade-in ends, the cancel button and the
 * share rows get their click listeners. removeFragment pops the back stack and fades the overlay
 * out, and bg_locker and is_show make it act once per show; the remaining methods build share text
 * from string templates.
 */
package com.telrotro.korean.ui.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.telrotro.korean.R;
import com.telrotro.korean.ui.BaseFragment;
import com.telrotro.korean.util.ShareContentRouter;

public class ShareFragment extends BaseFragment {


    /**
     * Content kinds accepted by getWBShareContent to choose a template.
     */
    public static final int SHARE_CONTENT_TYPE_DUB = 1;
    public static final int SHARE_CONTENT_TYPE_EXPL = 2;
    public static final int SHARE_CONTENT_TYPE_SECTION = 3;
    public static final int SHARE_CONTENT_TYPE_NO_CARD = 4;
    @InjectView(R.id.share_wechat_wrapper)
    LinearLayout mShareWechatWrapper;
    @InjectView(R.id.share_timeline_wrapper)
    LinearLayout mShareTimelineWrapper;
    @InjectView(R.id.share_qq_wrapper)
    LinearLayout mShareQqWrapper;
    @InjectView(R.id.share_weibo_wrapper)
    LinearLayout mShareWeiboWrapper;
    @InjectView(R.id.share_favourite_wrapper)
    LinearLayout mShareFavouriteWrapper;
    @InjectView(R.id.cancel_button)
    Button mCancelButton;
    @InjectView(R.id.cancel_button_wrapper)
    LinearLayout mCancelButtonWrapper;
    @InjectView(R.id.invite_friend_wrapper)
    LinearLayout mInviteFriendWrapper;
    @InjectView(R.id.share_qqzone_wrapper)
    LinearLayout mShareQQZoneWrapper;

    /**
     * Overlay created by each toggleFragment call in the caller's root view; it is null before the
     * first call.
     */
    LinearLayout llPageBg;
    Activity activity;
    /**
     * Passed unchanged to every ShareContentRouter call made from initShareAction.
     */
    CommonShareParamsEx commonShareParams;
    ShareContentRouter.OnShareListener onShareListener;
    /**
     * is_show is true from toggleFragment until the fade-out ends, and bg_locker is true while the
     * fade-out runs; removeFragment checks both.
     */
    public boolean bg_locker = false;
    public boolean is_show = false;
    /**
     * When false, tapping the overlay or the cancel button does nothing, while the share rows that
     * close the panel still call removeFragment. Only the seven-argument toggleFragment sets it,
     * so it keeps its last value across shows.
     */
    private boolean mIsRemoveFromParent = true;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        setContentView(R.layout.common_share_panel);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void onFragmentLayoutInit() {
        // Binds the fields before the type check below reads mInviteFriendWrapper.
        ButterKnife.inject(this, getFragmentViewRoot());
        // Reads commonShareParams when the layout is initialised; it stays null unless
        // toggleFragment has set it. The invite row is forced visible only when type is 1.
        if(commonShareParams != null && commonShareParams.type == 1) {
            mInviteFriendWrapper.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onFragmentDataBind() {

    }

    /**
     * Sets whether overlay and cancel taps may close the panel, then shows the panel the same way
     * the six-argument form does.
     */
    public void toggleFragment(final FragmentManager fragmentManager, final Activity activity, final FrameLayout rootView, final int containId, final CommonShareParamsEx commonShareParams, final ShareContentRouter.OnShareListener onShareListener, boolean mIsRemoveFromParent){
        this.mIsRemoveFromParent = mIsRemoveFromParent;
        toggleFragment(fragmentManager, activity, rootView, containId, commonShareParams, onShareListener);
    }

    /**
     * Shows the panel. The isAdded check means a call on a fragment that is already attached does
     * not add it a second time, but the transaction still pushes a back-stack entry. A new overlay
     * is created and added to rootView on every call.
     */
    public void toggleFragment(final FragmentManager fragmentManager, final Activity activity, final FrameLayout rootView, final int containId, final CommonShareParamsEx commonShareParams, final ShareContentRouter.OnShareListener onShareListener) {
        this.is_show = true;
        this.activity = activity;
        this.commonShareParams = commonShareParams;
        this.onShareListener = onShareListener;
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Slide-in on add and slide-out when the back stack is popped; 0 means no animation for
        // the other two transitions.
        fragmentTransaction.setCustomAnimations(R.anim.fragmentv_slide_bottom_enter, 0, 0, R.anim.fragmentv_slide_top_exit);
        if (!isAdded()) {
            fragmentTransaction.add(containId, this, "ShareFragment");
        }
        fragmentTransaction.addToBackStack(null);
        // Commits even after the host has saved its state, accepting that the change may be lost
        // on restore.
        fragmentTransaction.commitAllowingStateLoss();

        llPageBg = new LinearLayout(activity);
        // -1 is MATCH_PARENT for both sizes, so the overlay covers the whole root view.
        llPageBg.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
        llPageBg.setBackgroundColor(activity.getResources().getColor(R.color.half_transparent));
        llPageBg.setAlpha(1.0f);
        rootView.addView(llPageBg);

        // Fades the overlay in over 500 ms and keeps the final alpha.
        AnimationSet animationSet = new AnimationSet(true);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1f);
        alphaAnimation.setDuration(500);
        alphaAnimation.setFillAfter(true);
        animationSet.addAnimation(alphaAnimation);
        llPageBg.startAnimation(animationSet);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                llPageBg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Overlay taps close the panel only when mIsRemoveFromParent is true; the
                        // field is read at tap time, not when the listener is set.
                        if(mIsRemoveFromParent) {
                            removeFragment(fragmentManager, rootView);
                        }
                    }
                });
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Cancel and the share rows get listeners only after the fade-in ends, so taps in
                // the first 500 ms do nothing.
                mCancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mIsRemoveFromParent) {
                            removeFragment(fragmentManager, rootView);
                        }
                    }
                });
                initShareAction(fragmentManager,rootView);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Wires each share row to its ShareContentRouter method. Most rows start the share and then
     * close the panel. The invite row passes the clicked view instead of an activity and listener.
     * The last row calls onShareStart itself and leaves the panel open.
     */
    private void initShareAction(final FragmentManager fragmentManager, final FrameLayout rootView){
        mShareWechatWrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses getActivity() at click time rather than the activity stored by
                // toggleFragment.
                ShareContentRouter.shareWeixinFriend(commonShareParams, getActivity(), onShareListener);
                removeFragment(fragmentManager, rootView);
            }
        });
        mShareTimelineWrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareContentRouter.shareWeixinCircle(commonShareParams, getActivity(), onShareListener);
                removeFragment(fragmentManager, rootView);
            }
        });
        mShareFavouriteWrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareContentRouter.shareWeixinFav(commonShareParams, getActivity(), onShareListener);
                removeFragment(fragmentManager, rootView);
            }
        });
        mShareQqWrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareContentRouter.shareQQ(commonShareParams, getActivity(), onShareListener);
                removeFragment(fragmentManager, rootView);
            }
        });
        mShareWeiboWrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareContentRouter.shareWeibo(commonShareParams, getActivity(), onShareListener);
                removeFragment(fragmentManager, rootView);
            }
        });
        mInviteFriendWrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareContentRouter.shareMoFriend(commonShareParams, v);
                removeFragment(fragmentManager, rootView);
            }
        });
        mShareQQZoneWrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the other rows, this one reports the start to the listener itself and
                // does not call removeFragment.
                onShareListener.onShareStart();
                ShareContentRouter.shareQQZone(commonShareParams, getActivity(), onShareListener);
            }
        });
    }

    /**
     * Returns the overlay from the latest toggleFragment call, or null before the first call.
     */
    public LinearLayout getLlPageBg() {
        return llPageBg;
    }

    /**
     * Acts at most once per show. For example, if a share row is tapped twice quickly, only the
     * first tap pops the back stack, because bg_locker is already true on the second. Both flags
     * reset when the 300 ms fade-out ends.
     */
    public void removeFragment(final FragmentManager fragmentManager, final FrameLayout rootView) {
        if (!this.bg_locker && this.is_show) {
            this.bg_locker = true;
            fragmentManager.popBackStack();
            AnimationSet animationSet = new AnimationSet(true);
            AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0f);
            alphaAnimation.setDuration(300);
            alphaAnimation.setFillAfter(true);
            animationSet.addAnimation(alphaAnimation);
            llPageBg.startAnimation(animationSet);
            animationSet.setAnimationListener(new Animation.AnimationListener() {

                public void onAnimationStart(Animation animation) {
                    // Swaps the overlay's listener for a no-op, so taps on the dimmed area during
                    // the fade-out are swallowed.
                    bg_locker = true;
                    llPageBg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // do nothing
                        }
                    });
                }

                public void onAnimationRepeat(Animation animation) {
                }

                public void onAnimationEnd(Animation animation) {
                    // Removes the overlay from rootView only after the fade-out, then clears the
                    // flags so the next show can be closed again.
                    rootView.removeView(llPageBg);
                    is_show = false;
                    bg_locker = false;
                }
            });
        }
    }

    /**
     * Picks a template by type and fills it in argument order. For example, type 3 formats
     * share_section_weibo with sectionName, videoName and url, and type 2 uses only title and url.
     * Any type outside 1 to 4 returns the initial empty result.
     */
    public String getWBShareContent(int type, String title, String videoName, String sectionName, String userName, String url, boolean isMine) {
        String result = "";
        switch (type) {
            case SHARE_CONTENT_TYPE_DUB:
                result = String.format(getString(R.string.share_weibo_content), userName, videoName, sectionName, url);
                break;
            case SHARE_CONTENT_TYPE_EXPL:
                result = String.format(getString(R.string.share_expl_desc), title, url);
                break;
            case SHARE_CONTENT_TYPE_SECTION:
                result = String.format(getString(R.string.share_section_weibo),sectionName, videoName, url);
                break;
            case SHARE_CONTENT_TYPE_NO_CARD:
                result = String.format(getString(R.string.share_nocard_section_weibo), sectionName, url);
                break;
        }

        return result;
    }

    /**
     * Index 1 to 6 each map to their own template; 7 and every other value, such as 0 or 8, fall
     * to the seventh template. Every template takes videoName, sectionName and url in that order.
     */
    private String getDubShareContent(int index, String videoName, String sectionName, String url) {
        String result;
        switch (index) {
            case 1:
                result = String.format(getString(R.string.share_dub_random_content_01), videoName, sectionName, url);
                break;
            case 2:
                result = String.format(getString(R.string.share_dub_random_content_02), videoName, sectionName, url);
                break;
            case 3:
                result = String.format(getString(R.string.share_dub_random_content_03), videoName, sectionName, url);
                break;
            case 4:
                result = String.format(getString(R.string.share_dub_random_content_04), videoName, sectionName, url);
                break;
            case 5:
                result = String.format(getString(R.string.share_dub_random_content_05), videoName, sectionName, url);
                break;
            case 6:
                result = String.format(getString(R.string.share_dub_random_content_06), videoName, sectionName, url);
                break;
            case 7:
            default:
                result = String.format(getString(R.string.share_dub_random_content_07), videoName, sectionName, url);
                break;
        }

        return result;
    }

    /**
     * Index 1 to 4 pick their own templates, and any other value picks the fifth. Index 2 passes
     * userName third, after videoName and sectionName, while all the others pass it first.
     */
    private String getDubOtherShareContent(int index, String videoName, String sectionName, String userName, String url) {
        String result;
        switch (index) {
            case 1:
                result = String.format(getString(R.string.share_other_dub_random_ctx_01), userName, videoName, sectionName, url);
                break;
            case 2:
                result = String.format(getString(R.string.share_other_dub_random_ctx_02), videoName, sectionName, userName, url);
                break;
            case 3:
                result = String.format(getString(R.string.share_other_dub_random_ctx_03), userName, videoName, sectionName, url);
                break;
            case 4:
                result = String.format(getString(R.string.share_other_dub_random_ctx_04), userName, videoName, sectionName, url);
                break;
            case 5:
            default:
                result = String.format(getString(R.string.share_other_dub_random_ctx_05), userName, videoName, sectionName, url);
                break;
        }

        return result;
    }

    /**
     * Index 1 to 3 pick their own templates, and any other value picks the fourth. Every template
     * gets userName, title, videoName, contentEn and url in that order.
     */
    private String getExplShareContent(int index, String title, String videoName, String userName, String contentEn, String url) {
        String result;
        switch (index) {
            case 1:
                result = String.format(getString(R.string.share_expl_random_ctx_01), userName, title, videoName, contentEn, url);
                break;
            case 2:
                result = String.format(getString(R.string.share_expl_random_ctx_02), userName, title, videoName, contentEn, url);
                break;
            case 3:
                result = String.format(getString(R.string.share_expl_random_ctx_03), userName, title, videoName, contentEn, url);
                break;
            case 4:
            default:
                result = String.format(getString(R.string.share_expl_random_ctx_04), userName, title, videoName, contentEn, url);
                break;
        }

        return result;
    }

    /**
     * Fills the section template with sectionName, then url; getNocardSectionShareContent below
     * does the same with its own template.
     */
    private String getSectionShareContent(String sectionName ,String url) {
        return String.format(getString(R.string.share_section_content), sectionName, url);
    }

    private String getNocardSectionShareContent(String sectionName ,String url) {
        return String.format(getString(R.string.share_nocard_section_content), sectionName, url);
    }

    /**
     * Only forwards to the superclass implementation.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }



}
