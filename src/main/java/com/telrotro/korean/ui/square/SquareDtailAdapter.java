/*
 * Shows MicroBlogDetail posts in a RecyclerView using one of four row layouts, chosen by the menu
 * value given to the constructor, so all rows of one adapter share a holder type.
 * onCreateViewHolder inflates that layout and builds the holder, whose constructor runs
 * ButterKnife injection. onBindViewHolder fills the shared user, title and counter views, then the
 * menu-specific parts, and wires clicks to the user home, dubbing show or explanation screens.
 * Explanation rows with audio go through setAudioItem, which tracks the one started AudioItem and
 * its position in adapter fields and gives each item the CustomAudioPlayer passed in.
 */
package com.telrotro.korean.ui.square;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.telrotro.korean.R;
import com.telrotro.korean.devices.DisplayAdapter;
import com.telrotro.korean.dto.microblog.ExplanationShowAttach;
import com.telrotro.korean.dto.microblog.MicroBlogDetail;
import com.telrotro.korean.parser.GsonHelper;
import com.telrotro.korean.ui.microblog.DubbingShowActivity;
import com.telrotro.korean.ui.microblog.ExplainContentActivity;
import com.telrotro.korean.ui.personal.UserHomePageActivity;
import com.telrotro.korean.widget.AudioItem;
import com.telrotro.korean.widget.CustomAudioPlayer;
import com.squareup.picasso.PicassoEx;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

/**
 * The type parameter is the base holder, and bind code casts down to the subclass that matches
 * menu. This works only because creation and binding test the same menu value in the same order.
 */
public class SquareDtailAdapter extends RecyclerView.Adapter<SquareDtailAdapter.SquareDetailView> {

    /**
     * Public and read on every bind and by getItemCount, where null counts as zero rows. Callers
     * that change it must notify the adapter themselves.
     */
    public List<MicroBlogDetail> list;
    /**
     * Compared against RecommandActivity constants in both onCreateViewHolder and
     * onBindViewHolder. Nothing in this class changes it after construction, which keeps the
     * holder type fixed for all rows.
     */
    private int menu;//菜单

    /**
     * Shared player handed to every explanation AudioItem in setAudioItem.
     */
    private CustomAudioPlayer audioPlayer;

    /**
     * Values of attachment.dub.status, tested when a dubbing post has no partner yet. They decide
     * whether the second avatar is hidden or shows a male or female placeholder.
     */
    private static final int AUDIO_SELF = -1;// 本人
    private static final int AUDIO_REQUEST_NEUTER = 0;// 中性求配音
    private static final int AUDIO_REQUEST_MALE = 1;// 男性求配音
    private static final int AUDIO_REQUEST_FEMALE = 2;// 女性求配音
    private static final int AUDIO_MORE = 3;// 更多

    /**
     * The AudioItem last started by a click, together with the adapter position it was bound to.
     * Both are shared across rows so the playing state can follow the position rather than a
     * recycled view.
     */
    private AudioItem playAudioItem;
    /**
     * Starts at -1, which matches no row until something is played.
     */
    private int playPosition = -1;

    /**
     * Values of MicroBlogDetail.attachment_type that decide the title line: 3 shows the dubbed
     * section's name and 4 shows the post content.
     */
    private static final int AUDIO_SHOW = 3;
    private static final int EXPLAIN_SHOW = 4;

    private Context mContext;
    private LayoutInflater mInflater;

