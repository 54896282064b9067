/*
 * Placeholder fragment shown when there is no network. Its layout fills the container and swallows
 * touches, so nothing underneath reacts. Tapping the image shows a loading dialog and then checks
 * connectivity. If online, it asks HomeActivity for the current tab and has NoWebConfig put that
 * tab's fragment back in R.id.root. If offline, it hides the dialog after 500 ms so the user sees
 * a brief retry attempt.
 */
package com.telrotro.korean.ui.home;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.telrotro.korean.R;
import com.telrotro.korean.ui.BaseFragment;
import com.telrotro.korean.util.NetworkUtil;

public class NoWebFragment extends BaseFragment {

    @InjectView(R.id.root)
    LinearLayout mRoot;
    @InjectView(R.id.pic_noweb)
    ImageView mPicNoweb;
    private int tag_value=0;
    public static final String TAG = "TAG";

    /**
     * Created with the fragment, so it posts to the looper of the thread that built it, normally
     * the main thread, where the dialog can be touched.
     */
    Handler handler = new Handler();

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        setContentView(R.layout.no_web);
        return getFragmentViewRoot();
    }

    @Override
    protected void onFragmentLayoutInit() {
        // Injection must run before mRoot is used below; until then both view fields are null.
        ButterKnife.inject(this,getFragmentViewRoot());
        mRoot.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes every touch on the root, so touches do not pass to views
                // beneath this fragment.
                return true;
            }
        });
    }

    @Override
    protected void onFragmentDataBind() {

    }


    @OnClick(R.id.pic_noweb)
    public void click(View view) {
        showLoadingDialog();
        if (NetworkUtil.isNetConnecting()) {
            // The cast assumes the hosting activity is HomeActivity. With tab 0 or 1 the matching
            // fragment replaces this one; with tab 2 or 3 nothing is committed, and this fragment
            // stays in place.
            tag_value = ((HomeActivity) getActivity()).getHostTab();
            NoWebConfig.replaceRightFragment(this,tag_value);
        }else{
            // The 500 ms delay keeps the dialog visible briefly before it is hidden, even though
            // the check itself returns at once.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    hideLoadingDialog();
                }
            },500);
        }

    }
}
