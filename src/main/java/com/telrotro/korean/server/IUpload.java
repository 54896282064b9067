/*
 * Synchronous upload of one file, tagged with a FileType and a temporary flag, returning an
 * UploadResult or throwing MEException.
 */
package com.telrotro.korean.server;

import com.telrotro.korean.core.MEException;
import com.telrotro.korean.dto.UploadResult;

import java.io.File;

public interface IUpload {

    UploadResult upload(File file, FileType fileType, boolean isTemp) throws MEException;

    enum FileType {
        wav,
        mp3,
        wma,
        jpeg,
        aac,
        png,
        gif
    }
}
