/*
 * Hosts the search screen: a SearchInput bar on top, and below it either the search history
 * fragment or the results fragment, swapped through MESearchConfig.searchFragmentRouter. A search
 * can start from the keyboard search action, the search button, a history item or a keyword passed
 * in the intent, and each path ends in goToSearch, which fills the bar and hands keyword and range
 * to the results fragment. When the results fragment asks to share a section, the activity stores
 * its id in mSectionId and opens the share panel. A completed share, reported by the panel
 * listener or by one of the two share buses, leads to shareAddScore, which reports the id and
 * shows the awarded score in a toast.
 */
package com.telrotro.korean.ui.search;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.telrotro.korean.R;
import com.telrotro.korean.core.AppConfig;
import com.telrotro.korean.core.MEApplication;
import com.telrotro.korean.devices.DisplayAdapter;
import com.telrotro.korean.dto.section.SectionItem;
import com.telrotro.korean.event.AppEvent;
import com.telrotro.korean.provider.personal.Personalization;
import com.telrotro.korean.server.Api;
import com.telrotro.korean.ui.ActionBarBaseActivity;
import com.telrotro.korean.ui.BaseFragment;
import com.telrotro.korean.ui.share.CommonShareParamsEx;
import com.telrotro.korean.ui.share.ShareFragment;
import com.telrotro.korean.util.ExceptionUtil;
import com.telrotro.korean.util.ShareContentRouter;
import com.telrotro.korean.util.SubscriberBase;
import com.telrotro.korean.widget.SearchInput;
import com.telrotro.korean.wxapi.WXEntryActivity;
import com.testin.agent.TestinAgent;
import com.umeng.analytics.MobclickAgent;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;

