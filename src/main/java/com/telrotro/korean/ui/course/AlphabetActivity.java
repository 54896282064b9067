/*
 * Shows a pronunciation chart of letters as a grid of square cells sized from the screen width,
 * with two tabs that rebuild the grid from two different title and content arrays of
 * AlphabetTable. Tapping a cell opens an AlphabetCover popup over it, 20 pixels larger than the
 * cell, and plays the letter's mp3 from assets through a single MediaPlayer that each new tap
 * replaces. Building the grid is deferred to a one-shot global layout listener. The popup and the
 * player are shared state: close and onBackPressed dismiss the popup, and onDestroy releases the
 * player.
 */
package com.telrotro.korean.ui.course;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.telrotro.korean.R;
import com.telrotro.korean.devices.DisplayAdapter;
import com.telrotro.korean.event.AppEvent;
import com.telrotro.korean.ui.ActionBarBaseActivity;
import com.telrotro.korean.widget.AlphabetLayout;
import com.telrotro.korean.widget.AlphabetTable;

import java.io.IOException;
import java.io.InputStream;

public class AlphabetActivity extends ActionBarBaseActivity {
    @InjectView(R.id.alphabet_table_1)
    ImageView mAlphabetTable1;
    @InjectView(R.id.alphabet_table_2)
    ImageView mAlphabetTable2;
    @InjectView(R.id.close_btn_wrapper)
    LinearLayout mCloseBtnWrapper;
    @InjectView(R.id.title_wrapper)
    FrameLayout mTitleWrapper;
    @InjectView(R.id.alphabet_title)
    LinearLayout mAlphabetTitle;
    @InjectView(R.id.alphabet_pool)
    AlphabetLayout mAlphabetPool;
    @InjectView(R.id.alphabet_content)
    ScrollView mAlphabetContent;
    @InjectView(R.id.show_big_word)
    TextView mShowBigWord;
    @InjectView(R.id.speaker_wrapper)
    LinearLayout mSpeakerWrapper;

    /**
     * Set when a popup is shown; close and onBackPressed dismiss the popup only when both this
     * flag and cover are set.
     */
    private boolean mIsShowCover = false;

