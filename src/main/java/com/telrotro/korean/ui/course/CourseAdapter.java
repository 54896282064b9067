/*
 * Binds a mixed list of courses and ads into a RecyclerView and forwards its scroll state changes
 * to a caller-supplied hook. Both item kinds use one layout. Binding fills it with name, section
 * count, difficulty icons and thumbnail, or with a fixed ad title and placeholder image. Taps
 * start activities through the owning fragment. The list is a public field, so callers fill it
 * directly and notify the adapter themselves; clear empties it and notifies.
 */
package com.telrotro.korean.ui.course;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.PicassoEx;
import com.telrotro.korean.R;
import com.telrotro.korean.dao.Course;
import com.telrotro.korean.parser.GsonHelper;
import com.telrotro.korean.ui.WebViewActivity;
import com.telrotro.korean.ui.section.SectionsActivity;
import com.telrotro.korean.widget.ResourceUtils;
import com.youdao.sdk.nativeads.NativeResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个分类的课程网格。mCourseList 里是 dao.Course（类型 1，占一列）和有道原生广告
 * NativeResponse（类型 0，占满两列）。点课程进入它的片段列表 SectionsActivity。
 */
public class CourseAdapter extends RecyclerView.Adapter<CourseAdapter.ViewHolder> {

    /**
     * Called with the new state on every scroll state change of the RecyclerView given to the
     * constructor.
     */
    public interface ScrollAnimation {
        void animation(RecyclerView recyclerView, int newState);
    }

    /**
     * Only Course and NativeResponse items may go in, since onBindViewHolder casts every item that
     * is not a Course to NativeResponse.
     */
    public List<Object> mCourseList = new ArrayList<>();
    /**
     * Activities are started through this fragment rather than through the item view's context.
     */
    private final CourseMainContentFragment mFragment;

    public CourseAdapter(CourseMainContentFragment fragment, RecyclerView recyclerView, final ScrollAnimation scrollAnimation) {
        mFragment = fragment;
        // 宿主另用 setOnScrollListener 做翻页，这里用 add 不会顶掉它
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                scrollAnimation.animation(recyclerView, newState);
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        // The type is only a tag for callers such as a span lookup; onCreateViewHolder inflates
        // the same layout for both values.
        return mCourseList.get(position) instanceof NativeResponse ? 0 : 1;
    }

    @Override
    public int getItemCount() {
        return mCourseList.size();
    }

    public void clear() {
        mCourseList.clear();
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.course_adapter_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final Object item = mCourseList.get(position);
        final Context context = holder.itemView.getContext();
        // Holders are recycled, so icons left by an earlier course are removed first; an ad leaves
        // the container empty.
        holder.difficulty.removeAllViews();
        if (item instanceof Course) {
            final Course course = (Course) item;
            holder.name.setText(course.getName());
            holder.info.setText(context.getString(R.string.course_section_count, course.getSection_count()));
            // One ImageView per indicator that ResourceUtils returns for the course's difficulty
            // is appended.
            for (ImageView img : ResourceUtils.getDifficultyIndicator(context, course.getDifficulty())) {
                holder.difficulty.addView(img);
            }
            // Loads the URL stored under the 502x295 key of the course's thumbnail JSON; the 16:9
            // picture shows while loading and on failure.
            PicassoEx.with(context).load(GsonHelper.getAsString(course.getThumbnail(), "502x295"))
                    .placeholder(R.drawable.pic_16x9).error(R.drawable.pic_16x9).into(holder.thumbnail);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, SectionsActivity.class);
                    intent.putExtra(SectionsActivity.COURSE_ID, course.getId());
                    // The extra under SectionsActivity.COURSE_ID tells the section list which
                    // course to open.
                    mFragment.startActivity(intent);
                }
            });
        } else {
            // 广告：非下载类的落地页在应用内网页打开（同 YoudaoAdUtil）
            final NativeResponse ad = (NativeResponse) item;
            holder.name.setText(R.string.course_ad_title);
            // Text and image are reset because a recycled holder may still show a course's info
            // and thumbnail.
            holder.info.setText("");
            holder.thumbnail.setImageResource(R.drawable.pic_16x9);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap on a download ad does nothing here. Other ads open their click
                    // destination in WebViewActivity under the extra key url.
                    if (!ad.isDownloadApk()) {
                        Intent intent = new Intent(context, WebViewActivity.class);
                        intent.putExtra("url", ad.getClickDestinationUrl());
                        mFragment.startActivity(intent);
                    }
                }
            });
        }
    }

    /**
     * Looks up the four child views once per inflated item, so binding does not search the view
     * tree again.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;
        TextView name;
        TextView info;
        ViewGroup difficulty;

        ViewHolder(View v) {
            super(v);
            thumbnail = (ImageView) v.findViewById(R.id.course_item_thumbnail);
            name = (TextView) v.findViewById(R.id.course_item_name);
            info = (TextView) v.findViewById(R.id.course_item_info);
            difficulty = (ViewGroup) v.findViewById(R.id.difficulty_indicator);
        }
    }
}
