/*
 * Shows a bottom action panel for a comment, with reply, delete, feedback and cancel buttons over
 * a dimming overlay, and reports the chosen action through OnReplyListener. toggleFragment stores
 * the listener, type and ownership flag, adds the fragment in a back-stack transaction and fades a
 * full-size overlay into the given root view. onFragmentDataBind then hides or shows buttons from
 * the type and the ownership flag. Button listeners are attached only when the 500 ms fade-in
 * ends. removeFragment pops the back stack and fades the overlay out over 300 ms, and bg_locker
 * and is_show make repeated taps close the panel only once.
 */
package com.telrotro.korean.ui.share;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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

public class ReplyFragment extends BaseFragment {

    /**
     * Reply kinds read by onFragmentDataBind; any other value matches neither case and leaves the
     * layout's own visibility on the three action buttons.
     */
    public static final int REPLY_TYPE_SELF = 1;
    public static final int REPLY_TYPE_OTHER = 2;
    @InjectView(R.id.reply)
    Button mReply;
    @InjectView(R.id.delete)
    Button mDelete;
    @InjectView(R.id.feedback)
    Button mFeedback;
    @InjectView(R.id.cancel)
    Button mCancel;
    @InjectView(R.id.pop_layout)
    LinearLayout mPopLayout;

    /**
     * Dim overlay created anew by each toggleFragment call and added to the caller's root view,
     * not to this fragment's layout; it is null until the first call.
     */
    LinearLayout llPageBg;
    OnReplyListener onReplyListener;
    /**
     * Set while the fade-out in removeFragment runs, so a second close request is ignored until
     * the overlay has been removed.
     */
    public boolean bg_locker = false;
    /**
     * True from toggleFragment until the fade-out ends; removeFragment does nothing while it is
     * false.
     */
    public boolean is_show = false;

    /**
     * Defaults used when the fragment is shown without setReplyType, setReplyIsMine or
     * toggleFragment having set them.
     */
    private int typeFlag = REPLY_TYPE_SELF;
    private boolean isMine = true;

    public ReplyFragment() {
    }


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        setContentView(R.layout.comment_function_list);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void onFragmentLayoutInit() {

    }

    @Override
    protected void onFragmentDataBind() {
        // Binds the annotated fields first, because the visibility switch below dereferences the
        // buttons.
        ButterKnife.inject(this, getFragmentViewRoot());
        // Visibility table: not mine with SELF shows only delete; not mine with OTHER shows reply
        // and feedback; mine with SELF shows feedback and delete; mine with OTHER shows all three.
        // Cancel is never changed. For example, isMine false with type 2 hides delete and shows
        // reply and feedback.
        if(!isMine){
            switch (typeFlag){
                case REPLY_TYPE_SELF:
                    mFeedback.setVisibility(View.GONE);
                    mReply.setVisibility(View.GONE);
                    mDelete.setVisibility(View.VISIBLE);
                    break;
                case REPLY_TYPE_OTHER:
                    mReply.setVisibility(View.VISIBLE);
                    mFeedback.setVisibility(View.VISIBLE);
                    mDelete.setVisibility(View.GONE);
                    break;
            }
        }else {
            switch (typeFlag){
                case REPLY_TYPE_SELF:
                    mFeedback.setVisibility(View.VISIBLE);
                    mReply.setVisibility(View.GONE);
                    mDelete.setVisibility(View.VISIBLE);
                    break;
                case REPLY_TYPE_OTHER:
                    mReply.setVisibility(View.VISIBLE);
                    mFeedback.setVisibility(View.VISIBLE);
                    mDelete.setVisibility(View.VISIBLE);
                    break;
            }
        }

    }

    /**
     * Has an effect only if called before onFragmentDataBind reads typeFlag, and toggleFragment
     * overwrites it.
     */
    public void setReplyType(int type) {
        this.typeFlag = type;
    }

    /**
     * Like setReplyType, the value is overwritten by toggleFragment and read only in
     * onFragmentDataBind.
     */
    public void setReplyIsMine(boolean isMine) {
        this.isMine = isMine;
    }

