/*
 * Publishes a dubbing performance. upload returns an Observable that, on an io thread, encodes
 * each dialog recording of the chosen role to MP3 and uploads it. It collects per-dialog scores
 * keyed by dialog_id, then converts the merged WAV to AAC and uploads that. Next it sends the ids
 * of scored dialogs without waiting for the reply. Finally it creates the show from the per-dialog
 * JSON and the AAC file name, and emits the server's JsonObject. Cancellation is checked between
 * steps; a cancelled run returns without onCompleted.
 */
package com.telrotro.korean.provider;

import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lsjwzh.media.audiofactory.AudioParamBase;
import com.lsjwzh.media.audiofactory.WavUtil;
import com.telrotro.korean.R;
import com.telrotro.korean.core.AppConfig;
import com.telrotro.korean.core.MEApplication;
import com.telrotro.korean.core.MEException;
import com.telrotro.korean.dto.UploadResult;
import com.telrotro.korean.dto.section.DialogItem;
import com.telrotro.korean.provider.personal.Personalization;
import com.telrotro.korean.server.Api;
import com.telrotro.korean.server.Api2;
import com.telrotro.korean.server.IUpload;
import com.telrotro.korean.ui.course.SpeechEvaluator;
import com.telrotro.korean.util.SubscriberBase;
import com.telrotro.korean.util.ToastUtils;
import com.umeng.analytics.MobclickAgent;
import com.uraroji.garage.android.lame.Encoder;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;
import score.mofun.pachira.Result;

public class MofunShowUploader {
    public static String TAG="MofunShowUploader";


    public static class Parameter{
        public String msgContent;
        public long sectionId;
        public long roleId;
        public String mergedFilePath;
        public List<DialogItem> dialogList;
        public int allowDubbing=0;
        public int score;
        public long partnerMofunshowId;
    }

