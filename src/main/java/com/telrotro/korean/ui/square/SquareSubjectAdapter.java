/*
 * Adapts a list of recommended groups to RecyclerView rows. Each row shows a sized thumbnail and a
 * description, and a tap opens SubjectDetailActivity with the group's id. The public list is
 * cleared and extended directly by the owning activity, which then calls notifyDataSetChanged.
 */
package com.telrotro.korean.ui.square;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.github.siyamed.shapeimageview.mask.PorterShapeImageView;
import com.telrotro.korean.R;
import com.telrotro.korean.devices.DisplayAdapter;
import com.telrotro.korean.dto.square.RecommendGroupInfoItem;
import com.telrotro.korean.parser.GsonHelper;
import com.squareup.picasso.PicassoEx;

import java.util.List;

public class SquareSubjectAdapter extends RecyclerView.Adapter<SquareSubjectAdapter.ActivityView> {
    public List<RecommendGroupInfoItem> list;
    private Context mContext;
    private LayoutInflater mInflater;

    public SquareSubjectAdapter(List<RecommendGroupInfoItem> list, Context context) {
        mContext = context;
        this.list = list;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public SquareSubjectAdapter.ActivityView onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Rows are inflated without being attached, because the RecyclerView adds them itself.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.square_subject_item, viewGroup, false);
        return new ActivityView(v);
    }

    @Override
    public void onBindViewHolder(SquareSubjectAdapter.ActivityView activityView, int i) {
        final RecommendGroupInfoItem recommendGroupInfoItem = list.get(i);
        // Image fills the width minus margins, kept at a 600x240 aspect ratio
        int width = DisplayAdapter.getWidthPixels() - DisplayAdapter.dip2px(mContext, 20);
        // Example: on a 1080px-wide screen at density 3, the 20dp margin is 60px, so width is 1020
        // and height is 1020*240/600 = 408.
        int height = (width * 240) / 600;
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,  height);
        activityView.activity_image.setLayoutParams(lp);
        // Reads the thumbnail entry under the 600x240 key, matching the ratio used for the image
        // size.
        String photo_other = GsonHelper.getAsString(recommendGroupInfoItem.thumbnail, "600x240");
        PicassoEx.with(mContext).load(photo_other).into(activityView.activity_image);
        activityView.activity_name.setText(recommendGroupInfoItem.description);
        // A new listener is set on each bind, so a reused holder always opens the group it
        // currently shows.
        activityView.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, SubjectDetailActivity.class);
                intent.putExtra("group_id", recommendGroupInfoItem.recommend_group_id);
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty rather than failing.
        return list == null ? 0 : list.size();
    }

    public static class ActivityView extends RecyclerView.ViewHolder {


        @InjectView(R.id.activity_image)
        PorterShapeImageView activity_image;
        @InjectView(R.id.activity_name)
        TextView activity_name;
        /**
         * Holds the same view passed to the ViewHolder constructor, under a field that shadows
         * ViewHolder's own itemView.
         */
        View itemView;

        public ActivityView(View itemView) {
            super(itemView);
            this.itemView = itemView;
            ButterKnife.inject(this, itemView);
        }
    }

}