public class SearchActivity extends ActionBarBaseActivity
        implements SearchInput.EventListener, SearchHistorysFragment.EventListener, SearchResultsFragment.EventListener {
    public static final String TAG = SearchActivity.class.getSimpleName();
    /**
     * These keys are used both for the intent extras read in onCreate and for the bundle handed to
     * the results fragment.
     */
    public static final String KEYWORD = "keyword";
    public static final String RANGE = "range";

    @InjectView(R.id.searchInputPlaceHolder)
    FrameLayout search_input_placeholder;
    @InjectView(R.id.sectionListPlaceHolder)
    FrameLayout mSectionListPlaceHolder;
    private SearchInput search_input;
    private SearchHistorysFragment history;
    private SearchResultsFragment result;
    private String keyword;
    private String range;

    /**
     * Section id of the share in progress; share sets it and shareAddScore resets it to 0 after
     * reporting it.
     */
    private long mSectionId = 0;
    /**
     * One share panel instance serves every share, and onKeyDown reads its is_show flag.
     */
    private ShareFragment shareFragment = new ShareFragment();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search);
        // Must follow setContentView so the placeholders exist when the injector looks them up.
        ButterKnife.inject(this);
        getSupportActionBar().hide();
        search_input = new SearchInput(this);
        search_input.setEventListener(this);
        LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        layout.gravity = Gravity.CENTER;
        search_input.getViewRoot().setLayoutParams(layout);
        // The input bar's root view is centred and fills the placeholder.
        search_input_placeholder.addView(search_input.getViewRoot());
        // Either reuses the history fragment held under the tag "history" or adds a new one, so
        // goToSearch always has a history fragment to route from.
        setHistoryFragment();
        // After a recreation the restored results fragment is reused, so a second one is not added
        // over it.
        Fragment restored = getSupportFragmentManager().findFragmentById(R.id.searchHistoryPlaceHolder);
        result = restored instanceof SearchResultsFragment ? (SearchResultsFragment) restored : new SearchResultsFragment();
        result.setEventListener(this);
        keyword = getIntent().getStringExtra(KEYWORD);
        range = getIntent().getStringExtra(RANGE);
        // A missing or empty range extra means searching everything.
        if (TextUtils.isEmpty(range)) {
            range = MESearchConfig.SEARCH_RANGE_ALL;
        }
        // The keyboard search action trims the typed text, writes it back and runs the input's own
        // search. Other editor actions return false, so their default handling still runs.
        search_input.getEditTextSearch().setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String key_word = search_input.getEditTextSearch().getText().toString().trim();
                    search_input.setEditTextSearch(key_word);
                    search_input.search();
                    handled = true;
                }
                return handled;
            }
        });
        initListener();
    }
    /**
     * Both share buses are registered here and unregistered in onDestroy; their completion events
     * lead to shareAddScore.
     */
    private void initListener() {
        WXEntryActivity.getEventBusWBShare().unregister(this);
        WXEntryActivity.getEventBusWBShare().register(this);
        WXEntryActivity.getEventBusWXShare().unregister(this);
        WXEntryActivity.getEventBusWXShare().register(this);
    }

    public void onEventMainThread(WXEntryActivity.WXShareComplete event) {
        shareAddScore();
    }

    public void onEventMainThread(WXEntryActivity.WBShareComplete event) {
        shareAddScore();
    }
    @Override
    public void OnSearchInputTouched(Fragment from_fragment) {
        FragmentTransaction transaction;
        search_input.getViewRoot().setBackgroundResource(R.drawable.search_btn_grp_bg);
        if (from_fragment != null) {
            MESearchConfig.searchFragmentRouter((BaseFragment) from_fragment, history, new Bundle());
        } else {
            transaction = getSupportFragmentManager().beginTransaction();
            transaction.show(history).commit();
        }
    }

    @Override
    public void OnSearchButtonClicked(String keyword) {
        // The keyword is searched before it is appended to the server history; appendSearchHistory
        // skips empty keywords.
        goToSearch(keyword);
        history.appendSearchHistory(keyword);
    }

    @Override
    public void OnBackHistory() {
        finish();
    }

    /**
     * On the first call history is null. A fragment already held under the tag "history", as after
     * a recreation, is reused and only gets the listener again; otherwise a new one is added with
     * that tag to searchHistoryPlaceHolder. A later call refreshes the existing fragment.
     */
    private void setHistoryFragment() {
        FragmentTransaction transaction;
        if (history == null) {
            history = (SearchHistorysFragment) getSupportFragmentManager().findFragmentByTag("history");
            if (history != null) {
                history.setEventListener(this);
                return;
            }
            history = new SearchHistorysFragment();
            history.setEventListener(this);
            history.setArguments(new Bundle());
            transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.searchHistoryPlaceHolder, history, "history").commit();
        } else {
            history.refresh(new Bundle());
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        TestinAgent.onStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        TestinAgent.onStop(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // The wake lock is held only between onResume and onPause.
        DisplayAdapter.releaseWakeLock(this);
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        DisplayAdapter.aquireWakeLock(this);
        // keyword is cleared once this delayed search (500 ms) is posted, so it runs only once.
        if (!TextUtils.isEmpty(keyword)) {
            final String initialKeyword = keyword;
            keyword = null;
            search_input_placeholder.postDelayed(new Runnable() {
                @Override
                public void run() {
                    goToSearch(initialKeyword);
                }
            }, 500);
        }
    }

    @Override
    public void OnHistoryItemClick(String keyword) {
        goToSearch(keyword);
    }

    /**
     * Prepares the bar for results: white background, keyboard hidden, and the from fragment set
     * to the results page so a later touch on the bar routes back to history. It then puts the
     * keyword in with the cursor at its end and routes from history to results with keyword and
     * range in the bundle. The first search adds the results fragment with that bundle; later ones
     * refresh it.
     */
    private void goToSearch(String keyword) {
        search_input.getViewRoot().setBackgroundColor(Color.parseColor("#ffffff"));
        search_input.hideSoftInput();
        search_input.setFromFragment(result);
        search_input.setEditTextSearch(keyword);
        CharSequence text = search_input.getEditTextSearch().getText();
        // Selection needs a Spannable. The cursor goes after the last character, for example
        // position 5 for a five-letter keyword.
        if (text instanceof Spannable) {
            Spannable spanText = (Spannable) text;
            Selection.setSelection(spanText, text.length());
        }
        Bundle bundle = new Bundle();
        bundle.putString(KEYWORD, keyword);
        bundle.putString(RANGE, range);
        MESearchConfig.searchFragmentRouter(history, result, bundle);
    }


    private void showSharePanel(final SectionItem section) {
        AppEvent.onEvent("collecexp_explainshow_6_0");
        CommonShareParamsEx commonShareParams = new CommonShareParamsEx();
        // The share link is the configured section share URL followed by the id and the app's
        // versionName; for section 42 the query reads id=42&v=android_ followed by the version
        // name.
        String share_url = AppConfig.getShareSectionUrl() + "id=" + section.section_id + "&v=android_" + MEApplication.getPackageInfo().versionName;
        commonShareParams.video_name = section.movie_name;
        commonShareParams.user_name = Personalization.get().getUserAuthInfo().getName();
        commonShareParams.section_name = section.name;
        commonShareParams.content_en = section.intro;
        commonShareParams.setTitle(section.name);
        commonShareParams.setDescription(Personalization.get().getUserAuthInfo().getName() + getString(R.string.no_card_desc));
        // The thumbnail comes from the "590x332" key of the section's thumbnail object, read as a
        // string.
        commonShareParams.setThumb_url(section.thumbnail.get("590x332").getAsString());
        commonShareParams.setShare_url(share_url);
        // content_type is SHARE_CONTENT_TYPE_SECTION when has_card is 1, and SHARE_CONTENT_TYPE_NO_CARD for any other value.
        if (section.has_card == 1) {
            commonShareParams.content_type = ShareContentRouter.SHARE_CONTENT_TYPE_SECTION;
        } else {
            commonShareParams.content_type = ShareContentRouter.SHARE_CONTENT_TYPE_NO_CARD;
        }
        // toggleFragment gets the placeholder view and its id along with the params. On completion
        // the listener hides the loading dialog and awards the score; on cancel it only hides the
        // dialog.
        shareFragment.toggleFragment(getSupportFragmentManager(), this, mSectionListPlaceHolder, R.id.sectionListPlaceHolder,
                commonShareParams, new ShareContentRouter.OnShareListener() {
                    @Override
                    public void onShareStart() {
                    }

                    @Override
                    public void onShareComplete() {
                        hideLoadingDialog();
                        shareAddScore();
                    }

                    @Override
                    public void onShareCancel() {
                        hideLoadingDialog();
                    }
                });

    }
    /**
     * Reports the stored section id through shareCallBack, then clears it, so a later report
     * without a new share call passes 0. The score request is scheduled on a main-thread worker.
     * Its id string is the user id followed by ",SCORE_SECTION_SHARE", for example
     * 7,SCORE_SECTION_SHARE for user 7. The returned Integer fills the create_moli_value format in
     * a short toast, and errors go to ExceptionUtil.
     */
    private void shareAddScore() {
        MEApplication.get().shareCallBack(mSectionId);
        mSectionId = 0;

        AndroidSchedulers.mainThread().createWorker().schedule(new Action0() {
            @Override
            public void call() {
                Api.SNS().addScore(Personalization.get().getUserAuthInfo().getId() + ",SCORE_SECTION_SHARE",
                        Personalization.get().getUserAuthInfo().getId(), "SCORE_SECTION_SHARE")
                        .subscribe(new SubscriberBase<Integer>() {
                            @Override
                            public void doOnNext(Integer item) {
                                if (SearchActivity.this!= null) {
                                    Toast.makeText(SearchActivity.this, String.format(getString(R.string.create_moli_value), item), Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void doOnError(Throwable e) {
                                ExceptionUtil.handleException(SearchActivity.this, e);
                            }
                        });
            }
        });
    }
    @Override
    public void share(SectionItem mItem) {
        mSectionId = mItem.section_id;
        showSharePanel(mItem);
    }

    /**
     * Back first closes an open share panel, so its overlay goes with it.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed only while the panel is showing; otherwise the key goes to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && shareFragment.is_show) {
            shareFragment.removeFragment(getSupportFragmentManager(), mSectionListPlaceHolder);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Undoes the two registrations made in initListener.
        super.onDestroy();
        WXEntryActivity.getEventBusWBShare().unregister(this);
        WXEntryActivity.getEventBusWXShare().unregister(this);
    }
}
