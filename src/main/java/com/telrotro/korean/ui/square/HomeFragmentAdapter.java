/*
 * Feeds a RecyclerView whose position 0 is one shared header view and whose later positions each
 * show one entry of microBlogDetails. The constructor inflates the header once, wires its entries
 * and starts three independent loads: the star line, the home activities and a cached Youdao
 * native ad. The activities and the ad may arrive in either order. Each arrival stores its result
 * and calls updateAdBanner, which fills the banner only once activities are present. MsgViewHolder
 * holds the per-entry binding and navigation, and its static helpers are shared with the header's
 * hot dub row and with SubjectDetailActivity.
 */
package com.telrotro.korean.ui.square;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mofun.rx.SubscriberWithWeakHost;
import com.squareup.picasso.PicassoEx;
import com.telrotro.korean.R;
import com.telrotro.korean.dto.microblog.MicroBlogDetail;
import com.telrotro.korean.dto.section.SectionInfo;
import com.telrotro.korean.dto.square.RecommendListInfo;
import com.telrotro.korean.dto.square.Square;
import com.telrotro.korean.parser.GsonHelper;
import com.telrotro.korean.server.api3.SquareApi;
import com.telrotro.korean.server.api3.StarVoiceApi;
import com.telrotro.korean.ui.microblog.DubbingShowActivity;
import com.telrotro.korean.ui.microblog.ExplainContentActivity;
import com.telrotro.korean.ui.personal.UserHomePageActivity;
import com.telrotro.korean.ui.star.StarRankActivity;
import com.telrotro.korean.ui.star.StarVoiceActivity;
import com.telrotro.korean.util.SubscriberBase;
import com.telrotro.korean.util.YoudaoAdUtil;
import com.telrotro.korean.widget.AdvertismentScrollBanner;
import com.youdao.sdk.nativeads.NativeErrorCode;
import com.youdao.sdk.nativeads.NativeResponse;
import com.youdao.sdk.nativeads.YouDaoCacheNative;
import com.youdao.sdk.nativeads.YouDaoNative;

import java.util.List;

import de.hdodenhof.circleimageview.CircleImageView;
import rx.android.schedulers.AndroidSchedulers;

/**
 * 首页推荐列表：第 0 项是头部（广场入口、明星声音、热门配音、活动广告轮播），其后每项是一条
 * 推荐的配音秀或讲解秀。
 */