    //popwindow对象 也就是弹出框
    private AlphabetCover cover;
    /**
     * At most one player exists at a time; sound releases the old one before creating the next,
     * and onDestroy releases the last.
     */
    private MediaPlayer player;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alphabet);
        ButterKnife.inject(this);
        getSupportActionBar().hide();
        AppEvent.onEvent("pronunciation_table_mypage_2_0");
        initAlphabet(AlphabetTable.alphabet_title_1, AlphabetTable.alphabet_content_1);
    }

    @OnClick(R.id.close_btn_wrapper)
    public void close() {
        // The popup is dismissed before finishing so it does not outlive the activity's window.
        if (mIsShowCover && cover != null) {
            cover.dismiss();
        }
        finish();
    }

    @OnClick(R.id.alphabet_table_1)
    public void showAlphabetTable1() {
        // The two tabs swap their selected and normal backgrounds to mark which table is showing,
        // and then the grid is rebuilt.
        mAlphabetTable1.setBackgroundResource(R.drawable.btn_tabbar_left_selected);
        mAlphabetTable2.setBackgroundResource(R.drawable.btn_tabbar_right_normal);
        initAlphabet(AlphabetTable.alphabet_title_1, AlphabetTable.alphabet_content_1);
    }

    @OnClick(R.id.alphabet_table_2)
    public void showAlphabetTable2() {
        mAlphabetTable1.setBackgroundResource(R.drawable.btn_tabbar_left_normal);
        mAlphabetTable2.setBackgroundResource(R.drawable.btn_tabbar_right_selected);
        AppEvent.onEvent("diphthong_pronunciation_table_mypage_2_0");
        initAlphabet(AlphabetTable.alphabet_title_2, AlphabetTable.alphabet_content_2);
    }

    private void initAlphabet(String[] head, final String[] content) {
        final String[] titles = head;
        // The header row's length fixes the column count for both the header and the content; an
        // empty head makes the divisions below throw ArithmeticException.
        final int mCountPerLine = titles.length;

        int width = DisplayAdapter.getWidthPixels();
        // Cells are square: on a 1080-pixel-wide screen with 6 columns, each cell is 180 by 180.
        final int mCellItemWidth = width / mCountPerLine;
        final int mCellItemHeight = width / mCountPerLine;

        // The pool's height is fixed at 19 cell rows whatever the content length, so 180-pixel
        // cells give 3420 pixels.
        ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(width, mCellItemHeight * 19);
        mAlphabetPool.setLayoutParams(params);

        // Building waits for a layout pass; the listener removes itself first so it runs once per
        // initAlphabet call, and each call adds a fresh listener.
        mAlphabetPool.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // removeOnGlobalLayoutListener is only available from Jelly Bean (API 16).
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    mAlphabetPool.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    mAlphabetPool.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }

                // fp sizes the image or text inside a cell one pixel narrower and shorter than lp,
                // which sizes the cell itself.
                FrameLayout.LayoutParams fp = new FrameLayout.LayoutParams(mCellItemWidth - 1, mCellItemHeight - 1);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(mCellItemWidth, mCellItemHeight);
                // Clearing first lets a tab switch replace the previous table instead of appending
                // to it.
                mAlphabetTitle.removeAllViews();
                for (int i = 0; i < titles.length; i++) {
                    final String word = titles[i];
                    FrameLayout pool = (FrameLayout) LayoutInflater.from(AlphabetActivity.this).inflate(R.layout.alphabet_img, null);
                    pool.setLayoutParams(lp);
                    final ImageView img = (ImageView) pool.findViewById(R.id.img);
                    img.setLayoutParams(fp);
                    try {
                        String alp = AlphabetTable.getPronounce(titles[i]);
                        // Letters with a pronunciation key get the normal-state image from assets
                        // and a tap handler; the rest get a plain grey cell with no handler.
                        if (!TextUtils.isEmpty(alp)) {
                            Drawable d = loadAssetDrawable("alphaimg/" + alp + "_normal.png");
                            img.setImageDrawable(d);
                            img.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    int[] location = new int[2];
                                    v.getLocationOnScreen(location);
                                    if (cover != null) {
                                        cover.dismiss();
                                        cover = null;
                                    }
                                    // The popup is 20 pixels larger than the cell in each
                                    // direction and is offset 10 pixels up and left, so it sits
                                    // centred over the tapped cell; any previous popup is
                                    // dismissed first so only one shows at a time.
                                    cover = new AlphabetCover(AlphabetActivity.this, word, mCellItemHeight + 20, mCellItemHeight + 20, true);
                                    cover.showAtLocation(v, Gravity.NO_GRAVITY, location[0] - 10, location[1] - 10);
                                    cover.update();
                                    mIsShowCover = true;
                                    sound(word);
                                }
                            });
                        } else {
                            img.setBackgroundColor(Color.parseColor("#f0f0f0"));
                        }
                    } catch (IOException e) {
                        // If the image fails to load, the cell is still added empty, and because
                        // the handler is set after the load, that cell gets no tap handler.
                        e.printStackTrace();
                    }
                    mAlphabetTitle.addView(pool);
                }

                mAlphabetPool.setCellWidth(mCellItemWidth);
                mAlphabetPool.setCellHeight(mCellItemHeight);
                mAlphabetPool.removeAllViews();
                ViewGroup.LayoutParams vp = new ViewGroup.LayoutParams(mCellItemWidth, mCellItemHeight);
                for (int i = 0; i < content.length; i++) {
                    final String word = content[i];
                    FrameLayout pool;
                    // The first cell of each row is a row-header image, which with six columns
                    // means indices 0, 6, 12 and so on; all other cells are text.
                    if (i % mCountPerLine == 0) {
                        pool = (FrameLayout) LayoutInflater.from(AlphabetActivity.this).inflate(R.layout.alphabet_img, null);
                        pool.setLayoutParams(lp);
                        final ImageView img = (ImageView) pool.findViewById(R.id.img);
                        img.setLayoutParams(fp);
                        try {
                            String alp = AlphabetTable.getPronounce(content[i]);
                            if (!TextUtils.isEmpty(alp)) {
                                Drawable d = loadAssetDrawable("alphaimg/" + alp + "_normal.png");
                                img.setImageDrawable(d);
                            } else {
                                img.setBackgroundColor(Color.parseColor("#f0f0f0"));
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        // Unlike in the header row, this handler is set even when the image is
                        // missing or failed to load.
                        img.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                int[] location = new int[2];
                                v.getLocationOnScreen(location);
                                if (cover != null) {
                                    cover.dismiss();
                                    cover = null;
                                }
                                cover = new AlphabetCover(AlphabetActivity.this, word, mCellItemHeight + 20, mCellItemHeight + 20, true);
                                cover.showAtLocation(v, Gravity.NO_GRAVITY, location[0] - 10, location[1] - 10);
                                cover.update();
                                mIsShowCover = true;
                                sound(word);
                            }
                        });
                    } else {
                        pool = (FrameLayout) LayoutInflater.from(AlphabetActivity.this).inflate(R.layout.alphabet_item, null);
                        pool.setLayoutParams(vp);
                        final TextView tv = (TextView) pool.findViewById(R.id.title);
                        tv.setText(word);
                        tv.setTextColor(Color.parseColor("#969696"));
                        tv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                int[] location = new int[2];
                                v.getLocationOnScreen(location);
                                if (cover != null) {
                                    cover.dismiss();
                                    cover = null;
                                }
                                // Passing false makes the popup show the letter as text rather
                                // than as an image.
                                cover = new AlphabetCover(AlphabetActivity.this, word, mCellItemHeight + 20, mCellItemHeight + 20, false);
                                cover.showAtLocation(v, Gravity.NO_GRAVITY, location[0] - 10, location[1] - 10);
                                cover.update();
                                mIsShowCover = true;
                                sound(word);
                            }
                        });
                        tv.setLayoutParams(fp);
                    }
                    mAlphabetPool.addView(pool);
                }
            }
        });
    }

    private void sound(String word) {
        // Stopping can throw IllegalStateException depending on the player's state; the exception
        // is caught so release still runs and frees the old player.
        if (player != null) {
            try {
                player.stop();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            player.release();
            player = null;
        }
        player = new MediaPlayer();
        try {
            // The clip is the asset alphabet/<pronunciation>.mp3; the descriptor is closed once it
            // has been handed to setDataSource.
            AssetFileDescriptor descriptor = getAssets().openFd("alphabet/" + AlphabetTable.getPronounce(word) + ".mp3");
            player.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(),
                    descriptor.getLength());
            descriptor.close();
            // prepareAsync returns at once and playback starts from onPrepared, so the caller does
            // not wait for preparation.
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                }
            });
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // After playback ends, the player is rewound to the start.
                    player.seekTo(0);
                }
            });
            player.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The stream is closed in finally whether decoding succeeds or throws.
     */
    private Drawable loadAssetDrawable(String path) throws IOException {
        InputStream in = getAssets().open(path);
        try {
            return Drawable.createFromStream(in, null);
        } finally {
            in.close();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the player's native resources.
        if (player != null) {
            player.release();
            player = null;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The popup is dismissed after the default back handling so it is not left over the
        // finishing activity.
        if (mIsShowCover && cover != null) {
            cover.dismiss();
        }
    }

    //自定义的PopupWindow
    public class AlphabetCover extends PopupWindow {
        private Context context;
        // 定义的弹出框宽高
        private int width;
        private int height;
        private String word;
        private boolean mIsShowImg;//是象形文字还是显示文字

        /**
         * Builds the popup for one letter at the given pixel size; mIsShowImg chooses the
         * selected-state image over the plain text.
         */
        public AlphabetCover(Context context, String word, int width, int height, boolean mIsShowImg) {
            super(context);
            this.width = width;
            this.height = height;
            this.context = context;
            this.word = word;
            this.mIsShowImg = mIsShowImg;
            init();
        }


        private void init() {
            @SuppressWarnings("static-access")
            View view = ((LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.alphabet_cover, null);
            // Only the chosen view, the word text or the image, is made visible here.
            if(!mIsShowImg) {
                final TextView tv = (TextView) view.findViewById(R.id.word);
                tv.setVisibility(View.VISIBLE);
                tv.setText(word);
            }else{
                final ImageView img = (ImageView) view.findViewById(R.id.img);
                img.setVisibility(View.VISIBLE);
                try {
                    String alp = AlphabetTable.getPronounce(word);
                    if (!TextUtils.isEmpty(alp)) {
                        // The popup uses the _selected image where the grid cell used the _normal
                        // one.
                        Drawable d = loadAssetDrawable("alphaimg/" + alp + "_selected.png");
                        img.setImageDrawable(d);
                    } else {
                        img.setBackgroundColor(Color.parseColor("#f0f0f0"));
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // As in the grid, the image is one pixel smaller than the popup in each dimension.
                LinearLayout.LayoutParams fp = new LinearLayout.LayoutParams(width - 1, height - 1);
                img.setLayoutParams(fp);
            }

            // 设置弹出框所在视图
            setOutsideTouchable(true);
            setContentView(view);
            // 设置宽高
            setWidth(width);
            setHeight(height);

            // On older platform versions, a background drawable is what lets outside touches
            // dismiss the popup, together with setOutsideTouchable.
            setBackgroundDrawable(new BitmapDrawable());

            // Tapping the popup plays the letter again.
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    sound(word);
                }
            });
        }
    }
}
