/*
 * Holds a section's full details and caches them on disk as Base64-encoded JSON, one file per
 * section under the media directory. getSectionDetail first reads that cache on an io worker and
 * falls back to CourseApi only when nothing was read and the network is connected.
 * updateLocalSectionDetail fetches fresh data; through SectionDetailUpdater it copies the new
 * dialog list into a given instance and rewrites the cache if a cache file already exists.
 * syncRestoreFromFile and saveToLocal both hold the shared slocker lock, so a save and a restore
 * never overlap.
 */
package com.telrotro.korean.dto.section;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.mofun.utils.Base64;
import com.telrotro.api.Api;
import com.telrotro.korean.R;
import com.telrotro.korean.core.AppConfig;
import com.telrotro.korean.core.MEApplication;
import com.telrotro.korean.server.api3.CourseApi;
import com.telrotro.korean.util.ExceptionUtil;
import com.telrotro.korean.util.NetworkUtil;
import com.telrotro.korean.util.SubscriberBase;
import com.telrotro.korean.util.ToastUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Scheduler;
import rx.Subscriber;
import rx.functions.Action0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class SectionDetail {

    /**
     * Cache file name inside each section's directory; getSectionEntityFilePath appends it to the
     * directory path.
     */
    public static final String SECTION_DETAIL_FILE_NAME = "d.flv";

    /**
     * Static, so one lock covers the cache files of every instance and every section.
     */
    private static Object slocker = new Object();

    public long course_id;

    public String course_name;

    public boolean multi_role;

    public String intro;

    public long time_length;

    public long video_byte;

    public String video;

    public long bg_audio_byte;

    public List<MofunshowRole> role_list;

    public boolean has_card;

    public int preview_count;

    public int view_count;

    public JsonObject thumbnail;

    public boolean is_fav;

    public String movie_name;

    public long section_id;
    public String name;

    public String bg_audio_file;
    public boolean bg_audio;




    public int difficulty_level;



    /**
     * Linear search of role_list that compares each int role_id to the long argument. It returns
     * the first match, or null when the list is null or nothing matches; e.g. roles with ids [7,
     * 9] and pRoleId 9 give the second role.
     */
    @Nullable
    public MofunshowRole getRoleById(long pRoleId) {
        if (role_list != null) {
            for (MofunshowRole role : role_list) {
                if (role.role_id == pRoleId) {
                    return role;
                }
            }
        }
        return null;
    }

    public int ori_audio_samplerate;

    public List<DialogItem> dialog_list;

    /**
     * Collects, in list order, every DialogItem whose isBelongToRole accepts the id, and returns a
     * new list that is empty when none match. dialog_list must not be null, because the for-each
     * dereferences it.
     */
    @NonNull
    public List<DialogItem> getDialogListByRole(long pRoleId) {
        List<DialogItem> ret = new ArrayList<>();
        for (DialogItem dialog: dialog_list) {
            if (dialog.isBelongToRole(pRoleId)) {
                ret.add(dialog);
            }
        }

        return ret;
    }

    /**
     * 从本地恢复信息
     */
    public static Observable<SectionDetail> restoreFromFile(final long sectionId) {
        // Each subscription schedules one read on a fresh io worker, then emits the cached detail,
        // or null when none could be read, and completes.
        return Observable.create(new Observable.OnSubscribe<SectionDetail>() {
            @Override
            public void call(final Subscriber<? super SectionDetail> subscriber) {
                // 放到线程池处理
                final Scheduler.Worker worker = Schedulers.io().createWorker();
                worker.schedule(new Action0() {
                    @Override
                    public void call() {
                        // Runs on an io worker, so onNext reaches the subscriber off the calling
                        // thread unless it uses observeOn. The worker is given back to the pool
                        // afterwards.
                        try {
                            SectionDetail ret = syncRestoreFromFile(sectionId);
                            subscriber.onNext(ret);
                            subscriber.onCompleted();
                        } finally {
                            // The finally block runs even when onNext or onCompleted throws, so
                            // the worker is still released.
                            worker.unsubscribe();
                        }
                    }
                });
            }
        });
    }

    public static Observable<SectionDetail> getSectionDetail(final long sectionId) {
        // switchMap turns the single cache result into the final source. A cache hit gives that
        // detail; a miss while online gives the CourseApi result; a miss while offline passes null
        // through to subscribers.
        return restoreFromFile(sectionId).switchMap(new Func1<SectionDetail, Observable<SectionDetail>>() {
            @Override
            public Observable<SectionDetail> call(SectionDetail pSectionDetail) {
                if (pSectionDetail == null && NetworkUtil.isNetConnecting()) {
                    return CourseApi.getSectionDetail(sectionId, false);
                }
                return Observable.just(pSectionDetail);
            }
        });
    }

    /**
     * Refresh with no result returned to the caller. Errors from the cache read are ignored, and
     * when the device is online the server result goes to a SectionDetailUpdater bound to
     * pSectionDetail.
     */
    public static void updateLocalSectionDetail(final long sectionId, final SectionDetail pSectionDetail) {
        restoreFromFile(sectionId).subscribe(new Subscriber<SectionDetail>() {
            @Override
            public void onCompleted() {}

            @Override
            public void onError(Throwable e) {}

            @Override
            public void onNext(SectionDetail pItem) {
                // Checked on every emission, whether or not a cache was found, so a refresh runs
                // whenever the device is online.
                if (NetworkUtil.isNetConnecting()) {
                    CourseApi.getSectionDetail(sectionId, true).subscribe(new SectionDetailUpdater(pSectionDetail));
                }
            }
        });
    }

    /**
     * Blocking read of the cache file under slocker. It returns the parsed detail, or null when
     * the directory or file is missing or when reading, decoding or parsing fails.
     */
    public static SectionDetail syncRestoreFromFile(long sectionId) {
        synchronized (slocker) {
            SectionDetail item = null;
            FileInputStream inputStream = null;
            File dir = new File(getSectionDataDir(sectionId));
            File file = new File(getSectionEntityFilePath(sectionId));
            // All three checks must pass; otherwise item stays null and no stream is opened.
            if (dir.isDirectory() && dir.exists() && file.exists()) {
                // The whole file goes into one buffer, sized by casting the long file length to
                // int.
                ByteBuffer buffer = ByteBuffer.allocate((int) file.length());
                try {
                    inputStream = new FileInputStream(file);
                    FileChannel channel = inputStream.getChannel();
                    // buffer.array() is then decoded whole, so its size matches the file length.
                    channel.read(buffer);
                    // decode & convert to string
                    String content = new String(Base64.decode(buffer.array(), 0),
                            Charset.forName("utf-8"));
                    // finally load entity from json string
                    item = Api.apiGson().fromJson(content, SectionDetail.class);
                } catch (IOException | RuntimeException e) {
                    // A corrupt file (bad Base64 or JSON) counts as no cache, like an unreadable one.
                    e.printStackTrace();
                } finally {
                    // clear only resets the buffer's position and limit.
                    buffer.clear();
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            return item;
        }
    }

    /**
     * The section id is appended straight to the media directory, so getMediaDir must end with a
     * separator; e.g. a media dir of /m/ and id 12 give /m/12.
     */
    public static String getSectionDataDir(long sectionId) {
        return AppConfig.getMediaDir() + sectionId;
    }

    /**
     * Serializes this object with the same Gson used for reading, Base64-encodes the UTF-8 bytes
     * and overwrites the section's cache file, all under slocker. Returns true once the bytes are
     * written and false on an IOException. It throws FileNotFoundException only from the else
     * branch, when the directory is absent and cannot be created.
     */
    public boolean saveToLocal() throws FileNotFoundException {
        boolean ret = false;
        FileOutputStream outputStream = null;
        synchronized (slocker) {
            File dir = new File(getSectionDataDir(section_id));
            File file = new File(getSectionEntityFilePath(section_id));
            if (dir.exists() || dir.mkdirs()) {
                try {
                    byte[] output = Api.apiGson().toJson(this).getBytes("utf-8");
                    // Uses the same flag value 0 as the decode in syncRestoreFromFile, so a saved
                    // file can be read back.
                    output = Base64.encode(output, 0);
                    outputStream = new FileOutputStream(file);
                    outputStream.write(output);
                    ret = true;
                } catch (IOException e) {
                    e.printStackTrace();
                    Log.e("err saveToLocal fail", "");
                } finally {
                    if (outputStream != null) {
                        try {
                            // Flush and close run whether or not the write succeeded.
                            outputStream.flush();
                            outputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else {
                throw new FileNotFoundException();
            }
            return ret;
        }
    }

    /**
     * Same path as getSectionDataDir(section_id), built from this instance's id.
     */
    public String getStoreDir() {
        return AppConfig.getMediaDir() + section_id;
    }

    /**
     * E.g. a media dir of /m/ and id 12 give /m/12/d.flv; the file holds Base64 text written by
     * saveToLocal.
     */
    public static String getSectionEntityFilePath(long sectionId) {
        return AppConfig.getMediaDir() + sectionId + "/" + SECTION_DETAIL_FILE_NAME;
    }

    /**
     * Subscriber for a server fetch. It pushes the fresh dialog list into the instance given at
     * construction and refreshes the disk cache. On success it shows a toast through
     * ToastUtils.showWhenDebug, and errors go to ExceptionUtil.
     */
    static class SectionDetailUpdater extends SubscriberBase<SectionDetail> {

        SectionDetail mSectionDetail;

        SectionDetailUpdater(SectionDetail pSectionDetail) {
            mSectionDetail = pSectionDetail;
        }

        @Override
        public void doOnCompleted() {
            ToastUtils.showWhenDebug(MEApplication.get().getResourceString(R.string.update_data_success), Toast.LENGTH_SHORT);
        }

        @Override
        public void doOnError(Throwable e) {
            ExceptionUtil.handleException(MEApplication.get(), e);
        }

        @Override
        public void doOnNext(SectionDetail pItem) {
            // Only dialog_list is copied into the held instance; its other fields keep their old
            // values.
            mSectionDetail.dialog_list = pItem.dialog_list;
            // The cache is rewritten only when a file for that section already exists, so a
            // refresh never creates a cache that was not there before.
            if ((new File(getSectionEntityFilePath(pItem.section_id))).exists()) {
                try {
                    // The fresh pItem is saved rather than mSectionDetail, so the file gets the
                    // full server copy.
                    pItem.saveToLocal();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
