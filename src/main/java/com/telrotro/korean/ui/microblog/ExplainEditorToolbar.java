/*
 * Builds an explanation editor's toolbar: the user adds text blocks, pictures and audio, recorded
 * or picked as mp3, and each new item view is handed to the host through listener interfaces.
 * Every item carries a tag holding a JSON ExplanationShowAttach.ContentInfo with its type and
 * file. The host activity must pass its activity results to handleResult, which turns gallery and
 * file-picker answers into picture or audio items. Recording runs through MSRecorderPanel
 * callbacks that keep mIsRecording and mIsShowRecordPanel current; a stop that was not cancelled
 * reads the clip's duration through MediaPlayerPool and then calls createAudio. Audio and picture
 * items are followed by a new empty text block, and a per-block length map drives the
 * remaining-characters notice.
 */
package com.telrotro.korean.ui.microblog;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.lsjwzh.media.exoplayercompat.MediaPlayerCompat;
import com.mofun.widget.AspectRatioImageView;
import com.telrotro.api.Api;
import com.telrotro.korean.R;
import com.telrotro.korean.core.AppConfig;
import com.telrotro.korean.core.MEException;
import com.telrotro.korean.dto.microblog.ExplanationShowAttach;
import com.telrotro.korean.media.MediaPlayerPool;
import com.telrotro.korean.ui.ActionBarBaseActivity;
import com.telrotro.korean.util.ImageUtil;
import com.telrotro.korean.util.SubscriberBase;
import com.telrotro.korean.util.ToastUtils;
import com.telrotro.korean.widget.AudioController;
import com.telrotro.korean.widget.CustomAudioPlayer;
import com.telrotro.korean.widget.MEItemMediaPlayer;
import com.telrotro.korean.widget.MSRecorderPanel;
import com.nbsp.materialfilepicker.MaterialFilePicker;
import com.squareup.picasso.PicassoEx;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import me.iwf.photopicker.utils.ImageCaptureManager;
import me.iwf.photopicker.utils.PhotoPickerIntent;

public class ExplainEditorToolbar implements MSRecorderPanel.EventListener, MEItemMediaPlayer.EventListener{
    /**
     * handleResult dispatches on these codes, so they must not clash with other request codes the
     * host activity uses for its own results.
     */
    public final static int PHOTO_REQUEST_TAKEPHOTO = 17;
    public final static int PHOTO_REQUEST_GALLERY = 18;
    public final static int AUDIO_LOCAL_SELECT = 19;

    /**
     * Caps are checked before a picker or the record panel opens; the counters below rise when an
     * item is created and fall through removeJunk.
     */
    public static final int MAX_PIC_JUNK_COUNT = 20;
    public static final int MAX_AUDIO_JUNK_COUNT = 20;
    public static final int MAX_INTRO_WORD_COUNT = 20000;   // 最大字数
    public static final int MIN_INTRO_WORD_LEFT = 10;       // 剩余字数提示阈值
    private int mAddPicJunkCount = 0;
    private int mAddVideoJunkCount = 0;
    private int mAddAudioJunkCount = 0;
    /**
     * Running total of block lengths seen across text changes; once it passes 20 the next change
     * fires OnTextChanged and resets it to 0.
     */
    private int mChangedWordCount = 0;

    /**
     * Maps an EditText's hashCode to its current length; changeTextLengthNotice sums all entries,
     * and an entry is removed when its block is deleted by backspace at the start.
     */
    private HashMap<Integer, Integer> mEditTextWordCountMap = new HashMap<>();

    private View mViewRoot;
    private ActionBarBaseActivity mActivity;
    public ImageCaptureManager captureManager;
    @InjectView(R.id.add_audio)
    ImageView mAddAudio;
    @InjectView(R.id.add_audio_wrapper)        FrameLayout      mAddAudioWrapper;
    @InjectView(R.id.add_pic_image)            ImageView        mAddPicImage;
    @InjectView(R.id.add_pic_img_wrapper)      FrameLayout      mAddPicImgWrapper;
    @InjectView(R.id.left_word_notice)         TextView         mLeftWordNotice;
    @InjectView(R.id.audio_cancel)             TextView         mAudioCancel;
    @InjectView(R.id.record_panel)             FrameLayout      mRecordPanel;
    @InjectView(R.id.audio_cancel_wrapper)     FrameLayout      mAudioCancelWrapper;
    @InjectView(R.id.audio_selected_wrapper)   FrameLayout      mAudioSelectedWrapper;

