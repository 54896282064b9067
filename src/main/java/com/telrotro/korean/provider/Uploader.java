package com.telrotro.korean.provider;

import com.telrotro.korean.core.AppConfig;
import com.telrotro.korean.dto.UploadResult;
import com.telrotro.korean.server.Api;
import com.telrotro.korean.server.IUpload;

import java.io.File;

/**
 * Uploads one file off the calling thread. upload stores the file, its type and the temporary flag
 * in fields, then starts the task on AppConfig's full executor. doInBackground reads those fields
 * and calls the upload API. On failure, the exception is kept in the inherited
 * exceptionInDoBackground and the result is null.
 */
public class Uploader extends DataFetcher<UploadResult> {
    File file;
    IUpload.FileType fileType;
    boolean isTmpFile;

    public void upload(File file, IUpload.FileType fileType, boolean isTmpFile) {
        this.file = file;
        this.fileType = fileType;
        this.isTmpFile = isTmpFile;
        executeOnExecutor(AppConfig.FULL_TASK_EXECUTOR);
    }

    @Override
    protected UploadResult doInBackground(Integer... integers) {
        UploadResult uploadResult = null;
        try {
            uploadResult = Api.Upload().upload(file, fileType, isTmpFile);
        } catch (Exception e) {
            this.exceptionInDoBackground = e;
        }

        return uploadResult;
    }
}
