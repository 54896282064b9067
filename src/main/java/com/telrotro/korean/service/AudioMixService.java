/*
 * Runs one audio mix for a bound client and reports its progress over the interprocess listener.
 * onBind stores the dialog JSON, the video path, the background audio path and the role id from
 * the binding intent, then returns the stub. The client must call registerListener before
 * startMix, because every mix callback calls the listener without checking it. startMix and
 * cancelMix only post messages 1 and 2 to the handler, which then starts the mix or cancels it.
 * Destroying the service, or calling its stopService, also cancels a running mix.
 */
package com.telrotro.korean.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.telrotro.api.Api;
import com.telrotro.korean.R;
import com.telrotro.korean.core.AppConfig;
import com.telrotro.korean.dto.section.DialogItem;
import com.telrotro.korean.media.MixRecordsOfUser;
import com.telrotro.korean.service.aidl.MixServiceChangeListener;
import com.telrotro.korean.service.aidl.MixServiceInterface;
import com.telrotro.korean.util.ToastUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class AudioMixService extends Service {
    public static final String TAG = "AudioMixService";
    public static final String ACTION = "com.telrotro.korean.service.AudioMixService";
    String dialogJson;
    String mp4FilePath;
    String bgMp3FilePath;
    long mPlayingRoleId;
    /**
     * The only listener; each registerListener call replaces the previous one.
     */
    MixServiceChangeListener mixServiceChangeListener = null;

    MixRecordsOfUser mMixRecordsOfUser;

    public static final String EXTRA_DIALOG_JSON = "dialogJson";
    public static final String EXTRA_MP4_FILE_PATH = "mp4FilePath";
    public static final String EXTRA_BG_MP3_FILE_PATH = "bgMp3FilePath";
    public static final String EXTRA_PLAYING_ROLE_ID = "mPlayingRoleId";

    @Override
    public void onCreate() {
        super.onCreate();
    }


    @Override
    public IBinder onBind(Intent intent) {
        dialogJson = intent.getStringExtra(EXTRA_DIALOG_JSON);
        mp4FilePath = intent.getStringExtra(EXTRA_MP4_FILE_PATH);
        bgMp3FilePath = intent.getStringExtra(EXTRA_BG_MP3_FILE_PATH);
        // The default of -1 is what MixRecordsOfUser receives when the intent carries no role id.
        mPlayingRoleId = intent.getLongExtra(EXTRA_PLAYING_ROLE_ID, -1);
        return new AudioMixServiceImpl();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        if (mMixRecordsOfUser != null) {
            mMixRecordsOfUser.cancel(true);
        }
        super.onDestroy();
    }

    @Override
    public boolean stopService(Intent name) {
        if (mMixRecordsOfUser!=null) {
            mMixRecordsOfUser.cancel(true);
        }
        return super.stopService(name);
    }

    /**
     * Rebuilt from dialogJson each time startServiceMix runs.
     */
    List<DialogItem> dialog_list = null;

    void startServiceMix() {

        // If any of the three extras was absent, no task is created and the listener gets no
        // onStart, progress or onComplete call.
        if (dialogJson == null || mp4FilePath == null || bgMp3FilePath == null) {
            return;
        }

        // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
        // DialogItem objects rather than plain maps.
        dialog_list = Api.apiGson().fromJson(dialogJson, new TypeToken<ArrayList<DialogItem>>() {
        }.getType());

        mMixRecordsOfUser = new MixRecordsOfUser(mp4FilePath,
                bgMp3FilePath,
                mPlayingRoleId,dialog_list) {
            @Override
            protected void onPreExecute() {
                try {
                    mixServiceChangeListener.onStart();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected void onProgressUpdate(Integer... values) {
                try {
                    // Only the first progress value is forwarded, so a task that publishes several
                    // values per update reports just one.
                    mixServiceChangeListener.onChange(values[0]);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected void onPostExecute(File file) {
                // A null file means the mix produced nothing. The user sees a failure toast and
                // the client gets onComplete(null), while success passes the file's absolute path.
                if (file == null) {
                    ToastUtils.show(getString(R.string.composite_failed), Toast.LENGTH_LONG);
                    try {
                        mixServiceChangeListener.onComplete(null);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        mixServiceChangeListener.onComplete(file.getAbsolutePath());
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        mMixRecordsOfUser.executeOnExecutor(AppConfig.FULL_TASK_EXECUTOR);
    }

    /**
     * Handler's default constructor binds to the current thread's looper, here the thread that
     * constructs the service. Binder calls arriving on other threads are therefore carried out
     * there.
     */
    private Handler handler = new MyHandler(this);

    /**
     * Static, and holding the service only weakly, so messages still queued do not keep a
     * destroyed service in memory.
     */
    static class MyHandler extends Handler {
        WeakReference<AudioMixService> mixServiceWeakReference;

        MyHandler(AudioMixService mixService) {
            mixServiceWeakReference = new WeakReference<>(mixService);
        }

        @Override
        public void handleMessage(Message msg) {
            AudioMixService audioMixService = mixServiceWeakReference.get();
            switch (msg.what) {
                // Message 1 comes from startMix and message 2 from cancelMix.
                case 1:
                    audioMixService.startServiceMix();
                    break;
                case 2:
                    // a mix may not have been started yet
                    if (audioMixService.mMixRecordsOfUser != null) {
                        audioMixService.mMixRecordsOfUser.cancel(true);
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    }

    public class AudioMixServiceImpl extends MixServiceInterface.Stub {
        @Override
        public void basicTypes(int anInt, long aLong, boolean aBoolean, float aFloat, double aDouble, String aString) throws RemoteException {

        }

        @Override
        public void registerListener(MixServiceChangeListener listener) throws RemoteException {
            mixServiceChangeListener = listener;
        }

        @Override
        public void startMix() throws RemoteException {
            Message message = new Message();
            message.what = 1;
            handler.sendMessage(message);
        }

        @Override
        public void cancelMix() throws RemoteException {
            Message message = new Message();
            message.what = 2;
            handler.sendMessage(message);
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }
}
