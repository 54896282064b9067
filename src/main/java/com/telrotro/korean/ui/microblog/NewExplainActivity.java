/*
 * Screen where a user writes an explanation for a section and dialog, made of a title, text
 * content and an optional recording, and sends it to the server. onCreate binds the views and
 * loads the user info, which gates the submit label and may open a level-limit dialog. It also
 * attaches the recorder panel, whose callbacks drive the countdown. submit validates the input and
 * derives the title, then submitExplainContent uploads any recording and calls itself again with
 * the uploaded file name before posting a JSON list of content parts. The submit wrapper is
 * disabled while a send runs and is re-enabled on each failure or completion path shown.
 */
package com.telrotro.korean.ui.microblog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.OnTouch;

import com.telrotro.api.Api;
import com.telrotro.korean.R;
import com.telrotro.korean.core.AppConfig;
import com.telrotro.korean.core.MEException;
import com.telrotro.korean.devices.DisplayAdapter;
import com.telrotro.korean.dto.UploadResult;
import com.telrotro.korean.dto.UserAuthInfo;
import com.telrotro.korean.dto.UserInfo;
import com.telrotro.korean.event.AppEvent;
import com.telrotro.korean.media.MediaPlayerPool;
import com.telrotro.korean.provider.Uploader;
import com.telrotro.korean.provider.personal.Personalization;
import com.telrotro.korean.server.IUpload;
import com.telrotro.korean.server.api3.SectionApi;
import com.telrotro.korean.ui.mofunshow.MofunWebAllInOne;
import com.telrotro.korean.ui.webview.JsCallUtil;
import com.telrotro.korean.util.SubscriberBase;
import com.telrotro.korean.util.ToastUtils;
import com.telrotro.korean.widget.MSRecorderPanel;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

@Deprecated
public class NewExplainActivity extends FragmentActivity implements MSRecorderPanel.EventListener,ExplainAudioPanel.EventListener{
	
	/**
	 * Intent extra keys read in onCreate; the starting intent must carry both as longs.
	 */
	public static final String SECTION_ID = "section_id";
	
	public static final String DIALOG_ID = "dialig_id";

	private ExplainAudioPanel mAudioPanel;

	@InjectView(R.id.submit_btn_wrapper)
	LinearLayout mSubmitBtnWrapper;

	@InjectView(R.id.cancel_button_wrapper)
	LinearLayout mCancelBtnWrapper;
	
	@InjectView(R.id.submitExplain)
	TextView mSubmitExplain;

	@InjectView(R.id.explainTitle)
	EditText mExplainTitle;
	@InjectView(R.id.explainContent)
	EditText mExplainContent;

	@InjectView(R.id.countdownCountNum)
	TextView mCountdownCountNum;

	@InjectView(R.id.countdownPanel)
	RelativeLayout mCountdownPanel;

	@InjectView(R.id.audioPanelWrapper)
	LinearLayout mAudioPanelWrapper;

	@InjectView(R.id.left_word_notice)
	TextView mLeftWordNotice;//剩余字数
	
	private long mSectionId;
	
	private long mDialogId;
	
	private UserInfo mUserInfo;
	
	private static final int MAX_INTRO_WORD_COUNT=20000;
	private static final int MIN_INTRO_WORD_LEFT=10; //剩余提醒
	
