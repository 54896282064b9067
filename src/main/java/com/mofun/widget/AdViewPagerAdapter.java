package com.mofun.widget;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.PicassoEx;
import com.telrotro.korean.dto.activity.Activity;
import com.telrotro.korean.parser.GsonHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告轮播适配器：activitys 中每一项（活动或广告）对应一页图片，该项存放在图片的 tag 中；活动页显示它的 600x240 图。
 */
public class AdViewPagerAdapter extends PagerAdapter {
    public List<Object> activitys = new ArrayList<Object>();

    @Override
    public int getCount() {
        return activitys.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(container.getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setTag(activitys.get(position));
        if (activitys.get(position) instanceof Activity) {
            PicassoEx.with(container.getContext())
                    .load(GsonHelper.getAsString(((Activity) activitys.get(position)).thumbnail, "600x240")).into(imageView);
        }
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
