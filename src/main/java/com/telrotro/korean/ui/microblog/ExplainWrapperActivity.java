/*
 * Plugs one dialogue line into ExplShowListActivity. readExtras takes the two ids from the
 * launching Intent, and fetch pages through the hot list for that section and dialogue, unwrapping
 * each MicroBlogWrapper to its list.
 */
package com.telrotro.korean.ui.microblog;

import android.content.Intent;

import com.telrotro.korean.R;
import com.telrotro.korean.dto.microblog.MicroBlogDetail;
import com.telrotro.korean.dto.microblog.MicroBlogWrapper;
import com.telrotro.korean.server.api3.MicroBlogApi;

import java.util.List;

import rx.Observable;
import rx.functions.Func1;

/**
 * 一句对白的解读(section_id、dialog_id,都是 long),按对白取热门解读列表。
 */
public class ExplainWrapperActivity extends ExplShowListActivity {

    private long mDialogId;

    @Override
    protected int getListTitle() {
        return R.string.explain_wrapper_title;
    }

    @Override
    protected void readExtras(Intent intent) {
        // mSectionId is inherited, and a missing extra leaves either id at 0.
        mSectionId = intent.getLongExtra("section_id", 0);
        mDialogId = intent.getLongExtra("dialog_id", 0);
    }

    @Override
    protected Observable<List<MicroBlogDetail>> fetch(int count, int cursor) {
        // count and cursor pass straight through from the base class's paging.
        return MicroBlogApi.getMyMofunshow(count, cursor, 0, mSectionId, mDialogId, MicroBlogApi.API_PATH_EXPL_HOT)
                .map(new Func1<MicroBlogWrapper, List<MicroBlogDetail>>() {
                    @Override
                    public List<MicroBlogDetail> call(MicroBlogWrapper wrapper) {
                        return wrapper.list;
                    }
                });
    }
}