public class HomeFragmentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final String YOUDAO_PLACEMENT_ID = "YOUR_YOUDAO_PLACEMENT_ID";
    /**
     * View types used by getItemViewType: position 0 gets TYPE_HEADER and every other position
     * gets TYPE_MSG.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_MSG = 1;

    /**
     * Read by bindHotDubs on every header bind, so replacing this public field and then notifying
     * the adapter redraws the hot dub row.
     */
    public Square square;
    /**
     * Entry i of this list is shown at adapter position i + 1, because position 0 is the header;
     * getItemCount treats null as an empty list.
     */
    public List<MicroBlogDetail> microBlogDetails;
    public View voice_;
    public TextView voice_text_;
    public TextView voice_more_;
    public AdvertismentScrollBanner adBanner;
    public YouDaoCacheNative youdaoNative;

    private final Activity mActivity;
    /**
     * Inflated once, with the RecyclerView as layout parent but not attached to it;
     * onCreateViewHolder wraps this same view, so the header is never inflated again.
     */
    private final View mHeader;
    private final LinearLayout mHotDubs;
    /**
     * Set by ActivitiesSubscriber and null until the home activities arrive; updateAdBanner treats
     * null and empty alike.
     */
    private List<com.telrotro.korean.dto.activity.Activity> mActivities;
    /**
     * Set when the Youdao ad loads and otherwise null, in which case updateAdBanner passes null
     * for the ad.
     */
    private NativeResponse mAd;

    public HomeFragmentAdapter(Square square, RecommendListInfo recommendListInfo, Activity activity, RecyclerView recyclerView) {
        this.square = square;
        this.microBlogDetails = recommendListInfo.list;
        mActivity = activity;
        mHeader = LayoutInflater.from(activity).inflate(R.layout.home_fragment_adapter_header, recyclerView, false);
        mHotDubs = (LinearLayout) mHeader.findViewById(R.id.home_hot_dubs);
        mHeader.findViewById(R.id.home_square_entry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.startActivity(new Intent(mActivity, RecommandActivity.class));
            }
        });
        voice_ = mHeader.findViewById(R.id.home_star_voice);
        voice_text_ = (TextView) mHeader.findViewById(R.id.home_star_voice_text);
        voice_more_ = (TextView) mHeader.findViewById(R.id.home_star_voice_more);
        initStarVoice(voice_, voice_text_, voice_more_);

        // 活动图按 600x240 的比例
        adBanner = new AdvertismentScrollBanner(activity, (LinearLayout) mHeader.findViewById(R.id.home_ad_place), 600, 240);
        // The subscriber keeps the adapter only as a weak host and checks it before use, so a
        // response that arrives late does not hold the adapter in memory.
        SquareApi.getActivity("home").observeOn(AndroidSchedulers.mainThread()).subscribe(new ActivitiesSubscriber(this));
        // A load failure is ignored: mAd stays null, and a banner update triggered by the
        // activities goes ahead without an ad.
        youdaoNative = YoudaoAdUtil.loadAdCache(activity, YOUDAO_PLACEMENT_ID, null, new YouDaoNative.YouDaoNativeNetworkListener() {
            @Override
            public void onNativeLoad(NativeResponse nativeResponse) {
                // The ad is stored before the update, so a banner update triggered later by the
                // activities also includes it.
                mAd = nativeResponse;
                updateAdBanner();
            }

            @Override
            public void onNativeFail(NativeErrorCode errorCode) {
            }
        });
    }

    /**
     * 明星声音入口：显示一句可以模仿的明星台词（每次回到首页换一句），点击去录音比对，
     * “更多”去明星排行。
     */
    public void initStarVoice(View voice, final TextView voiceText, TextView voiceMore) {
        voice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.startActivity(new Intent(mActivity, StarVoiceActivity.class));
            }
        });
        voiceMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.startActivity(new Intent(mActivity, StarRankActivity.class));
            }
        });
        // Each construction of the adapter requests the line once; a null item leaves the text
        // view unchanged.
        StarVoiceApi.getStarVoiceDialogue().observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SubscriberBase<StarVoiceApi.Dialogue>() {
                    @Override
                    public void doOnNext(StarVoiceApi.Dialogue item) {
                        if (item != null) {
                            voiceText.setText(mActivity.getString(R.string.home_star_voice_line, item.sentence, item.actor_name));
                        }
                    }
                });
    }

    /** 广告只能插在第一个活动之后，所以没有活动时不显示轮播 */
    void updateAdBanner() {
        // Either arrival order ends with both shown. If the ad comes first, nothing is drawn until
        // the activities arrive and call this again with the stored ad. If the activities come
        // first, the banner is drawn without the ad and redrawn when the ad arrives.
        if (mActivities != null && !mActivities.isEmpty()) {
            adBanner.updateBanner(mActivities, mAd);
        }
    }

    /**
     * Delivers the home activity list back to the adapter through a weak reference, so a slow
     * request cannot keep the adapter or its activity alive.
     */
    static class ActivitiesSubscriber extends SubscriberWithWeakHost<List<com.telrotro.korean.dto.activity.Activity>, HomeFragmentAdapter> {
        ActivitiesSubscriber(HomeFragmentAdapter host) {
            super(host);
        }

        @Override
        public void doOnNext(List<com.telrotro.korean.dto.activity.Activity> item) {
            // A null host means there is no adapter left to update, so the list is dropped.
            if (getHost() != null) {
                getHost().mActivities = item;
                getHost().updateAdBanner();
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? TYPE_HEADER : TYPE_MSG;
    }

    @Override
    public int getItemCount() {
        // The header is always counted. Example: three recommended entries give four rows, the
        // header at 0 and the entries at 1 to 3.
        return 1 + (microBlogDetails == null ? 0 : microBlogDetails.size());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            // The holder wraps the single mHeader view; this is possible because getItemViewType
            // gives the header type only to position 0.
            return new RecyclerView.ViewHolder(mHeader) {
            };
        }
        return MsgViewHolder.create(parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Each header bind, for example after notifyDataSetChanged, rebuilds the hot dub row from
        // the current square.
        if (position == 0) {
            bindHotDubs();
        } else {
            ((MsgViewHolder) holder).bind(microBlogDetails.get(position - 1));
        }
    }

    /** 热门配音（square.msg_dub_list）横排 */
    private void bindHotDubs() {
        // Clearing first keeps repeated binds from appending a second copy of the row.
        mHotDubs.removeAllViews();
        if (square == null || square.msg_dub_list == null) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(mActivity);
        for (final MicroBlogDetail detail : square.msg_dub_list) {
            View item = inflater.inflate(R.layout.home_fragment_adapter_hot, mHotDubs, false);
            // Without a section, the dub's own text is used as the name and the thumbnail load
            // gets null, so the 16:9 placeholder stays.
            SectionInfo section = MsgViewHolder.sectionOf(detail);
            ((TextView) item.findViewById(R.id.home_hot_name)).setText(section == null ? detail.content : section.name);
            // Asks GsonHelper for the 330x186 entry of the section's thumbnail data.
            PicassoEx.with(mActivity).load(section == null ? null : GsonHelper.getAsString(section.thumbnail, "330x186"))
                    .placeholder(R.drawable.pic_16x9).into((ImageView) item.findViewById(R.id.home_hot_thumbnail));
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the same routing as a list entry, so a hot dub opens the same screen it
                    // would open from the list.
                    MsgViewHolder.open(v.getContext(), detail);
                }
            });
            mHotDubs.addView(item);
        }
    }

    /**
     * 一条配音秀/讲解秀：作者、时间、片段图和名称、内容、赞/评论/浏览数。点作者去他的主页，
     * 点条目打开配音秀或讲解秀。SubjectDetailActivity 也用它。
     */
    public static class MsgViewHolder extends RecyclerView.ViewHolder {
        CircleImageView userPhoto;
        TextView userName;
        TextView time;
        ImageView thumbnail;
        TextView type;
        TextView section;
        TextView content;
        /**
         * Public because bind always hides the note and SubjectDetailActivity shows it again
         * afterwards with its own text.
         */
        public TextView note;
        TextView counts;

        MsgViewHolder(View v) {
            super(v);
            userPhoto = (CircleImageView) v.findViewById(R.id.home_item_user_photo);
            userName = (TextView) v.findViewById(R.id.home_item_user_name);
            time = (TextView) v.findViewById(R.id.home_item_time);
            thumbnail = (ImageView) v.findViewById(R.id.home_item_thumbnail);
            type = (TextView) v.findViewById(R.id.home_item_type);
            section = (TextView) v.findViewById(R.id.home_item_section);
            content = (TextView) v.findViewById(R.id.home_item_content);
            note = (TextView) v.findViewById(R.id.home_item_note);
            counts = (TextView) v.findViewById(R.id.home_item_counts);
        }

        public static MsgViewHolder create(ViewGroup parent) {
            return new MsgViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.home_fragment_adapter_item, parent, false));
        }

        /**
         * A dub attachment takes precedence over an explanation. The result is null when there is
         * no attachment or when neither kind is set.
         */
        static SectionInfo sectionOf(MicroBlogDetail detail) {
            if (detail.attachment == null) {
                return null;
            }
            if (detail.attachment.dub != null) {
                return detail.attachment.dub.section_info;
            }
            return detail.attachment.expl == null ? null : detail.attachment.expl.section_info;
        }

        static void open(Context context, MicroBlogDetail detail) {
            Intent intent;
            // Explanation shows open ExplainContentActivity with the message id, the explanation's
            // section id and a "list" referer. Every other attachment type opens
            // DubbingShowActivity with only the message id.
            if (detail.attachment_type == MicroBlogDetail.EXPL_SHOW) {
                intent = new Intent(context, ExplainContentActivity.class);
                Bundle bundle = new Bundle();
                bundle.putLong("msg_id", detail.msg_id);
                bundle.putLong("section_id", detail.attachment.expl.section_id);
                bundle.putString("referer", "list");
                intent.putExtras(bundle);
            } else {
                intent = new Intent(context, DubbingShowActivity.class);
                intent.putExtra(DubbingShowActivity.MICRO_BLOG_MSG_ID, detail.msg_id);
            }
            context.startActivity(intent);
        }

        /**
         * Every view is set on each bind, including the empty section name and the hidden note,
         * because holders are recycled and would otherwise show the previous entry's values.
         */
        public void bind(final MicroBlogDetail detail) {
            final Context context = itemView.getContext();
            PicassoEx.with(context).load(GsonHelper.getAsString(detail.user_info.photo, "80x80"))
                    .placeholder(R.drawable.pic_avatar_placeholder).into(userPhoto);
            userName.setText(detail.user_info.getName());
            time.setText(detail.intv);
            SectionInfo info = sectionOf(detail);
            section.setText(info == null ? "" : info.name);
            // A missing section loads null, so the 16:9 placeholder shows; the same drawable is
            // used if loading the 590x332 image fails.
            PicassoEx.with(context).load(info == null ? null : GsonHelper.getAsString(info.thumbnail, "590x332"))
                    .placeholder(R.drawable.pic_16x9).error(R.drawable.pic_16x9).into(thumbnail);
            type.setText(detail.attachment_type == MicroBlogDetail.EXPL_SHOW ? R.string.fav_exp_title : R.string.fav_dub_title);
            content.setText(detail.content);
            note.setVisibility(View.GONE);
            // The counts string is formatted with praises, comments and views, in that order.
            counts.setText(context.getString(R.string.home_item_counts, detail.praise, detail.comment_num, detail.view_num));
            userPhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, UserHomePageActivity.class);
                    // The avatar opens the author's home page by user id, while a tap elsewhere on
                    // the row opens the show through open.
                    intent.putExtra(UserHomePageActivity.USER_ID, detail.user_info.getId());
                    context.startActivity(intent);
                }
            });
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    open(context, detail);
                }
            });
        }
    }
}
