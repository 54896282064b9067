/*
 * Shows an empty-search-result screen whose picture depends on the "error" argument. For an empty
 * course search it also offers a button that sends the searched keyword to the server as a
 * recommendation. The layout is set in onCreateView, views are injected in onFragmentLayoutInit,
 * and onFragmentDataBind reads the "error" and "keyword" arguments and sets visibility. A
 * recommend request that completes swaps the button panel for a thanks panel through
 * OnRecommendResult.
 */
package com.telrotro.korean.ui.search;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.telrotro.korean.R;
import com.telrotro.korean.provider.personal.Personalization;
import com.telrotro.korean.server.Api2;
import com.telrotro.korean.ui.BaseFragment;
import com.telrotro.korean.util.SubscriberBase;

import java.util.HashMap;

public class SearchRetErrorFragment extends BaseFragment {

    @InjectView(R.id.errThumbnails)
    ImageView err_thumbnails;

    @InjectView(R.id.btnRecommendWrapper)
    LinearLayout recommend_wrapper;

    @InjectView(R.id.showThanksWrapper)
    LinearLayout show_thanks_wrapper;

    private String error;

    private String keyword;

    @OnClick({R.id.btnSendRecommend, R.id.btnRecommendWrapper})
    public void sendRecommend(View v){
        // A null or empty keyword skips the request, while the toast below still shows on every
        // click, before any server reply.
        if(this.keyword != null && !this.keyword.equals("")){
            Api2.Search().recommend(Personalization.get().getUserAuthInfo().getId(), keyword).subscribe(new OnRecommendResult());
        }
        Toast.makeText(getActivity(),getString(R.string.recommend_success),Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onFragmentLayoutInit() {
        ButterKnife.inject(this, getFragmentViewRoot());
    }

    @Override
    protected void onFragmentDataBind() {
        error = getArguments().getString("error");
        keyword = getArguments().getString("keyword");
        // Both panels start hidden; only "course_empty" reveals the recommend panel, and a null or
        // unknown error leaves the image unchanged.
        recommend_wrapper.setVisibility(View.GONE);
        show_thanks_wrapper.setVisibility(View.GONE);
        if(error != null){
            if(error.equals("all_empty")){
                err_thumbnails.setImageResource(R.drawable.pic_search_noresult_all);
            }else if(error.equals("course_empty")){
                err_thumbnails.setImageResource(R.drawable.pic_search_noresult_section);
                recommend_wrapper.setVisibility(View.VISIBLE);
            }else if(error.equals("user_empty")){
                err_thumbnails.setImageResource(R.drawable.pic_search_noresult_mofuner);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        setContentView(R.layout.search_ret_err);
        return getFragmentViewRoot();
    }

    private class OnRecommendResult extends SubscriberBase<HashMap>{
        @Override
        public void doOnCompleted() {
            // The thanks panel replaces the button only after the request completes without error.
            recommend_wrapper.setVisibility(View.GONE);
            show_thanks_wrapper.setVisibility(View.VISIBLE);
        }

        @Override
        public void doOnError(Throwable e) {
            // A failed request is only logged, so the recommend panel stays visible for another
            // try.
            e.printStackTrace();
        }

        @Override
        public void doOnNext(HashMap result) {
        }
    }
}