    private MSRecorderPanel mRecorder;
    /**
     * player serves video callbacks; audioPlayer is one player shared by every AudioController
     * item; playAudioItem is the audio item clicked last.
     */
    private MEItemMediaPlayer player;
    private AudioController playAudioItem;
    private CustomAudioPlayer audioPlayer;

    private ImageView gImageMask;
    private ImageButton gVideoBtn;
    private ImageButton mLastClickedVideoBtn;
    private RelativeLayout mLastVideoComp;

    /**
     * Base name for the current recording; null means the next OnRecordBeforeStart makes a fresh
     * timestamped name, and it is cleared on stop and when local audio is picked.
     */
    private String mReocrdName;
    private boolean mIsShowRecordPanel = false;
    private boolean mIsRecording = false;
    /**
     * Set just before the recorder is stopped from a cancel path, so that OnRecordStop can tell a
     * cancel from a finished recording and skip creating an item.
     */
    private boolean mIsRecordCancel = false;

    private EditTextEvent mEditTextEventListener;
    private AddAudio mAddAudioEventListener;
    private AddImage mAddImageEventListener;
    private Record mRecordEventListener;
    private SelectMixture mSelectMictureEventListener;
    private AddCancel mAddCancelEventListener;
    private AddError mAddErrorEventListener;
    private RecordPanelEventListener mRecordPanelEventListener;

    public interface EditTextEvent{
        void OnBeforeSelect();
        void OnSelected(EditText editText);
        void OnRemoved(EditText editText);
        void OnTextChanged();
        void OnInLimited();
        void OnOverLimited();
        void OnClicked();
    }
    public interface AddAudio{
        void OnBeforeSelect();
        void OnSelected(AudioController audioController);
    }

    public interface AddImage{
        void OnBeforeSelect();
        void OnSelected(AspectRatioImageView aspectRatioImageView);
    }
    public interface Record{
        void OnStart();
    }

    public interface SelectMixture{
        void OnBeforeSelect();
    }
    public interface AddCancel{
        void OnCanel();
    }
    public interface AddError{
        void OnError(MEException.MEUserFriendlyException e);
    }

    public interface RecordPanelEventListener{
        void OnShow();
        void OnHide();
    }

    /**
     * The host must add getViewRoot() to its own layout, since the view is inflated with no
     * parent.
     */
    public ExplainEditorToolbar(ActionBarBaseActivity context){
        this.mActivity = context;
        mViewRoot = LayoutInflater.from(context).inflate(R.layout.explain_editor_toolbar, null);
        ButterKnife.inject(this, mViewRoot);
        // Before any typing the notice shows the full allowance, 20000 characters left.
        String left_count = String.format(mActivity.getResources().getString(R.string.user_home_intro_left_word), MAX_INTRO_WORD_COUNT);
        mLeftWordNotice.setText(left_count);
        audioPlayer = new CustomAudioPlayer(context);
        player = new MEItemMediaPlayer(mActivity);
        // Registering as listener for both the player and the recorder panel is what makes the
        // MEItemMediaPlayer and MSRecorderPanel callbacks below fire.
        player.setEventListener(this);
        mRecorder = new MSRecorderPanel(context);
        mRecorder.setEventListener(this);
        // The recorder's view lives inside record_panel, so showing or hiding that panel shows or
        // hides the recorder.
        mRecordPanel.addView(mRecorder.getViewRoot());
        captureManager = new ImageCaptureManager(context);
    }