    /**
     * Serialized by Gson under the field names pitch, tone, rhythm and audio, keyed by dialog id.
     * For example: {"12":{"pitch":80,"tone":70,"rhythm":90,"audio":"a.mp3"}}.
     */
    private static class DialogRecUploadData{
        int pitch;
        int tone;
        int rhythm;
        String audio;
    }
    public static Observable<JsonObject> upload(final Parameter pParameter){
        return Observable.create(new Observable.OnSubscribe<JsonObject>() {
            // This map belongs to the OnSubscribe, not to a single call. Subscribing to the same
            // Observable again adds to, or overwrites, entries left from an earlier run.
            LinkedHashMap<Long,DialogRecUploadData> dialogRecUploadFileNameMap=new
                    LinkedHashMap<>();

            @Override
            public void call(Subscriber<? super JsonObject> subscriber) {
                try{
                    StringBuilder sbForDialogIds = new StringBuilder();
                    //上传mp3
                    if(AppConfig.DEBUG) {
                        Log.d(TAG, "开始上传MP3");
                    }
                    for (DialogItem dialogItem : pParameter.dialogList) {
                        if (subscriber.isUnsubscribed())
                            return;
                        try {
                            // Only lines spoken by the chosen role are encoded, uploaded and
                            // scored; the partner's lines are skipped.
                            if (dialogItem.isBelongToRole(pParameter.roleId)) {
                                Encoder.EncodeParam encodeParam = new Encoder.EncodeParam();
                                // MP3 at 32 byte rate, mono, 44100 Hz.
                                encodeParam.byteRate = 32;
                                encodeParam.channel = 1;
                                encodeParam.sample = 44100;
                                // Encoding failures only print or toast. The loop goes on and then
                                // uploads from whatever the MP3 path holds.
                                try {
                                    Encoder.encode(dialogItem.getRecordFilePath(), encodeParam);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                } catch (Encoder.EncodeFailException e) {
                                    e.printStackTrace();
                                    ToastUtils.show(MEApplication.get().getString(R.string.encode_failed), Toast.LENGTH_SHORT);
                                } catch (Encoder.NeedMoreMemoryException e) {
                                    e.printStackTrace();
                                    ToastUtils.show(MEApplication.get().getString(R.string.encode_low_memory), Toast.LENGTH_SHORT);
                                }
                                UploadResult result=new UploadResult();
                                // With an empty MP3 path the upload is skipped, and the entry
                                // takes its audio name from a new, empty UploadResult.
                                if(!dialogItem.getMp3FilePath().isEmpty())
                                    result= Api.Upload().upload(new File(dialogItem.getMp3FilePath()), IUpload.FileType.mp3,false);
                                DialogRecUploadData dialogRecUploadData=new DialogRecUploadData();
                                dialogRecUploadData.audio=result.getFilename();
                                Result score = SpeechEvaluator.getScoreResult(dialogItem);
                                // Unscored dialogs still get a map entry, with pitch, tone and
                                // rhythm left at 0, but their ids are not sent as scored.
                                if (score != null) {
                                    dialogRecUploadData.pitch = score.pitch;
                                    dialogRecUploadData.tone = score.tone;
                                    dialogRecUploadData.rhythm = score.rhythm;
                                    sbForDialogIds.append(dialogItem.dialog_id).append(',');
                                }
                                dialogRecUploadFileNameMap.put(dialogItem.dialog_id,dialogRecUploadData);
                                if(AppConfig.DEBUG)
                                {
                                    Log.d("MofunShowUploader","dialog_id:"+dialogItem.dialog_id+"filename:"+result.getFilename());

                                }
                            }
                        }catch (MEException ex){
                            MobclickAgent.reportError(MEApplication.get(), ex);
                        }
                    }
                    if(AppConfig.DEBUG) {
                        Log.d(TAG, "结束上传MP3");
                    }
                    //上传aac
                    if(AppConfig.DEBUG) {
                        Log.d(TAG, "开始编码AAC文件");
                    }
                    // Every ".wav" in the path becomes ".aac", so "/x/merged.wav" maps to
                    // "/x/merged.aac". A null mergedFilePath already throws here.
                    File destFile = new File(pParameter.mergedFilePath.replace(".wav", ".aac"));
                    File sourceFile = new File(pParameter.mergedFilePath);
                    if (sourceFile.exists())
                        WavUtil.wavToaac(new AudioParamBase(44100, 2), sourceFile, destFile);

                    UploadResult uploadResult=new UploadResult();
                    // The AAC is uploaded only when it exists and is non-empty. Otherwise the show
                    // is created with an empty file name.
                    if (destFile.length() > 0 && pParameter.mergedFilePath!=null&&destFile.exists()&&!pParameter.mergedFilePath.equals("")) {
                        String path = pParameter.mergedFilePath;
                        ToastUtils.showWhenDebug(path.toString(),Toast.LENGTH_SHORT);
                        uploadResult = Api.Upload().upload(destFile, IUpload.FileType.aac,true);
                    } else {
                        uploadResult.setFilename("");
                        uploadResult.setUrl("");
                    }
                    if(AppConfig.DEBUG) {
                        Log.d(TAG, "完成编码AAC文件");
                    }

                    String recFilesJsonStr = new Gson().toJson(dialogRecUploadFileNameMap);
                    // Drops the trailing comma, so "3,5," becomes "3,5".
                    if (sbForDialogIds.length() > 0)
                        sbForDialogIds.deleteCharAt(sbForDialogIds.length() - 1);

                    if(AppConfig.DEBUG) {
                        Log.d(TAG, "创建魔方秀");
                    }
                    if (subscriber.isUnsubscribed())
                        return;
                    // Needs a signed-in user with auth info, or this throws and ends in onError.
                    // The score call is fired off and not awaited, so its failure cannot stop the
                    // show from being created.
                    Api2.Course().sendDialogScore(Personalization.get().getUserAuthInfo().getId(), pParameter.sectionId, sbForDialogIds.toString())
                            .subscribe(new SubscriberBase<Boolean>());
                    //创建魔方秀
                    if (subscriber.isUnsubscribed())
                        return;
                    // Blocking server call. Its JsonObject is emitted as the Observable's single
                    // item.
                    JsonObject jsonObject=Api.Course().createMofunShow(pParameter.sectionId,pParameter.msgContent, recFilesJsonStr,pParameter.allowDubbing,pParameter.roleId, pParameter.partnerMofunshowId, pParameter.score, uploadResult.getFilename());
                    if(AppConfig.DEBUG) {
                        Log.d(TAG, "完成创建魔方秀");
                    }
                    subscriber.onNext(jsonObject);
                    subscriber.onCompleted();

                }catch (Exception ex){
                    subscriber.onError(ex);
                }
            }
        }).subscribeOn(Schedulers.io());
    }
}
