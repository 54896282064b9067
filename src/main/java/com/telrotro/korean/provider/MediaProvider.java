/*
 * Maps a media URL to a local path. The path is the external storage root, then the type as a
 * folder, then the file name extracted from the URL. The bus and ErrorEvent are not used by the
 * shown code.
 */
package com.telrotro.korean.provider;

import android.os.Environment;

import com.mofun.utils.FileUtil;

import de.greenrobot.event.EventBus;

public class MediaProvider {
    EventBus eventBus = new EventBus();

    public EventBus getEventBus() {
        return eventBus;
    }

    public String getLocalMediaPath(String url,String type){
        String fileName = FileUtil.extractFileNameFromURI(url);
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/"+type+"/"+fileName;
    }



    public static class ErrorEvent {
        public Exception exception;
        public ErrorEvent(Exception e) {
            exception = e;
        }
    }


}