    /**
     * Refused while recording. Otherwise the method closes the panel, forgets the pending
     * recording name, stops any playing item and opens a file picker whose result comes back
     * through handleResult with AUDIO_LOCAL_SELECT.
     */
    @OnClick(R.id.audio_selected_wrapper)
    public void selectLocalAudio(){
        if (mIsRecording){
            ToastUtils.show( mActivity.getString(R.string.expl_stop_record), Toast.LENGTH_SHORT);
        }else{
            mIsShowRecordPanel=false;
            mReocrdName=null;
            hiddenRecordPanel();
            mAddAudio.setBackgroundResource(R.drawable.btn_jiangjiexiuedit_toolbar_voice_normal);
            if (playAudioItem!=null)
                playAudioItem.stopPlay();
            // The name filter is case-sensitive, and handleResult checks the extension again after
            // the pick.
            new MaterialFilePicker()
                    .withActivity(mActivity)
                    .withRequestCode(AUDIO_LOCAL_SELECT)
                    .withFilterDirectories(false) // Set directories filterable
                    .withFilter(Pattern.compile(".*\\.mp3$")) // Filtering files and directories by file name using regexp
                    .withHiddenFiles(true) // Show hidden files and folders
                    .start();

        }
    }
    /**
     * Toggles the record panel. When the panel closes during a recording, the cancel flag is set
     * before stop so that OnRecordStop drops the file, and then the host is told of the cancel.
     * Opening the panel clears the flag so that a later stop keeps its file.
     */
    @OnClick(R.id.add_audio_wrapper)
    public void addAudio(){
        if(mAddAudioJunkCount >= MAX_AUDIO_JUNK_COUNT) {
            ToastUtils.show(mActivity.getString(R.string.explain_more_than_voice_count, MAX_AUDIO_JUNK_COUNT), Toast.LENGTH_SHORT);
            return;
        }
        // OnBeforeSelect fires on both opening and closing once the cap check has passed.
        if (mAddAudioEventListener!=null)
            mAddAudioEventListener.OnBeforeSelect();
        if (mIsShowRecordPanel){
            mAddAudio.setBackgroundResource(R.drawable.btn_jiangjiexiuedit_toolbar_voice_normal);
            hiddenRecordPanel();
            mIsShowRecordPanel=false;
            if (mIsRecording){
                if (mRecorder != null) {
                    //标记为取消
                    mIsRecordCancel=true;
                    //必须先停止   （可能正在录音）
                    mRecorder.stop();
                }
                if (mAddCancelEventListener!=null)
                    mAddCancelEventListener.OnCanel();
            }
        }else {
            mAddAudio.setBackgroundResource(R.drawable.btn_jiangjiexiuedit_toolbar_voice_selected);
            showRecordPanel();
            mIsShowRecordPanel=true;
            mIsRecordCancel=false;
        }
    }

    /**
     * Asks for exactly one photo with the in-picker camera enabled; the answer returns through
     * handleResult under PHOTO_REQUEST_GALLERY.
     */
    @OnClick (R.id.add_pic_img_wrapper)
    public void addPicImage(){
        if(mAddPicJunkCount >= MAX_PIC_JUNK_COUNT) {
            ToastUtils.show(mActivity.getString(R.string.explain_more_than_pic_count, MAX_PIC_JUNK_COUNT), Toast.LENGTH_SHORT);
        }else{
            PhotoPickerIntent intent = new PhotoPickerIntent(mActivity);
            intent.setPhotoCount(1);
            intent.setShowCamera(true);
            mActivity.startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
        }
    }

    @OnClick(R.id.add_pic_camera_wrapper)
    public void addPicCamera() {
    }

    /**
     * Closes the panel and reports the cancel before stopping the recorder. Because the flag is
     * set before stop, the stop callback will not create an audio item.
     */
    @OnClick(R.id.audio_cancel_wrapper)
    public void audioCancel(){
        hiddenRecordPanel();
        mIsShowRecordPanel=false;
        if (mAddCancelEventListener!=null)
            mAddCancelEventListener.OnCanel();
        if (mRecorder != null) {
            //标记为取消
            mIsRecordCancel=true;
            mRecorder.stop();
        }
        mAddAudio.setBackgroundResource(R.drawable.btn_jiangjiexiuedit_toolbar_voice_normal);

    }

    public View getViewRoot() {
        return mViewRoot;
    }

    /**
     * Names the file only for a new recording, not an append, and keeps an existing name. The
     * format gives a literal MP3 prefix followed by date and time digits down to the second.
     */
    @Override
    public void OnRecordBeforeStart() {
        if (mRecorder != null &&
                !mRecorder.isAppend()){

            if (TextUtils.isEmpty(mReocrdName))
                mReocrdName = new SimpleDateFormat("'MP3'_yyyyMMdd_HHmmss").format(new Date());
            mRecorder.setRecordFilePath(mReocrdName);
        }
    }

    /**
     * Any playing audio item is stopped so that it does not play while the microphone records.
     */
    @Override
    public void OnRecordStarted() {
        mIsRecording = true;
        if (playAudioItem!=null)
            playAudioItem.stopPlay();
        if (mRecordEventListener!=null)
            mRecordEventListener.OnStart();
    }

