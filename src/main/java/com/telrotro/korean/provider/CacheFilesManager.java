/*
 * Singleton that clears and measures the app's on-disk caches. clearBufferFiles deletes the image
 * cache and buffer folders outright. It then prunes the per-section folders under the media
 * directory, keeping only sections that have a saved entity file or a running download.
 * calcBufferSize wraps the size scan in an Observable that emits a two-element array, buffer bytes
 * then record bytes, once per subscription.
 */
package com.telrotro.korean.provider;

import com.mofun.utils.FileUtil;
import com.telrotro.korean.core.AppConfig;
import com.telrotro.korean.dto.section.SectionDetail;
import com.telrotro.korean.provider.downloader.SectionDownloader;

import java.io.File;
import java.io.FileFilter;
import java.io.FilenameFilter;

import rx.Observable;
import rx.Subscriber;

public class CacheFilesManager {
    static CacheFilesManager sCacheFilesManager=new CacheFilesManager();
    public static CacheFilesManager get(){
        return sCacheFilesManager;
    }

    /**
     * 清除暂存数据文件夹,除已完成的离线课程数据
     */
    public void clearBufferFiles(){
        FileUtil.delFolder(AppConfig.getCurrentRoot() + "/" + AppConfig.getIMG_CACHE_PATH());
        FileUtil.delFolder(AppConfig.getBufferDir());
        // mediadir 中保留离线课程对应的文件
        String[] files = new File(AppConfig.getMediaDir()).list();
        if(files!=null){
            for (String sectionId : files) {
                try{
                    Long sectionIdInt = Long.valueOf(sectionId);
                    // A section survives when its entity file exists (finished offline data) or
                    // its downloader reports it is still downloading. For example, folder "123"
                    // with no entity file and an idle downloader is deleted.
                    if (!new File(SectionDetail.
                            getSectionEntityFilePath(sectionIdInt.longValue())).exists() &&
                            !SectionDownloader.get(sectionIdInt).isDownloading()) {
                        FileUtil.delFolder(SectionDetail
                                .getSectionDataDir(sectionIdInt.longValue()));
                    }
                }catch (Exception ex){
                    ex.printStackTrace();
                }
            }
        }
    }
    /**
     * 计算缓存大小
     * (long bufferBytes,long recordBytes)
     */
    public Observable<Long[]> calcBufferSize(){
        // No scheduler is applied, so the scan runs on whatever thread subscribes.
        return Observable.create(new Observable.OnSubscribe<Long[]>(){

            @Override
            public void call(Subscriber<? super Long[]> subscriber) {
                long bufferBytes=0,recordBytes=0;
                try{
                    bufferBytes+=FileUtil.getFileSize(new File(AppConfig.getBufferDir()));
                    // Media subfolders holding any file whose name contains "d.flv" are left out
                    // of the buffer total; all other files and folders count. If list() fails it
                    // returns null, and values.length then throws.
                    bufferBytes+=FileUtil.getFileSize(new File(AppConfig.getMediaDir()), new FileFilter() {
                        @Override
                        public boolean accept(File pathname) {
                            if (pathname.isDirectory()) {
                                String[] values = pathname.list(new FilenameFilter() {
                                    @Override
                                    public boolean accept(File dir, String filename) {
                                        return filename.contains("d.flv");
                                    }
                                });
                                return !(values.length > 0);
                            }
                            return true;
                        }
                    });
                    recordBytes+=FileUtil.getFileSize(new File(AppConfig.getRecordDir()));
                }catch (Exception ex){
                    ex.printStackTrace();
                }

                try{
                    subscriber.onNext(new Long[]{bufferBytes,recordBytes});
                    subscriber.onCompleted();
                }catch (Exception ex){
                    subscriber.onError(ex);
                }
            }
        });

    }
}
