/*
 * Lists the section's explanations by reusing the paging list: it overrides the title, fetches
 * through getSectionExplHosts, and opens ExplainContentActivity with the message id, the section
 * id and a "list" referer.
 */
package com.telrotro.korean.ui.microblog;

import android.content.Intent;

import com.telrotro.korean.R;
import com.telrotro.korean.dto.microblog.MicroBlogDetail;
import com.telrotro.korean.dto.microblog.MicroBlogList;
import com.telrotro.korean.server.api3.MicroBlogApi;

import java.util.List;

import rx.Observable;
import rx.functions.Func1;

/**
 * 本集的解读(最热在前);点一条打开解读,来源记为 "list"。
 */
public class ExplShowListActivity extends DubbingShowListActivity {

    @Override
    protected int getListTitle() {
        return R.string.expl_show_list_title;
    }

    @Override
    protected Observable<List<MicroBlogDetail>> fetch(int count, int cursor) {
        return MicroBlogApi.getSectionExplHosts(count, cursor, (int) mSectionId)
                .map(new Func1<MicroBlogList, List<MicroBlogDetail>>() {
                    @Override
                    public List<MicroBlogDetail> call(MicroBlogList list) {
                        return list.list;
                    }
                });
    }

    @Override
    protected void open(MicroBlogDetail detail) {
        Intent intent = new Intent(this, ExplainContentActivity.class);
        // The cast stores msg_id as a long extra.
        intent.putExtra("msg_id", (long) detail.msg_id);
        // mSectionId is a long field, so section_id is also stored as a long extra.
        intent.putExtra("section_id", mSectionId);
        intent.putExtra("referer", "list");
        startActivity(intent);
    }
}