    @Override
    public void OnRecordPause(File mRecordFile) {

    }

    /**
     * Always resets the panel state. An audio item is made only for a non-null file when the
     * cancel flag is false, and its duration comes from a freshly prepared player for that path.
     */
    @Override
    public void OnRecordStop(File mRecordFile) {
        mIsRecording=false;
        mIsShowRecordPanel=false;
        mReocrdName=null;
        hiddenRecordPanel();
        mAddAudio.setBackgroundResource(R.drawable.btn_jiangjiexiuedit_toolbar_voice_normal);
        if (mRecordFile != null && !mIsRecordCancel){
            final String path = mRecordFile.getAbsolutePath();
            // The pool entry for this path is released before preparing again, so the prepare that
            // follows starts from no pooled entry for the just-written file.
            MediaPlayerPool.release(path);
            MediaPlayerPool.getPreparedMedia(path).subscribe(new SubscriberBase<MediaPlayerCompat>() {
                @Override
                public void doOnNext(MediaPlayerCompat mp) {
                    // A null player yields a duration of 0, and the audio item is still created.
                    long l = (mp==null ? 0 : mp.getDuration());
                    createAudio(path, (int) l);
                    super.doOnNext(mp);
                }
            });
        }
    }

    @Override
    public void OnRecordError(MEException.MEUserFriendlyException e) {
        if (mAddErrorEventListener!=null)
            mAddErrorEventListener.OnError(e);
    }

    @Override
    public void OnUpdateRecordPosition(long mCurrentPosition) {

    }

