/*
 * Builds the square screen: a row of five equal-width menu labels created in code, a list of
 * recommended subject groups filled from one network request, and buttons for more subjects and
 * back. Each menu label passes its own index to SquareDetailActivity. The group list is backed by
 * mGroups, which RecommandSubscriber fills on the main thread when the response arrives, after
 * hiding the loading dialog.
 */
package com.telrotro.korean.ui.square;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mofun.rx.SubscriberWithWeakHost;
import com.telrotro.korean.R;
import com.telrotro.korean.dto.square.Recommand;
import com.telrotro.korean.dto.square.RecommendGroupInfoItem;
import com.telrotro.korean.server.api3.SquareApi;
import com.telrotro.korean.ui.ActionBarBaseActivity;
import com.telrotro.korean.util.ExceptionUtil;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;

/**
 * 广场：五个列表菜单（打开 SquareDetailActivity）和推荐主题分组(square/show)，
 * 分组点开是 SubjectDetailActivity，“更多主题”是 SquareSubjectActivity。
 */
public class RecommandActivity extends ActionBarBaseActivity {
    /**
     * 菜单下标，顺序与 SquareApi 的 menus 相同，作为 SquareDetailActivity 的 MENU 传入。
     */
    public static final int HOT_AUDIO = 0;
    public static final int HOT_EXPLAIN = 1;
    public static final int REQUEST_COOPERATION = 2;
    public static final int NEW_AUDIO = 3;
    public static final int NEW_EXPLAIN = 4;
    /**
     * Indexed by the menu constants: entry i labels the menu sent as MENU value i, so this array
     * and the constants must stay in the same order.
     */
    private static final int[] MENU_TITLES = {R.string.square_hot_audio, R.string.square_hot_explain,
            R.string.square_request_cooperation, R.string.square_new_aduio, R.string.square_new_explain};

    /**
     * Shared with SquareSubjectAdapter and filled in place, so the adapter keeps the same list and
     * only needs to be notified.
     */
    List<RecommendGroupInfoItem> mGroups = new ArrayList<>();
    SquareSubjectAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommand);
        getSupportActionBar().hide();
        LinearLayout menus = (LinearLayout) findViewById(R.id.recommand_menus);
        for (int i = 0; i < MENU_TITLES.length; i++) {
            // A final copy of the loop index, because the click listener needs a value fixed for
            // each label.
            final int menu = i;
            TextView tv = new TextView(this);
            tv.setText(MENU_TITLES[i]);
            tv.setGravity(Gravity.CENTER);
            tv.setTextColor(0xFF13B7E3);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(RecommandActivity.this, SquareDetailActivity.class);
                    intent.putExtra(SquareDetailActivity.MENU, menu);
                    startActivity(intent);
                }
            });
            // Width 0 with weight 1 splits the row evenly, so each of the five labels takes a
            // fifth.
            menus.addView(tv, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        }
        RecyclerView groups = (RecyclerView) findViewById(R.id.recommand_groups);
        groups.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new SquareSubjectAdapter(mGroups, this);
        groups.setAdapter(mAdapter);
        findViewById(R.id.recommand_more_groups).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(RecommandActivity.this, SquareSubjectActivity.class));
            }
        });
        findViewById(R.id.recommand_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The subscriber hides this dialog on both success and error.
        showLoadingDialog();
        SquareApi.getRecommandContent().observeOn(AndroidSchedulers.mainThread()).subscribe(new RecommandSubscriber(this));
    }

    static class RecommandSubscriber extends SubscriberWithWeakHost<Recommand, RecommandActivity> {
        RecommandSubscriber(RecommandActivity host) {
            super(host);
        }

        @Override
        public void doOnNext(Recommand item) {
            getHost().hideLoadingDialog();
            // A null response or a null group list hides the dialog and leaves the list empty,
            // with no error shown.
            if (item != null && item.recommend_group_list != null) {
                // Groups are appended rather than replaced; the request runs once per onCreate, so
                // the list starts empty.
                getHost().mGroups.addAll(item.recommend_group_list);
                getHost().mAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void doOnError(Throwable e) {
            getHost().hideLoadingDialog();
            ExceptionUtil.handleException(getHost(), e);
        }
    }
}