    /**
     * Shows the panel: stores the listener and flags, adds this fragment under the tag
     * ReplyFragment in container containId, and adds the overlay to rootView. Each call adds the
     * fragment and creates a new overlay, which replaces the llPageBg reference.
     */
    public void toggleFragment(final FragmentManager fragmentManager, final Context context, final FrameLayout rootView, final int containId, final OnReplyListener onReplyListener, final int type, boolean isMine) {
        this.is_show = true;
        this.onReplyListener = onReplyListener;
        this.typeFlag = type;
        this.isMine = isMine;
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // The slide-in runs when the fragment is added and the slide-out runs when the back stack
        // is popped; the zeros mean no animation for the other two transitions.
        fragmentTransaction.setCustomAnimations(R.anim.fragmentv_slide_bottom_enter, 0, 0, R.anim.fragmentv_slide_top_exit);
        fragmentTransaction.add(containId, this, "ReplyFragment");
        // removeFragment's popBackStack undoes this back-stack entry.
        fragmentTransaction.addToBackStack(null);
        // Commits even if the host state was already saved, at the risk of the transaction not
        // being restored.
        fragmentTransaction.commitAllowingStateLoss();

        llPageBg = new LinearLayout(context);
        // -1 for both sizes is MATCH_PARENT, so the overlay covers the whole root view.
        llPageBg.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
        llPageBg.setBackgroundColor(context.getResources().getColor(R.color.half_transparent));
        llPageBg.setAlpha(1.0f);
        rootView.addView(llPageBg);

        // Fades the overlay from transparent to fully visible over 500 ms; fill-after keeps the
        // final alpha once the fade ends.
        AnimationSet animationSet = new AnimationSet(true);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1f);
        alphaAnimation.setDuration(500);
        alphaAnimation.setFillAfter(true);
        animationSet.addAnimation(alphaAnimation);
        llPageBg.startAnimation(animationSet);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                ButterKnife.inject(this, getFragmentViewRoot());

                // Tapping the dimmed area closes the panel without notifying the listener.
                llPageBg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        removeFragment(fragmentManager, rootView);
                    }
                });
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The action buttons get listeners only after the fade-in ends, so taps during the
                // first 500 ms do nothing. Each button starts closing the panel before it calls
                // the listener.
                mCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        removeFragment(fragmentManager, rootView);
                        // onReplyListener here is the method parameter captured by the closure; it
                        // is the same object stored in the field.
                        onReplyListener.onCancel();
                    }
                });
                mReply.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        removeFragment(fragmentManager, rootView);
                        onReplyListener.onReply();
                    }
                });
                mDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        removeFragment(fragmentManager, rootView);
                        onReplyListener.onDelete();
                    }
                });
                // Feedback asks for confirmation in a dialog built on the passed context. The
                // panel is closed at once, and onFeedBack runs only on the positive button.
                mFeedback.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        new AlertDialog.Builder(context).setTitle(R.string.delete_alert_report)
                                .setPositiveButton(R.string.exit_alert_yes, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        onReplyListener.onFeedBack();
                                    }
                                })
                                .setNegativeButton(R.string.exit_alert_no, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                })
                                .create().show();
                        removeFragment(fragmentManager, rootView);
                    }
                });

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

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
     * Closes the panel once per show. For example, with two fast taps on cancel, the first tap
     * sets bg_locker and pops the back stack, and the second finds bg_locker true and returns, so
     * only one back-stack entry is popped. Both flags reset when the 300 ms fade-out ends.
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
                    // Replaces the overlay's close listener with a no-op, so taps during the
                    // fade-out cannot start another close.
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
                    // Removes the overlay from the root view only after the fade-out, then clears
                    // both flags so the next show can be closed again.
                    rootView.removeView(llPageBg);
                    is_show = false;
                    bg_locker = false;
                }
            });
        }
    }

    /**
     * Callbacks for the panel's choices: reply, delete and cancel fire right after the close
     * begins, and feedback fires only after the dialog's positive button.
     */
    public interface OnReplyListener {
        void onReply();

        void onDelete();

        void onFeedBack();

        void onCancel();

    }
}