	/**
	 * Seconds, compared with the recorder position after it is converted from milliseconds; the
	 * countdown panel appears in the last MIN_LEFT_TIME seconds.
	 */
	private static final int MAX_RECORD_DURATION = 120;//最大录音时长
	private static final int MIN_LEFT_TIME = 10;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_explain);
		ButterKnife.inject(this);
		mExplainContent.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The submit label becomes active only once content is non-empty and the user info
				// has arrived, so text typed before the info loads stays dimmed until the next
				// edit.
				if(mExplainContent.getText().toString().length()>0&&mUserInfo!=null){
					mSubmitExplain.setAlpha(1f);
					mSubmitExplain.setEnabled(true);
				}else{
					mSubmitExplain.setAlpha(0.5f);
					mSubmitExplain.setEnabled(false);
				}
				// For example, 19995 characters leave 5, which is at most 10 and shows in red;
				// past the cap the count goes negative, and submit rejects that length.
				int left_intro_word = MAX_INTRO_WORD_COUNT - mExplainContent.getText().toString().length();
				if(left_intro_word <= MIN_INTRO_WORD_LEFT){
					mLeftWordNotice.setTextColor(getResources().getColor(R.color.rank_red_first));
				}else{
					mLeftWordNotice.setTextColor(getResources().getColor(R.color.home_digit));
				}
				String left_count = String.format(getResources().getString(R.string.user_home_intro_left_word),left_intro_word);
				mLeftWordNotice.setText(left_count);
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		// getExtras returns null when the intent has no extras, so some must be supplied; a key
		// that is absent reads as 0.
		Bundle bundle = getIntent().getExtras();
		this.mSectionId = bundle.getLong(SECTION_ID);
		this.mDialogId = bundle.getLong(DIALOG_ID);

		Personalization.get().getUserInfo().subscribe(new SubscriberBase<UserInfo>() {
			@Override
			public void doOnCompleted() {
				super.doOnCompleted();
			}

			@Override
			public void doOnError(Throwable e) {
				super.doOnError(e);
			}

			@Override
			public void doOnNext(UserInfo userInfo) {
				// Stored before the level check so that both the text watcher and levelIsTooLow
				// can read it.
				mUserInfo=userInfo;
				levelIsTooLow();
			}
		});

		mAudioPanel=new ExplainAudioPanel(this);
		mAudioPanel.setEventListener(this);
		LinearLayout.LayoutParams layout=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
		layout.gravity=Gravity.CENTER;
		mAudioPanel.getViewRoot().setLayoutParams(layout);

		MSRecorderPanel mRecordPanel=new MSRecorderPanel();
		mRecordPanel.setEventListener(this);
		Bundle args=new Bundle();
		mRecordPanel.setArguments(args);
		// Hosts the recorder fragment in R.id.record_panel; its recording events come back through
		// this activity's MSRecorderPanel.EventListener methods.
		getSupportFragmentManager().beginTransaction().add(R.id.record_panel, mRecordPanel, "record_panel").commit();
		getSupportFragmentManager().beginTransaction().show(mRecordPanel).commit();
		mRecordPanel.setRecordFilePath("9527");
	}

	
	@OnClick(R.id.cancel_button_wrapper)
	public void cancel(){
		// With nothing typed and no recording there is nothing to lose, so it leaves without
		// asking; otherwise the user must confirm, and the two paths clean up the recording
		// differently through clearExplainResource.
		if (mExplainTitle.getText().length() == 0 &&
				mExplainContent.getText().length() == 0 &&
				!mAudioPanel.isAudioResourceExists()){
			clearExplainResource(true);
			finish();
		}else{
			new AlertDialog.Builder(NewExplainActivity.this)
			.setMessage(getResources().getString(R.string.quit_without_save))
			.setPositiveButton(getString(R.string.common_alert_yes), new DialogInterface.OnClickListener() {
                   @Override
                   public void onClick(DialogInterface dialog, int which) {
                       dialog.dismiss();
                       clearExplainResource(false);
                       finish();
                   }
               })
			.setNegativeButton(getString(R.string.common_alert_no),new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                  dialog.dismiss();
               }
            }).show();
		}
	}
	
	
	
	@OnClick(R.id.submit_btn_wrapper)
	public void submit(){
		AppEvent.onEvent("confirmexplain_6_0");
		// Stays disabled until the request ends or a check fails; each early return below turns it
		// back on.
		mSubmitBtnWrapper.setEnabled(false);
		levelIsTooLow();
		String title = mExplainTitle.getText().toString();
		String content = mExplainContent.getText().toString();
		// The title limit is 20 chars. The content limit is MAX_INTRO_WORD_COUNT.
		if (title.length() > 20){
			ToastUtils.show(getResources().getString(R.string.explain_long_title), Toast.LENGTH_SHORT);
			mSubmitBtnWrapper.setEnabled(true);
			return;
		}
		if (content.length() > MAX_INTRO_WORD_COUNT){
			ToastUtils.show(getResources().getString(R.string.explain_more_word), Toast.LENGTH_SHORT);
			mSubmitBtnWrapper.setEnabled(true);
			return;
		}
		// An empty title falls back to the first 10 characters of content, e.g. content
		// "abcdefghijkl" gives title "abcdefghij"; content of 10 or fewer characters is used
		// whole.
		if (title.equals("")){
			if (content.length() > 10){
				title = content.substring(0, 10);
			}else{
				title = content;
			}
		}
		// True only when both are empty, because any non-empty content has already produced a
		// title above.
		if (TextUtils.isEmpty(title) && TextUtils.isEmpty(content)){
			ToastUtils.show(getString(R.string.expl_need_title_content), Toast.LENGTH_SHORT);
			mSubmitBtnWrapper.setEnabled(true);
			return;
		}
	    // The empty audio argument means no recording has been uploaded yet.
	    submitExplainContent(title,content,"");
	}
	
	@OnTouch({R.id.explainTitle,R.id.explainContent})
	public boolean touch(View v, MotionEvent event){
		  // Returning false leaves the event to the text field, so it still gets its normal touch
		  // handling after the audio panel reacts.
		  mAudioPanel.touchEditText(v);
		  return false;
	}
	
	@Override
	public void onBackPressed() {
		// Back goes through the same discard check as the cancel button.
		cancel();
	}

	public void showSoftInput(EditText mEditText) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(mEditText, InputMethodManager.SHOW_IMPLICIT);
	}

	public void hideSoftInput() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	    // Only the focused field's window token is used; if neither field has focus, the keyboard
	    // is left as it is.
	    if (mExplainTitle.isFocused()) {
	    	imm.hideSoftInputFromWindow(mExplainTitle.getWindowToken(), 0);
	    }
	    if (mExplainContent.isFocused()) {
	    	imm.hideSoftInputFromWindow(mExplainContent.getWindowToken(), 0);
	    }
	}

	
	/**
	 * True when nothing was entered and false after the user confirmed discarding; each case calls
	 * a different audio panel cleanup.
	 */
	private void clearExplainResource(boolean isShowConfirm){
		mExplainTitle.setText("");
		mExplainContent.setText("");
		if(isShowConfirm) {
			mAudioPanel.deleteAudioResource();
		}else{
			mAudioPanel.deleteRecordResoureAnimtion();
		}
	}

	private void levelIsTooLow() {
		// Users below score level 1 get this dialog; it runs both when the user info arrives and
		// on each submit.
		if (mUserInfo != null && mUserInfo.getScore_level() < 1) {
			new AlertDialog.Builder(NewExplainActivity.this)
					.setMessage(getResources().getString(R.string.explain_level_limit))
					.setPositiveButton(getResources().getString(R.string.how_to_level_up), new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							UserAuthInfo userAuthInfo=Personalization.get().getUserAuthInfo();
							Intent loadIntent = new Intent(NewExplainActivity.this, MofunWebAllInOne.class);
							// level_user_id falls back to "0" when no auth info is stored.
							loadIntent.putExtra("url",  AppConfig.getLvDocsUrl()
									+ JsCallUtil.buildMFAttachParams()
									+ "&level_user_id="
									+ (userAuthInfo==null ? "0" : userAuthInfo.getId()));
							loadIntent.putExtra("title", getString(R.string.score_level_info));
							startActivity(loadIntent);
						}
					})
					.setNegativeButton(getString(R.string.common_alert_no),new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							// Declining calls cancel, which finishes at once if nothing was
							// entered and otherwise asks the user to confirm discarding.
							cancel();
						}
					})
					.show();
		}
	}

	@Override
	public void OnAudioResourceDeleted() {

	}

	@Override
	public void OnHideSoftInput() {
		hideSoftInput();
	}

	@Override
	public void OnShowSoftInput(EditText v) {
		showSoftInput(v);
	}

	@Override
	public void OnRecordBeforeStart() {

	}

	@Override
	public void OnRecordStarted() {

	}

	@Override
	public void OnRecordPause(File mRecordFile) {

	}

	@Override
	public void OnUpdateRecordPosition(long position) {
		// The position arrives in milliseconds; e.g. 112500 becomes 112 s, leaving 8, so the
		// countdown shows 8.
		position =position / 1000;
		int mLeftTime = MAX_RECORD_DURATION - (int) position;
		if (mLeftTime <= MIN_LEFT_TIME) {
			mCountdownPanel.setVisibility(View.VISIBLE);
			mCountdownCountNum.setText(mLeftTime+"");
		}
		// At 120 s the branch above has just shown 0; this one stops the recording and hides the
		// panel.
		if (mLeftTime <= 0) {
			mAudioPanel.stopRecord();
			mCountdownPanel.setVisibility(View.GONE);
			return;
		}

	}

	@Override
	public void OnRecordStop(File mRecordFile) {

	}

	@Override
	public void OnRecordError(MEException.MEUserFriendlyException e) {
		ToastUtils.show(e.getErrorInfo(), Toast.LENGTH_SHORT);
	}

	@Override
	public void OnHideDownCountPanel() {
		mCountdownPanel.setVisibility(View.GONE);
	}

	private class MicroblogContent {
		private String type;
		private HashMap<String, String> value;

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}

		public HashMap<String, String> getValue() {
			return value;
		}

		public void setValue(HashMap<String, String> value) {
			this.value = value;
		}

		/**
		 * The key in the value map depends on the type: audio stores the file name under "file",
		 * text stores the content under "content", and any other type leaves the map empty.
		 */
		private MicroblogContent(String type, String cont_value) {
			this.type = type;
			this.value = new HashMap<>();
			if (type.equals("audio")) {
				this.value.put("file", cont_value);
			} else if (type.equals("text")) {
				this.value.put("content", cont_value);
			}
		}
	}

	private void submitExplainContent(final String title ,final String content, final String audio){
		mAudioPanel.stopAllAudioResource();
		// First pass: a recording exists and has no uploaded name yet, so it is uploaded; on
		// success the callback calls this method again with the returned file name, which then
		// takes the else branch.
		if(mAudioPanel.isAudioResourceExists()&& TextUtils.isEmpty(audio)) {
			new Uploader(){
				@Override
				protected void onPostExecute(UploadResult uploadResult) {
					AppEvent.onEvent("voicecom_explainshow_6_0");
					if(uploadResult!=null) {
						MediaPlayerPool.release(mAudioPanel.getAudioResource().getAbsolutePath());
						submitExplainContent(title, content, uploadResult.getFilename());
					}else{
						// A null upload result is treated as failure, and the button is re-enabled
						// so the user can retry.
						Toast.makeText(NewExplainActivity.this,getResources().getString(R.string.submit_explain_failed),Toast.LENGTH_SHORT).show();
						mSubmitBtnWrapper.setEnabled(true);
					}
					super.onPostExecute(uploadResult);
				}
			}.upload(this.mAudioPanel.getAudioResource(), IUpload.FileType.mp3, true);
		}else {
			AppEvent.onEvent("literalcom_explainshow_6_0");
			// The audio part goes before the text part, and Gson serializes the list as a JSON
			// array of objects with type and value fields.
			List<MicroblogContent> mContentList = new ArrayList<>();
			if (!TextUtils.isEmpty(audio)) {
				MicroblogContent mc = new MicroblogContent("audio", audio);
				mContentList.add(mc);
			}
			if (!TextUtils.isEmpty(content)) {
				MicroblogContent mc = new MicroblogContent("text", content);
				mContentList.add(mc);
			}
			// The list is empty only when content is empty and nothing was uploaded, e.g. a title
			// on its own.
			if (mContentList.size() != 0) {
				String microblogJson = Api.apiGson().toJson(mContentList);
				SectionApi.sendSection(mSectionId, mDialogId, title, microblogJson).
						observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<HashMap>() {
					@Override
					public void onCompleted() {
						mSubmitBtnWrapper.setEnabled(true);
					}

					@Override
					public void onError(Throwable e) {
						e.printStackTrace();
						mSubmitBtnWrapper.setEnabled(true);
						ToastUtils.show(e.getMessage(), Toast.LENGTH_SHORT);
					}

					@Override
					public void onNext(HashMap hashMap) {
						ToastUtils.show(getResources().getString(R.string.submit_explain_success), Toast.LENGTH_SHORT);
						mExplainTitle.setText("");
						mExplainContent.setText("");
						mAudioPanel.deleteRecordResoureAnimtion();
						finish();
					}
				});
			} else {
				ToastUtils.show(getResources().getString(R.string.explain_size_empty), Toast.LENGTH_SHORT);
				mSubmitBtnWrapper.setEnabled(true);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the recording held by the audio panel when the screen is destroyed.
		this.mAudioPanel.releaseRecord();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The wake lock is held only between onResume and onPause, that is, while the screen is in
		// the foreground.
		DisplayAdapter.releaseWakeLock(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		DisplayAdapter.aquireWakeLock(this);
	}
}
