/*
 * Lets the user record their own reading of a star's line, then lists the stars whose voices the
 * recording matches, highest score first. The line is fetched on create. The record button toggles
 * an MP3Recorder, whose stop callback uploads the file; the uploaded URL is then sent for scoring
 * and the score list is fetched, in one chained request. The loading dialog appears when the
 * upload starts and is hidden on the result or on either failure. Pausing aborts a recording in
 * progress.
 */
package com.telrotro.korean.ui.star;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lsjwzh.media.audiofactory.MP3Recorder;
import com.mofun.widget.MEBaseAdapter;
import com.squareup.picasso.PicassoEx;
import com.telrotro.korean.R;
import com.telrotro.korean.dto.UploadResult;
import com.telrotro.korean.provider.Uploader;
import com.telrotro.korean.server.IUpload;
import com.telrotro.korean.server.api3.StarVoiceApi;
import com.telrotro.korean.ui.ActionBarBaseActivity;
import com.telrotro.korean.util.ExceptionUtil;
import com.telrotro.korean.util.SubscriberBase;

import java.io.File;
import java.util.Collections;
import java.util.Comparator;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

/**
 * Star voice: the user reads a star's line aloud (recorded as MP3), the recording is uploaded
 * and scored, and the stars are listed by how alike their voices are, best first. A tap opens the
 * star.
 */
public class StarVoiceActivity extends ActionBarBaseActivity {
    private TextView mSentence;
    private TextView mFrom;
    private Button mRecord;
    /**
     * Holds the score items of the latest result; it is cleared and refilled on each scoring.
     */
    private MEBaseAdapter<StarVoiceApi.StarScoreItem> mAdapter;
    /**
     * Non-null only while a recording is running; toggleRecording and onPause both use it as the
     * recording flag.
     */
    private MP3Recorder mRecorder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.star_voice_activity);
        setTitle(R.string.star_voice_title);
        mSentence = (TextView) findViewById(R.id.star_voice_sentence);
        mFrom = (TextView) findViewById(R.id.star_voice_from);
        mRecord = (Button) findViewById(R.id.star_voice_record);
        mRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleRecording();
            }
        });
        ListView results = (ListView) findViewById(R.id.star_voice_results);
        mAdapter = new MEBaseAdapter<StarVoiceApi.StarScoreItem>(this) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Rows are recycled, and a new row is inflated only when there is no view to
                // reuse.
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.dialog_item, parent, false);
                }
                StarVoiceApi.StarScoreItem item = getItem(position);
                ((TextView) convertView.findViewById(R.id.textViewUserName)).setText(item.star_info.actor_name);
                ((TextView) convertView.findViewById(R.id.textViewTimestamp)).setText(getString(R.string.star_voice_score, item.score));
                ((TextView) convertView.findViewById(R.id.textViewPrimsgContent)).setText(item.star_info.role_name);
                PicassoEx.with(context).load(item.star_info.getThum100x100())
                        .placeholder(R.drawable.pic_avatar_placeholder)
                        .into((ImageView) convertView.findViewById(R.id.imageViewUserThumbnails));
                return convertView;
            }
        };
        results.setAdapter(mAdapter);
        results.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(StarVoiceActivity.this, StarSupportDetail.class);
                // The star id is cast to int and passed as the STAR_ID extra.
                intent.putExtra(StarSupportDetail.STAR_ID, (int) mAdapter.getItem(position).star_id);
                startActivity(intent);
            }
        });

        StarVoiceApi.getStarVoiceDialogue()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SubscriberBase<StarVoiceApi.Dialogue>() {
                    @Override
                    public void doOnNext(StarVoiceApi.Dialogue dialogue) {
                        mSentence.setText(dialogue.sentence);
                        // Shown as the actor name and the source, separated by a middle dot.
                        mFrom.setText(dialogue.actor_name + " · " + dialogue.from);
                    }

                    @Override
                    public void doOnError(Throwable e) {
                        ExceptionUtil.handleException(StarVoiceActivity.this, e);
                    }
                });
    }

    /**
     * The first tap starts recording, the second stops it and sends the recording.
     */
    private void toggleRecording() {
        // With no recorder, a tap creates one. The stop listener is set before start so that the
        // finished file is handed to upload.
        if (mRecorder == null) {
            mRecorder = new MP3Recorder();
            mRecorder.setOnStopListener(new MP3Recorder.OnStopListener() {
                @Override
                public void onStop(String path) {
                    upload(new File(path));
                }
            });
            mRecorder.start();
            mRecord.setText(R.string.star_voice_stop);
        } else {
            // Stopping fires the stop listener with the file path, which starts the upload.
            // Clearing the field makes the next tap start a new recording.
            mRecorder.stop();
            mRecorder = null;
            mRecord.setText(R.string.star_voice_record);
        }
    }

    private void upload(File file) {
        showLoadingDialog();
        new Uploader() {
            @Override
            protected void onPostExecute(UploadResult uploadResult) {
                // A null result means the upload failed, so the dialog is hidden here because
                // score will not run. On success the dialog stays up until scoring finishes.
                if (uploadResult == null) {
                    hideLoadingDialog();
                    ExceptionUtil.handleException(StarVoiceActivity.this, exceptionInDoBackground);
                } else {
                    score(uploadResult.getUrl());
                }
            }
        }.upload(file, IUpload.FileType.mp3, true);
    }

    private void score(String url) {
        // sendStarVoice yields a result id, and flatMap uses it to request the scores, so both
        // calls form one stream with a single error path.
        StarVoiceApi.sendStarVoice(url)
                .flatMap(new Func1<StarVoiceApi.StarResult, Observable<StarVoiceApi.StarScoreResult>>() {
                    @Override
                    public Observable<StarVoiceApi.StarScoreResult> call(StarVoiceApi.StarResult result) {
                        return StarVoiceApi.getStarVoiceScore(result.id);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SubscriberBase<StarVoiceApi.StarScoreResult>() {
                    @Override
                    public void doOnNext(StarVoiceApi.StarScoreResult result) {
                        hideLoadingDialog();
                        mAdapter.clear();
                        // A null result list leaves the adapter empty after the clear.
                        if (result.result != null) {
                            // The most alike star first.
                            Collections.sort(result.result, new Comparator<StarVoiceApi.StarScoreItem>() {
                                @Override
                                public int compare(StarVoiceApi.StarScoreItem lhs, StarVoiceApi.StarScoreItem rhs) {
                                    // Scores arrive as strings and are parsed for the comparison;
                                    // comparing rhs before lhs gives descending order. Example:
                                    // "0.3", "0.8" and "0.6" are listed as 0.8, 0.6, 0.3.
                                    return Double.compare(Double.parseDouble(rhs.score), Double.parseDouble(lhs.score));
                                }
                            });
                            mAdapter.addAll(result.result);
                        }
                    }

                    @Override
                    public void doOnError(Throwable e) {
                        hideLoadingDialog();
                        ExceptionUtil.handleException(StarVoiceActivity.this, e);
                    }
                });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen drops a recording in progress.
        if (mRecorder != null) {
            // Clearing the recorder and resetting the button label leave the screen ready to start
            // a new recording on return.
            mRecorder.abort();
            mRecorder = null;
            mRecord.setText(R.string.star_voice_record);
        }
    }
}
