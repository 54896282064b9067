/*
 * Shows the user's search history as a list held in mHistoryList and drawn by an inner
 * BaseAdapter, with a header view and a footer holding a clear button. onFragmentDataBind loads
 * history from the server through Api2 with an empty key, and each entry is added and drawn as it
 * arrives. Deleting a row or clearing all updates the local list at once and then sends the
 * matching server request, whose result is ignored. Appending a keyword updates the server only.
 * Clicking a row passes its text to the EventListener that the host activity sets.
 */
package com.telrotro.korean.ui.search;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.telrotro.korean.R;
import com.telrotro.korean.dto.SearchHistory;
import com.telrotro.korean.server.Api2;
import com.telrotro.korean.ui.BaseFragment;
import com.telrotro.korean.util.SubscriberBase;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SearchHistorysFragment extends BaseFragment {
    @InjectView(R.id.lvSearchHistory)
    ListView mListView;

    private List<SearchHistory> mHistoryList;
    private LinearLayout mFooterLayout;
    private LinearLayout mHeaderLayout;
    /**
     * Search key that is highlighted in every row; getSearchHistory sets it.
     */
    private String mSearchKey = "";
    private SearchHistoryAdapter adapter = null;

    @Override
    protected void onFragmentLayoutInit() {
        ButterKnife.inject(this, getFragmentViewRoot());
        // getSearchHistory and the adapter both depend on the list and adapter created here.
        mHistoryList = new ArrayList<SearchHistory>();
        adapter = new SearchHistoryAdapter();
        mFooterLayout = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.search_history_footer, null);
        mHeaderLayout = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.search_history_header, null);

        // Header and footer are added before setAdapter, as ListView expects on older platform
        // versions.
        mListView.addFooterView(mFooterLayout);
        mListView.addHeaderView(mHeaderLayout);
        mListView.setAdapter(adapter);

        Button btn_clear_his = (Button) mFooterLayout.findViewById(R.id.btnClearHistory);
        btn_clear_his.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing asks for confirmation first, and a new dialog is built on each click.
                getClearNoticeDialog().show();
            }
        });
    }

    @Override
    protected void onFragmentDataBind() {
        // Loads history with an empty key, which also leaves the highlight key empty.
        getSearchHistory("");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflater and container arguments are not used; the view root kept by setContentView
        // is returned.
        setContentView(R.layout.search_history);
        return getFragmentViewRoot();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Empty or null keywords are not sent, and errors are ignored. Only the server record changes,
     * and completion just redraws the current list. The new keyword therefore appears in the list
     * only after a later getSearchHistory reload.
     */
    public void appendSearchHistory(String keyword) {
        if (!TextUtils.isEmpty(keyword)) {
            Api2.Search().appendSearchHistory(keyword)
                    .subscribe(new SubscriberBase<Boolean>() {
                        @Override
                        public void doOnCompleted() {

                            adapter.notifyDataSetChanged();
                        }

                        @Override
                        public void doOnError(Throwable e) {
                        }
                    });
        }
    }

    /**
     * SearchActivity implements this and runs a search for the clicked text.
     */
    public static interface EventListener {
        void OnHistoryItemClick(String keyword);
    }

    public EventListener getEventListener() {
        return mEventListener;
    }

    public void setEventListener(EventListener listener) {
        mEventListener = listener;
    }

    private EventListener mEventListener;

    /**
     * The list is cleared and redrawn before the request, so old rows disappear at once.
     * OnFetchSearchHistory then appends and redraws each emitted SearchHistory. The key also
     * becomes the highlight text.
     */
    public void getSearchHistory(String key) {
        mHistoryList.clear();
        adapter.notifyDataSetChanged();
        mSearchKey = key;
        Api2.Search().getSearchHistory(key, 0, 0)
                .subscribe(new OnFetchSearchHistory());
    }

    /**
     * Null items are skipped. Completion and errors leave the list as it is, so a failed load
     * leaves the list empty after the clear in getSearchHistory.
     */
    private class OnFetchSearchHistory extends SubscriberBase<SearchHistory> {
        @Override
        public void doOnNext(SearchHistory history) {
            if (history != null) {
                mHistoryList.add(history);
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        public void doOnCompleted() {

        }

        @Override
        public void doOnError(Throwable e) {
        }
    }


    public class SearchHistoryAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mHistoryList.size();
        }

        @Override
        public Object getItem(int position) {
            return mHistoryList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id comes from the SearchHistory's own id, not from its position.
            return mHistoryList.get(position).getId();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MyViewHolder holder = null;
            // Rows are recycled: a new view gets a holder stored in its tag, and a reused view
            // returns its holder.
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.search_his_body_item, null);
                holder = new MyViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (MyViewHolder) convertView.getTag();
            }

            final SearchHistory item = (SearchHistory) mHistoryList.get(position);
            // Every occurrence of the key gets the selected colour. For example, key "ab" in
            // "abcab" colours characters 0–1 and 3–4.
            SpannableString str = new SpannableString(item.history_context);
            // Highlight the search key literally, not as a regular expression
            Pattern pattern = Pattern.compile(Pattern.quote(mSearchKey));
            Matcher matcher = pattern.matcher(str);
            while (matcher.find()) {
                str.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.search_type_title_txt_color_selected)), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            holder.tv_search_his_name.setText(str);

            // Listeners are set again on every getView call because a recycled row may now show a
            // different item.
            holder.btn_del_search_ret.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The item is removed from the local list first. The server delete by text
                    // follows and its result is ignored, so after a failed delete the row stays
                    // gone until the next load.
                    mHistoryList.remove(item);
                    adapter.notifyDataSetChanged();

                    Api2.Search().delSearchHistoryBy(item.history_context)
                            .subscribe(new SubscriberBase<Boolean>() {
                                @Override
                                public void doOnCompleted() {

                                }

                                @Override
                                public void doOnError(Throwable e) {

                                }
                            });
                }
            });

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getEventListener is used without a null check, so a listener must be set
                    // before any row is clicked.
                    getEventListener().OnHistoryItemClick(item.history_context);
                }
            });
            return convertView;
        }

        class MyViewHolder {
            @InjectView(R.id.tvSearchHistoryName)
            TextView tv_search_his_name;
            @InjectView(R.id.btnDelSearchResult)
            ImageButton btn_del_search_ret;

            MyViewHolder(View view) {
                ButterKnife.inject(this, view);
            }
        }
    }

    /**
     * The positive button empties the list at once and asks the server to clear all history; the
     * negative button only closes the dialog.
     */
    private AlertDialog getClearNoticeDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        AlertDialog alert_dialog = builder.setTitle(getResources().getString(R.string.search_is_clear_his))
                .setPositiveButton(getResources().getString(R.string.search_clear_text), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        mHistoryList.clear();
                        adapter.notifyDataSetChanged();
                        Api2.Search().clearSearchHistory()
                                .subscribe(new SubscriberBase<Boolean>() {
                                    @Override
                                    public void doOnCompleted() {

                                    }

                                    @Override
                                    public void doOnError(Throwable e) {
                                    }
                                });
                    }
                }).setNegativeButton(getResources().getString(R.string.search_cancel_clear), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .create();

        return alert_dialog;
    }

}