    /**
     * Must be called from the host's onActivityResult. A cancelled result for any request code
     * only notifies the cancel listener.
     */
    public void handleResult(int requestCode, int resultCode, Intent data){
        if (resultCode==Activity.RESULT_CANCELED){
            if (mAddCancelEventListener!=null)
                mAddCancelEventListener.OnCanel();
            return;
        }
        if (requestCode==PHOTO_REQUEST_GALLERY) {
            if (data != null) {
                String path = "";
                // Only the first selected photo is used; an absent or empty list leaves path empty
                // and reports an error instead.
                List<String> photos = data.getStringArrayListExtra("SELECTED_PHOTOS");
                if (photos != null && photos.size() > 0) {
                    path = photos.get(0);
                }
                if (!TextUtils.isEmpty(path)) {
                    createPicView(path);
                } else {
                    if (mAddErrorEventListener != null)
                        mAddErrorEventListener.OnError(new MEException.MEUserFriendlyException(mActivity.getString(R.string.explain_can_not_selected_pic)));
                }
            }
        }else if (requestCode == AUDIO_LOCAL_SELECT) {
            if (data!=null){
                final String path = data.getStringExtra("result_file_path");
                File f = new File(path);
                if (!f.exists())
                    return;
                // The size check uses integer megabytes. A 10.9 MB file gives 10, which is not
                // over 10, so it passes; an 11 MB file gives 11 and is rejected.
                try{
                    // 单位 M
                    if (f.length()/1024/1024>10){
                        ToastUtils.show(mActivity.getString(R.string.record_file_too_big), Toast.LENGTH_SHORT);
                        return;
                    }
                    // Takes the text after the last dot; "song.MP3" gives "MP3", which fails the
                    // exact lowercase match.
                    String format = path.substring(path.lastIndexOf(".")+1);
                    if (!format.equals("mp3")) {
                        ToastUtils.show( mActivity.getString(R.string.record_mp3_only), Toast.LENGTH_SHORT);
                        return;
                    }
                    MediaPlayerPool.release(path);
                    MediaPlayerPool.getPreparedMedia(path).subscribe(new SubscriberBase<MediaPlayerCompat>() {
                        @Override
                        public void doOnNext(MediaPlayerCompat mp) {
                            long l = (mp==null ? 0 : mp.getDuration());
                            createAudio(path, (int) l);
                            super.doOnNext(mp);
                        }
                    });
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * A name is prepared ahead of recording. The cancel and select buttons then take the place of
     * the word notice and the picture button while the panel is open.
     */
    private void showRecordPanel() {
        if (TextUtils.isEmpty(mReocrdName))
            OnRecordBeforeStart();
        mAudioCancelWrapper.setVisibility(View.VISIBLE);
        mAudioSelectedWrapper.setVisibility(View.VISIBLE);
        mLeftWordNotice.setVisibility(View.GONE);
        mAddPicImgWrapper.setVisibility(View.GONE);
        if (mRecordPanelEventListener!=null)
            mRecordPanelEventListener.OnShow();
    }

    /**
     * Public so the host can close the panel. It fires OnHide on every call, even when the panel
     * is already hidden.
     */
    public void hiddenRecordPanel(){
        mAudioCancelWrapper.setVisibility(View.GONE);
        mAudioSelectedWrapper.setVisibility(View.GONE);
        mLeftWordNotice.setVisibility(View.VISIBLE);
        mAddPicImgWrapper.setVisibility(View.VISIBLE);
        if (mRecordPanelEventListener!=null)
            mRecordPanelEventListener.OnHide();
    }

    /**
     * Picture cache names are an IMG prefix plus date and time to the second.
     */
    private String getPhotoFileName() {
        return new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss").format(new Date());
    }

    private String getMediaFileName() {
        return new SimpleDateFormat("'MEDIA'_yyyyMMdd_HHmmss").format(new Date());
    }

    @Override
    public void OnSetMediaPlayer(MEItemMediaPlayer player) {

    }

    @Override
    public void switchFullScreen(boolean isEnter) {

    }

    /**
     * Shows the thumbnail mask and play button again once playback ends.
     */
    @Override
    public void playComplete() {
        gImageMask.setVisibility(View.VISIBLE);
        gVideoBtn.setVisibility(View.VISIBLE);
    }

    /**
     * Replays by clicking the last clicked video button again programmatically.
     */
    @Override
    public void loop() {
        if (mLastClickedVideoBtn!=null)
            mLastClickedVideoBtn.performClick();
    }

    @Override
    public void favIcon(boolean mIsShow) {

    }

    @Override
    public void exit() {

    }

    public void setOnSelectedAddEditText(EditTextEvent listener){
        mEditTextEventListener = listener;
    }

    public void setOnSelectedAddAudio(AddAudio listener){
        mAddAudioEventListener = listener;
    }

    public void setOnSelectedAddImage(AddImage listener){
        mAddImageEventListener = listener;
    }

    public void setOnSelectedAddError(AddError listener){
        mAddErrorEventListener = listener;
    }

    public void setOnSelectedAddCancel(AddCancel listener){
        mAddCancelEventListener = listener;
    }

    public void setOnSelectRecord(Record listener){
        mRecordEventListener = listener;
    }

    public void setOnRecordPanelEventListener(RecordPanelEventListener listener){
        mRecordPanelEventListener = listener;
    }

    public void setOnSelecteMixture(SelectMixture listener){mSelectMictureEventListener = listener;}

    /**
     * Builds a text block. The host gets OnBeforeSelect first and the new EditText last through
     * OnSelected, and is expected to insert it. The tag holds JSON with type "text" and the
     * initial content.
     */
    public void  createEditText(String str) {
        if (mEditTextEventListener != null)
            mEditTextEventListener.OnBeforeSelect();
        final EditText mEditText = (EditText) mActivity.getLayoutInflater().inflate(R.layout.new_explain_item_text, null);
        //保存序列化
        ExplanationShowAttach.ContentInfo content = new ExplanationShowAttach.ContentInfo();
        content.value = new ExplanationShowAttach.ValueInfo();
        content.type = "text";
        content.value.content = str;
        mEditText.setText(str);
        mEditText.setTag(Api.apiGson().toJson(content));
        // A null str is counted as 0 characters.
        mEditTextWordCountMap.put(mEditText.hashCode(), str!=null? str.length() : 0 );
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Stores this block's full current length, not the change. In the running total, a
                // 5-character block adds 5 per edit, giving 5, 10, 15, 20 and 25; the next edit
                // sees 25 > 20, fires OnTextChanged and resets to 0.
                if (s.length() >= 0){
                    mEditTextWordCountMap.put(mEditText.hashCode(), s.length());
                    if (mChangedWordCount > 20){
                        mEditTextEventListener.OnTextChanged();
                        mChangedWordCount = 0;
                    }else {
                        mChangedWordCount += s.length();
                    }
                }
                // The notice is recomputed on every change so it always reflects the sum over all
                // blocks.
                changeTextLengthNotice();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        mEditText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Backspace with the cursor at position 0 asks the host to remove this block, and
                // its length leaves the total. Returning false still lets the EditText handle the
                // key itself.
                if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                    EditText editor = (EditText) v;
                    if (editor.getSelectionStart() == 0) {
                        mEditTextEventListener.OnRemoved(mEditText);
                        if (mEditTextWordCountMap.containsKey(mEditText.hashCode()))
                            mEditTextWordCountMap.remove(mEditText.hashCode());
                    }
                }
                return false;
            }
        });

        // Gaining focus and plain clicks both report OnClicked, so the host hears of either kind
        // of entry into a block.
        mEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus && mEditTextEventListener!=null)
                        mEditTextEventListener.OnClicked();
            }
        });
        mEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mEditTextEventListener!=null)
                    mEditTextEventListener.OnClicked();
            }
        });
        if (mEditTextEventListener != null)
            mEditTextEventListener.OnSelected(mEditText);
    }
    /**
     * Sums all block lengths and shows 20000 minus the total. With 19995 characters, 5 are left:
     * the notice turns red with no callback. With 20003, -3 is shown and OnOverLimited fires.
     * Above 10 left, the normal color returns and OnInLimited fires.
     */
    private void changeTextLengthNotice() {
        int mTotalTextLength = 0;
        Set<Map.Entry<Integer, Integer>> set = mEditTextWordCountMap.entrySet();
        for (Iterator<Map.Entry<Integer, Integer>> it = set.iterator(); it.hasNext();) {
            Map.Entry<Integer, Integer> mapentry = it.next();
            mTotalTextLength += Integer.parseInt("" + mapentry.getValue());
        }
        int left_intro_word = MAX_INTRO_WORD_COUNT - mTotalTextLength;
        String left_count;
        if (left_intro_word <= 0){
            mLeftWordNotice.setTextColor(mActivity.getResources().getColor(R.color.rank_red_first));
            if (mEditTextEventListener!=null)
                mEditTextEventListener.OnOverLimited();
        } else if (left_intro_word <= MIN_INTRO_WORD_LEFT) {
            mLeftWordNotice.setTextColor(mActivity.getResources().getColor(R.color.rank_red_first));       // 剩余字数不多时提示文字变成红色
        } else {
            mLeftWordNotice.setTextColor(mActivity.getResources().getColor(R.color.home_digit));
            if (mEditTextEventListener!=null)
                mEditTextEventListener.OnInLimited();
        }
        left_count = String.format(mActivity.getResources().getString(R.string.user_home_intro_left_word), left_intro_word);
        mLeftWordNotice.setText(left_count);
    }

    /**
     * Makes an audio item tagged with type "audio". An http path that does not exist locally
     * records only its last path segment. A local file outside the media cache is copied there
     * under a new MEDIA name, and a file already in the cache is recorded as is.
     */
    public void createAudio(final String path , int duration) {
        //保存序列化
        ExplanationShowAttach.ContentInfo content = new ExplanationShowAttach.ContentInfo();
        content.value = new ExplanationShowAttach.ValueInfo();
        content.type = "audio";

        if (!new File(path).exists() && path.startsWith("http:")) {
            content.value.file = path.substring(path.lastIndexOf("/") + 1);
        } else {
            String mDirPath = AppConfig.getCurrentRoot() + "/" + AppConfig.getMEDIA_CACHE_PATH() + "/";
            File dir = new File(mDirPath);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // 不在缓存目录下的本地音频文件 暂存
            if (!path.startsWith(mDirPath)) {

                File file = new File(mDirPath, getMediaFileName() + ".mp3");
                // The copy runs in the background, so the tag records the destination path before
                // the copy has finished.
                saveMedia(path, file.getAbsolutePath());
                content.value.file = file.getAbsolutePath();

            } else {
                content.value.file = path;
            }
        }
        content.value.time_length = duration;
        // A local path that does not exist produces no view, and the audio counter is decremented
        // instead.
        if (!new File(path).exists() && !path.startsWith("http:")) {
            mAddAudioJunkCount--;
        } else {
            final AudioController audioView = new AudioController(mActivity);
            // The item plays from the original path, while its tag carries the cache copy's path.
            audioView.setMediaPath(path);
            audioView.setWholeTime(duration);
            audioView.setAudioPlayer(audioPlayer);
            audioView.setTag(Api.apiGson().toJson(content));
            audioView.setVideoControlListener(new AudioController.VideoControlListener() {
                @Override
                public void onThumbClick(AudioController view) {
                    if (playAudioItem != null && playAudioItem != audioView)
                    {
                        playAudioItem.stopPlay();
                        audioView.startPlay();
                    }
                    // 保存点击的音频对象
                    playAudioItem = view;
                }
            });
            // The counter rises before the host is told, and an empty text block follows so typing
            // can continue after the audio.
            mAddAudioJunkCount++;
            if (mAddAudioEventListener!=null)
                mAddAudioEventListener.OnSelected(audioView);
            createEditText("");
        }
    }

    /**
     * Hands the host a 16:9 placeholder view at once, then loads the real image into it through
     * ImageUtil. The tag and the picture counter are set only in that loader's OnSelected
     * callback, so a failed load shows a toast and leaves the count unchanged. The trailing empty
     * text block is added either way.
     */
    public void createPicView(final String path) {
        if (mAddImageEventListener!=null)
            mAddImageEventListener.OnBeforeSelect();
        final AspectRatioImageView view = new AspectRatioImageView(mActivity);
        PicassoEx.with(mActivity)
                .load(R.drawable.pic_16x9)
                .unfit()
                .placeholder(R.drawable.pic_16x9).error(R.drawable.pic_16x9)
                .into(view);
        if (mAddImageEventListener!=null)
            mAddImageEventListener.OnSelected(view);
        ImageUtil.get().showCompressImage(mActivity, path, view)
               .setOnImagePickerEventListener(new ImageUtil.ImagePicker() {
                   @Override
                   public void OnSelected() {
                       //保存序列化
                       ExplanationShowAttach.ContentInfo content = new ExplanationShowAttach.ContentInfo();
                       content.value = new ExplanationShowAttach.ValueInfo();
                       content.type = "pic";
                       // Remote pictures record only their last path segment, such as "a/b/c.png"
                       // giving "c.png".
                       if (path.startsWith("http")) {
                           content.value.file_ori = path.substring(path.lastIndexOf("/") + 1);
                       } else {
                           String mDirPath = AppConfig.getCurrentRoot() + "/" + AppConfig.getIMG_CACHE_PATH() + "/";
                           File dir = new File(mDirPath);
                           if (!dir.exists()) {
                               dir.mkdirs();
                           }
                           // 本地文件 暂存
                           if (!path.startsWith(mDirPath)) {

                               BitmapFactory.Options newOpts = new BitmapFactory.Options();
                               // 开始读入图片，此时把options.inJustDecodeBounds 设回true了
                               newOpts.inJustDecodeBounds = true;
                               BitmapFactory.decodeFile(path, newOpts);// 此时返回bm为空
                               newOpts.inJustDecodeBounds = false;
                               // The extension comes from the decoded MIME type; "image/jpeg"
                               // gives "jpeg".
                               String filePostfix=  newOpts.outMimeType.substring(newOpts.outMimeType.lastIndexOf("/")+1);

                               File file = new File(mDirPath, getPhotoFileName()+"."+filePostfix);

                               content.value.file_ori = file.getAbsolutePath();

                               // GIFs are copied byte for byte, since decoding to a Bitmap keeps
                               // only one frame; other formats are re-encoded and scaled.
                               if (filePostfix.equals("gif"))
                                   saveMedia(path, file.getAbsolutePath());
                               else
                                   saveImage(path, file.getAbsolutePath(), newOpts);
                           } else {
                               //图片地址存 key
                               content.value.file_ori = path;
                           }
                       }
                       view.setTag(Api.apiGson().toJson(content));
                       mAddPicJunkCount++;
                   }

                   @Override
                   public void OnEror(MEException.MEUserFriendlyException e) {
                       ToastUtils.show(e.getErrorInfo(), Toast.LENGTH_SHORT);
                   }
               });
        createEditText("");
    }

    /**
     * Releases the video controller, restores the mask and play button when present, and detaches
     * the player view from the last video container.
     */
    public void stopVideo() {
        if (player!=null && player.getMfsDetailMediaController()!=null) {
            player.getMfsDetailMediaController().releaseVideo();
            if (gImageMask != null && gVideoBtn != null) {
                gImageMask.setVisibility(View.VISIBLE);
                gVideoBtn.setVisibility(View.VISIBLE);
            }
        }
        if (mLastVideoComp != null && player!=null)
            mLastVideoComp.removeView(player.getViewRoot());
    }

    public void stopAudio()
    {
        if (audioPlayer!=null)
            audioPlayer.stop();
    }

    /**
     * The host calls this when deleting an item so the caps count down; other view types, such as
     * text blocks, leave both counters unchanged.
     */
    public void removeJunk(View view) {
        if (view instanceof AudioController)
            mAddAudioJunkCount --;

        else if (view instanceof AspectRatioImageView)
            mAddPicJunkCount --;
    }

    public boolean isRecordPanelShow(){
        return mIsShowRecordPanel;
    }

    public boolean isRecording() {
        return mIsRecording;
    }

    /**
     * Copies path to descPath on AppConfig.FULL_TASK_EXECUTOR with a 1 KB buffer and returns at
     * once. A missing source copies nothing, and I/O errors are only printed.
     */
    public void saveMedia(final String path, final String descPath) {
        // 拷贝图片等素材
        new AsyncTask<Void, Void, String>() {
            @Override
            protected void onPreExecute() {//执行于Ui线程，任务开始
                super.onPreExecute();
            }

            @Override
            protected String doInBackground(Void... params) {
                File inputFile = new File(path);
                // 当文件不存在的时候，退出
                if (inputFile.exists()) {
                    try {
                        FileInputStream inputStream = new FileInputStream(new File(path));// 读入源文件
                        int byteRead = 0;
                        byte[] data = new byte[1024];
                        FileOutputStream outputStream = new FileOutputStream(new File(descPath));
                        while ((byteRead = inputStream.read(data)) != -1) {
                            outputStream.write(data, 0, byteRead);
                        }
                        inputStream.close();
                        outputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                return "";
            }

            @Override
            protected void onPostExecute(String realUrl) {//执行于Ui线程，任务完成
                super.onPostExecute(realUrl);
            }
        }.executeOnExecutor(AppConfig.FULL_TASK_EXECUTOR);
    }

    /**
     * opts must already carry the source bounds from a bounds-only decode, since outWidth is used
     * as a divisor. The scaled copy is written on the background executor, and the method returns
     * at once.
     */
    public void saveImage(final String path, final String descPath, BitmapFactory.Options opts) {
        // 拷贝图片等素材
        final BitmapFactory.Options newOpts = opts;
        new AsyncTask<Void, Void, String>() {
            @Override
            protected void onPreExecute() {//执行于Ui线程，任务开始
                super.onPreExecute();
            }

            @Override
            protected String doInBackground(Void... params) {
                int w = newOpts.outWidth;
                int h = newOpts.outHeight;
                int target_width;
                // Width is capped at 1500 and height scaled to keep the aspect. 3000×2000 becomes
                // 1500×1000, 3000×1999 gives 1500×999 after integer division, and 800×600 stays as
                // is.
                if (w>1500) {
                    target_width = 1500;
                } else {
                    target_width = w;
                }
                int target_height = target_width * h / w;
                try {
                    // Picasso's get() loads synchronously, which is why this runs in
                    // doInBackground rather than on the UI thread.
                    Bitmap bitmap = PicassoEx.with(mActivity).load(new File(path)).resize(target_width, target_height).get();
                    if (bitmap != null) {
                        Bitmap.CompressFormat mCompressFormat = Bitmap.CompressFormat.JPEG;
                        // The output format follows the source MIME type through ImageUtil's
                        // table, falling back to JPEG at quality 100.
                        if (ImageUtil.mImageFormat.containsKey(newOpts.outMimeType))
                            mCompressFormat = (Bitmap.CompressFormat) ImageUtil.mImageFormat.get(newOpts.outMimeType);
                        ByteArrayOutputStream out = new ByteArrayOutputStream();
                        bitmap.compress(mCompressFormat, 100, out);
                        File file = new File(descPath);
                        if (!file.exists()) {
                            try {
                                file.createNewFile();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        FileOutputStream outfile = null;
                        try {
                            outfile = new FileOutputStream(descPath);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                        try {
                            outfile.write(out.toByteArray());
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        try {
                            out.flush();
                            out.close();
                            if (outfile != null)
                                outfile.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

                return path;
            }

            @Override
            protected void onPostExecute(String realUrl) {//执行于Ui线程，任务完成
                super.onPostExecute(realUrl);
            }
        }.executeOnExecutor(AppConfig.FULL_TASK_EXECUTOR);
    }
}