    /**
     * The context starts the activities opened from row clicks and also serves Picasso and dp
     * conversion.
     */
    public SquareDtailAdapter(List<MicroBlogDetail> list, Context context, int menu, CustomAudioPlayer audioPlayer) {
        mContext = context;
        this.list = list;
        this.menu = menu;
        this.audioPlayer = audioPlayer;
        mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public SquareDetailView onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        View v;
        SquareDetailView squareDetailView = null;
        // HOT_AUDIO and REQUEST_COOPERATION share the hot-audio layout and holder. Each branch
        // here must match the one in onBindViewHolder, which casts the holder to the same class.
        if (menu == RecommandActivity.HOT_AUDIO || menu == RecommandActivity.REQUEST_COOPERATION) {
            // Inflating with the parent but with attachToRoot false gives the row the parent's
            // layout params without adding it, because RecyclerView adds the row itself.
            v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.square_detail_item_hot_audio, viewGroup, false);
            squareDetailView = new HotAudioViewHolder(v);
        } else if (menu == RecommandActivity.HOT_EXPLAIN) {
            v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.square_detail_item_hot_explain, viewGroup, false);
            squareDetailView = new HotExplainViewHolder(v);
        } else if (menu == RecommandActivity.NEW_AUDIO) {
            v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.square_detail_item_new_audio, viewGroup, false);
            squareDetailView = new NewAudioViewHolder(v);
        } else if (menu == RecommandActivity.NEW_EXPLAIN) {
            v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.square_detail_item_new_explain, viewGroup, false);
            squareDetailView = new NewExplainViewHolder(v);
        }
        return squareDetailView;
    }

    @Override
    public void onBindViewHolder(final SquareDetailView holder, final int position) {
        // list.get throws if position is outside the list, so the list must not shrink without the
        // adapter being notified.
        final MicroBlogDetail microBlogDetail = list.get(position);

        // GsonHelper reads a string from the user's photo data for "130x130", and Picasso loads
        // that into the round avatar.
        String photo = GsonHelper.getAsString(microBlogDetail.user_info.photo, "130x130");
        PicassoEx.with(mContext).load(photo).into(holder.user_photo);
        // A new listener is set on every bind so that a recycled row opens the home page of the
        // user it now shows, not the user from the earlier post.
        holder.user_photo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, UserHomePageActivity.class);
                intent.putExtra("user_id", microBlogDetail.user_info.getId());
                mContext.startActivity(intent);
            }
        });
        holder.user_name.setText(microBlogDetail.user_info.getName());
        // For any other attachment type the title is not set here and keeps the text it already
        // had.
        if (microBlogDetail.attachment_type == AUDIO_SHOW) {
            holder.show_name.setText(microBlogDetail.attachment.dub.section_info.name);
        } else if (microBlogDetail.attachment_type == EXPLAIN_SHOW) {
            holder.show_name.setText(microBlogDetail.content);
        }

        // Counts are joined to an empty string so setText gets text; given an int,
        // TextView.setText(int) would treat it as a string resource id.
        holder.praise_count.setText("" + microBlogDetail.praise);
        holder.view_count.setText("" + microBlogDetail.view_num);
        holder.comment_count.setText("" + microBlogDetail.comment_num);
        holder.square_detail_time.setText(microBlogDetail.intv);

        // On hot-audio and cooperation rows, a tap anywhere on the row opens DubbingShowActivity
        // for this post, and the second avatar shows the dubbing partner or a placeholder.
        if (menu == RecommandActivity.HOT_AUDIO || menu == RecommandActivity.REQUEST_COOPERATION) {
            HotAudioViewHolder hotAudioViewHolder = (HotAudioViewHolder) holder;
            hotAudioViewHolder.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, DubbingShowActivity.class);
                    intent.putExtra("msg_id", microBlogDetail.msg_id);
                    mContext.startActivity(intent);
                }
            });
            // Rank badge from the list position; see setNum.
            setNum(hotAudioViewHolder.num, position);
            // Visibility, listener and clickability are reset first because the holder may come
            // from a row where the avatar was hidden or clickable. setOnClickListener makes a view
            // clickable even with a null listener, so clickability is turned off after it.
            hotAudioViewHolder.user_photo_other.setVisibility(View.VISIBLE);
            hotAudioViewHolder.user_photo_other.setOnClickListener(null);
            hotAudioViewHolder.user_photo_other.setClickable(false);
            // When allow_dubbing is 1 and there is no partner yet, status picks the placeholder.
            // For example, status 2 shows the female picture, -1 hides the avatar, and 0 or any
            // other value shows the male picture.
            if (microBlogDetail.attachment.dub.allow_dubbing == 1) {
                if (microBlogDetail.attachment.dub.partner_user_info != null) {
                    // The partner avatar uses the smaller "80x80" photo entry, and tapping it
                    // opens the partner's home page.
                    String photo_other = GsonHelper.getAsString(microBlogDetail.attachment.dub.partner_user_info.photo, "80x80");
                    PicassoEx.with(mContext).load(photo_other).into(hotAudioViewHolder.user_photo_other);
                    hotAudioViewHolder.user_photo_other.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(mContext, UserHomePageActivity.class);
                            intent.putExtra("user_id", microBlogDetail.attachment.dub.partner_user_info.getId());
                            mContext.startActivity(intent);
                        }
                    });
                } else {
                    if (microBlogDetail.attachment.dub.status == AUDIO_SELF) {

                        hotAudioViewHolder.user_photo_other.setVisibility(View.GONE);

                    } else if (microBlogDetail.attachment.dub.status == AUDIO_REQUEST_MALE) {

                        hotAudioViewHolder.user_photo_other.setImageResource(R.drawable.pic_square_mofundshow_male);

                    } else if (microBlogDetail.attachment.dub.status == AUDIO_REQUEST_FEMALE) {

                        hotAudioViewHolder.user_photo_other.setImageResource(R.drawable.pic_square_mofundshow_female);

                    } else {
                        hotAudioViewHolder.user_photo_other.setImageResource(R.drawable.pic_square_mofundshow_male);
                    }
                }

            } else if (microBlogDetail.attachment.dub.partner_user_info != null) {

                String photo_other = GsonHelper.getAsString(microBlogDetail.attachment.dub.partner_user_info.photo, "80x80");
                PicassoEx.with(mContext).load(photo_other).into(hotAudioViewHolder.user_photo_other);
                hotAudioViewHolder.user_photo_other.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(mContext, UserHomePageActivity.class);
                        intent.putExtra("user_id", microBlogDetail.attachment.dub.partner_user_info.getId());
                        mContext.startActivity(intent);
                    }
                });


            } else {
                hotAudioViewHolder.user_photo_other.setVisibility(View.GONE);
            }
        } else if (menu == RecommandActivity.HOT_EXPLAIN) {

            // Hot-explanation rows show a rank badge and a preview built from the explanation's
            // content list, and a tap opens ExplainContentActivity.
            HotExplainViewHolder hotExplainViewHolder = (HotExplainViewHolder) holder;
            setNum(hotExplainViewHolder.num, position);
            // A post without an explanation hides all three preview parts and clears the row's
            // click listener, so a recycled row opens nothing.
            if (microBlogDetail.attachment.expl != null) {

                ExplanationShowAttach.ContentInfo explText = null;
                ExplanationShowAttach.ContentInfo explImage = null;
                ExplanationShowAttach.ContentInfo explAudio = null;
                // Keeps one part of each type: the first text and the first audio win, while each
                // pic overwrites the previous one, so the last picture is kept. For example,
                // content [text A, pic P1, text B, pic P2, audio X] yields A, P2 and X. Parts of
                // any other type are ignored.
                for (ExplanationShowAttach.ContentInfo contentInfo : microBlogDetail.attachment.expl.content) {

                    if (contentInfo.type.equals("text")) {
                        if (explText == null) {
                            explText = contentInfo;
                        }
                    } else if (contentInfo.type.equals("pic")) {
                        explImage = contentInfo;
                    } else if (contentInfo.type.equals("audio")) {
                        if (explAudio == null) {
                            explAudio = contentInfo;
                        }
                    }

                }
                // Missing text hides the preview line so that old text from a recycled row is not
                // left visible.
                if (explText != null) {
                    hotExplainViewHolder.square_detail_content.setVisibility(View.VISIBLE);
                    hotExplainViewHolder.square_detail_content.setText(explText.value.content);
                } else {
                    hotExplainViewHolder.square_detail_content.setVisibility(View.GONE);
                }

                // teach only marks that the explanation has a picture; the picture itself is not
                // loaded here.
                if (explImage == null) {
                    hotExplainViewHolder.teach.setVisibility(View.GONE);
                } else {
                    // While the picture marker is shown, the title is capped at the screen width
                    // minus 110 dp converted to pixels. For example, if 110 dp converts to 330 px
                    // on a 1080 px wide screen, the cap is 750 px.
                    int maxWidth = DisplayAdapter.getWidthPixels() - DisplayAdapter.dip2px(mContext, 110);
                    hotExplainViewHolder.show_name.setMaxWidth(maxWidth);
                    hotExplainViewHolder.teach.setVisibility(View.VISIBLE);
                }

                if (explAudio == null) {
                    hotExplainViewHolder.square_detail_audio.setVisibility(View.GONE);
                } else {
                    // setAudioItem makes the audio item visible again, undoing any GONE set on an
                    // earlier bind.
                    setAudioItem(hotExplainViewHolder.square_detail_audio, explAudio, position);
                }

                // The row click passes msg_id and section_id as longs and referer "list" in a
                // Bundle.
                hotExplainViewHolder.view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, ExplainContentActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putLong("msg_id", microBlogDetail.msg_id);
                        bundle.putLong("section_id", microBlogDetail.attachment.expl.section_id);
                        bundle.putString("referer", "list");
                        intent.putExtras(bundle);
                        mContext.startActivity(intent);
                    }
                });
            } else {
                hotExplainViewHolder.square_detail_content.setVisibility(View.GONE);
                hotExplainViewHolder.teach.setVisibility(View.GONE);
                hotExplainViewHolder.square_detail_audio.setVisibility(View.GONE);
                hotExplainViewHolder.view.setOnClickListener(null);
            }

        } else if (menu == RecommandActivity.NEW_AUDIO) {

            // New-audio rows have no rank badge. The whole row opens DubbingShowActivity, and the
            // partner avatar gets no click listener of its own.
            NewAudioViewHolder newAudioViewHolder = (NewAudioViewHolder) holder;
            newAudioViewHolder.user_photo_other.setVisibility(View.VISIBLE);
            newAudioViewHolder.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, DubbingShowActivity.class);
                    intent.putExtra("msg_id", microBlogDetail.msg_id);
                    mContext.startActivity(intent);
                }
            });
            // Unlike the hot-audio branch, a status other than -1, 1 or 2 hides the avatar here,
            // and a post that does not allow dubbing hides it even when there is a partner. For
            // example, status 0 shows the male picture in a hot row but nothing in a new row.
            if (microBlogDetail.attachment.dub.allow_dubbing == 1) {
                if (microBlogDetail.attachment.dub.partner_user_info != null) {
                    String photo_other = GsonHelper.getAsString(microBlogDetail.attachment.dub.partner_user_info.photo, "80x80");
                    PicassoEx.with(mContext).load(photo_other).into(newAudioViewHolder.user_photo_other);
                } else {
                    if (microBlogDetail.attachment.dub.status == AUDIO_SELF) {

                        newAudioViewHolder.user_photo_other.setVisibility(View.GONE);

                    } else if (microBlogDetail.attachment.dub.status == AUDIO_REQUEST_MALE) {

                        newAudioViewHolder.user_photo_other.setImageResource(R.drawable.pic_square_mofundshow_male);

                    } else if (microBlogDetail.attachment.dub.status == AUDIO_REQUEST_FEMALE) {

                        newAudioViewHolder.user_photo_other.setImageResource(R.drawable.pic_square_mofundshow_female);

                    } else {
                        newAudioViewHolder.user_photo_other.setVisibility(View.GONE);
                    }
                }

            } else {

                newAudioViewHolder.user_photo_other.setVisibility(View.GONE);
            }


        } else if (menu == RecommandActivity.NEW_EXPLAIN) {
            // Uses the same preview rules as the hot-explain branch but without a rank badge. The
            // click target is mContent rather than the whole row, and the title cap subtracts 60
            // dp instead of 110 dp.
            NewExplainViewHolder newExplainViewHolder = (NewExplainViewHolder) holder;
            if (microBlogDetail.attachment.expl != null) {

                ExplanationShowAttach.ContentInfo explText = null;
                ExplanationShowAttach.ContentInfo explImage = null;
                ExplanationShowAttach.ContentInfo explAudio = null;
                // Same selection as above: the first text, the last pic and the first audio.
                for (ExplanationShowAttach.ContentInfo contentInfo : microBlogDetail.attachment.expl.content) {

                    if (contentInfo.type.equals("text")) {
                        if (explText == null) {
                            explText = contentInfo;
                        }
                    } else if (contentInfo.type.equals("pic")) {
                        explImage = contentInfo;
                    } else if (contentInfo.type.equals("audio")) {
                        if (explAudio == null) {
                            explAudio = contentInfo;
                        }
                    }

                }
                if (explText != null) {
                    newExplainViewHolder.square_detail_content.setVisibility(View.VISIBLE);
                    newExplainViewHolder.square_detail_content.setText(explText.value.content);
                } else {
                    newExplainViewHolder.square_detail_content.setVisibility(View.GONE);
                }

                if (explImage == null) {
                    newExplainViewHolder.teach.setVisibility(View.GONE);
                } else {
                    int maxWidth = DisplayAdapter.getWidthPixels() - DisplayAdapter.dip2px(mContext, 60);
                    newExplainViewHolder.show_name.setMaxWidth(maxWidth);
                    newExplainViewHolder.teach.setVisibility(View.VISIBLE);
                }

                if (explAudio == null) {
                    newExplainViewHolder.square_detail_audio.setVisibility(View.GONE);
                } else {
                    setAudioItem(newExplainViewHolder.square_detail_audio, explAudio, position);
                }

                newExplainViewHolder.mContent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, ExplainContentActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putLong("msg_id", microBlogDetail.msg_id);
                        bundle.putLong("section_id", microBlogDetail.attachment.expl.section_id);
                        bundle.putString("referer", "list");
                        intent.putExtras(bundle);
                        mContext.startActivity(intent);
                    }
                });
            } else {
                newExplainViewHolder.square_detail_content.setVisibility(View.GONE);
                newExplainViewHolder.teach.setVisibility(View.GONE);
                newExplainViewHolder.square_detail_audio.setVisibility(View.GONE);
                newExplainViewHolder.mContent.setOnClickListener(null);
            }
        }
    }

    /**
     * Binds one explanation audio row and carries playback state across recycling. Rows are
     * matched by the position kept in the view's tag, because the same AudioItem may be rebound to
     * another position. In the click handler isPlay STOP leads to start and PLAY to stop.
     */
    private void setAudioItem(final AudioItem audioItem, ExplanationShowAttach.ContentInfo explAudio, final int position) {
        // Before its tag is overwritten below, this view's old position is compared with the
        // shared playing state.
        if (playAudioItem != null) {
            // If this AudioItem last showed another position while some item is playing, its own
            // display is reset to stopped, so a recycled view does not keep the play state of the
            // row it left.
            if (audioItem.getTag() != null && position != (Integer) audioItem.getTag()) {
                if (playAudioItem.isPlay != AudioItem.STOP) {
                    audioItem.stopState();
                }
            }

            // When the playing row comes back in a different view, the playing item is linked to
            // this view through setStatePlayAudioItem and then startStatePlayAudio is called. For
            // example, if row 5 plays, scrolls away and returns in another AudioItem, playPosition
            // is 5, so the new view is linked.
            if (playAudioItem.isPlay != AudioItem.STOP) {

                if (position == playPosition) {
                    playAudioItem.setStatePlayAudioItem(audioItem);
                    playAudioItem.startStatePlayAudio();
                }

            }

        }

        audioItem.setVisibility(View.VISIBLE);
        audioItem.setAudioTime(explAudio.value.time_length);
        audioItem.setMediaPath(explAudio.value.file);
        audioItem.setAudioPlayer(audioPlayer);
        // The tag must be set after the checks above, because they read the position this view had
        // before.
        audioItem.setTag(position);
        audioItem.setAudioClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The item last started is put back to its stopped state before this item's own
                // state is checked.
                if (playAudioItem != null) {
                    playAudioItem.stopState();
                }

                //停止或开始播放
                if (audioItem.isPlay == AudioItem.STOP) {
                    // Starting records this view and its position as the playing pair, which later
                    // binds compare against.
                    audioItem.startPlay();
                    playAudioItem = audioItem;
                    playPosition = position;
                } else if (audioItem.isPlay == AudioItem.PLAY) {
                    // A playing item is stopped through playAudioItem when one is recorded,
                    // otherwise directly. playAudioItem and playPosition stay as they are.
                    if (playAudioItem != null) {
                        playAudioItem.stopPlay();
                    } else {
                        audioItem.stopPlay();
                    }

                }

            }
        });
    }

    /**
     * Draws the rank badge. Position 0 shows "Top" on the top background in a 25 dp circle.
     * Position 1 shows "2" on the second-place background, and higher positions show position + 1
     * on the general background, both at 20 dp; for example, position 4 shows "5". Negative
     * positions leave the view unchanged.
     */
    private void setNum(TextView v, int position) {
        if (position == 0) {

            v.setText("Top");
            v.setBackgroundResource(R.drawable.circle_bg_top);
            // New RelativeLayout params replace the old ones on every call, so a recycled badge
            // changes size. They center the badge and only take effect when its parent is a
            // RelativeLayout.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(DisplayAdapter.dip2px(mContext, 25), DisplayAdapter.dip2px(mContext, 25));
            lp.addRule(RelativeLayout.CENTER_IN_PARENT);
            v.setLayoutParams(lp);
        } else if (position > 0) {
            v.setText("" + (position + 1));
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(DisplayAdapter.dip2px(mContext, 20), DisplayAdapter.dip2px(mContext, 20));
            lp.addRule(RelativeLayout.CENTER_IN_PARENT);
            v.setLayoutParams(lp);
            if (position == 1) {
                v.setBackgroundResource(R.drawable.circle_bg_second);
            } else {
                v.setBackgroundResource(R.drawable.circle_bg_more);
            }
        }

    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    public static class SquareDetailView extends RecyclerView.ViewHolder {

        View view;
        @InjectView(R.id.praise_count)
        TextView praise_count;
        @InjectView(R.id.view_count)
        TextView view_count;
        @InjectView(R.id.comment_count)
        TextView comment_count;
        @InjectView(R.id.user_photo)
        CircleImageView user_photo;
        @InjectView(R.id.user_name)
        TextView user_name;
        @InjectView(R.id.show_name)
        TextView show_name;
        @InjectView(R.id.square_detail_time)
        TextView square_detail_time;

        public SquareDetailView(View itemView) {
            super(itemView);
            view = itemView;

        }
    }

    /**
     * Hot-audio and cooperation row: adds a rank badge and a partner avatar on top of the shared
     * views.
     */
    public static class HotAudioViewHolder extends SquareDetailView {
        @InjectView(R.id.num)
        TextView num;
        @InjectView(R.id.user_photo_other)
        de.hdodenhof.circleimageview.CircleImageView user_photo_other;

        public HotAudioViewHolder(View itemView) {
            super(itemView);
            ButterKnife.inject(this, itemView);
        }
    }

    /**
     * New-audio row: adds only the partner avatar.
     */
    public static class NewAudioViewHolder extends SquareDetailView {
        @InjectView(R.id.user_photo_other)
        de.hdodenhof.circleimageview.CircleImageView user_photo_other;


        public NewAudioViewHolder(View itemView) {
            super(itemView);
            ButterKnife.inject(this, itemView);
        }
    }

    /**
     * Hot-explain row: adds a rank badge, a text preview, an audio item, a picture marker and a
     * content area.
     */
    public static class HotExplainViewHolder extends SquareDetailView {
        @InjectView(R.id.square_detail_content)
        TextView square_detail_content;
        @InjectView(R.id.square_detail_audio)
        AudioItem square_detail_audio;
        @InjectView(R.id.teach)
        ImageView teach;
        @InjectView(R.id.num)
        TextView num;
        @InjectView(R.id.content)
        RelativeLayout mContent;

        public HotExplainViewHolder(View itemView) {
            super(itemView);
            ButterKnife.inject(this, itemView);
            view = itemView;
        }
    }

    /**
     * New-explain row: the same preview views as the hot-explain row but without the rank badge,
     * and its click goes on mContent.
     */
    public static class NewExplainViewHolder extends SquareDetailView {
        @InjectView(R.id.square_detail_content)
        TextView square_detail_content;
        @InjectView(R.id.square_detail_audio)
        AudioItem square_detail_audio;
        @InjectView(R.id.teach)
        ImageView teach;
        @InjectView(R.id.content)
        RelativeLayout mContent;

        public NewExplainViewHolder(View itemView) {
            super(itemView);
            ButterKnife.inject(this, itemView);
        }
    }
}
