/*
 * Uploads one file in a blocking call. The type and temp flag go into the query for the upload
 * path, MEAuthHttp posts the file, and Gson decodes the reply into an UploadResult.
 */
package com.telrotro.korean.server.impl;

import com.telrotro.api.Api;
import com.telrotro.korean.core.MEException;
import com.telrotro.korean.dto.UploadResult;
import com.telrotro.korean.server.IUpload;
import com.telrotro.korean.server.MEAuthHttp;

import java.io.File;
import java.io.IOException;

/**
 * 上传文件,服务器保存后返回文件名(之后的请求里引用它)与可以访问的地址。
 */
public class UploadImpl implements IUpload {
    private static final String API_PATH_UPLOAD = "upload/file";

    @Override
    public UploadResult upload(File file, FileType fileType, boolean isTemp) throws MEException {
        MEAuthHttp.GetParamsBuilder builder = new MEAuthHttp.GetParamsBuilder();
        builder.add("type", fileType.name());
        // The server receives the flag as 1 or 0, not as true or false.
        builder.add("temp", isTemp ? "1" : "0");
        try {
            return Api.apiGson().fromJson(MEAuthHttp.instance().postFile(builder.build(API_PATH_UPLOAD), file),
                    UploadResult.class);
        } catch (IOException e) {
            // An I/O failure is rethrown as the user-friendly MEException subtype, so callers deal
            // with a single checked exception.
            throw new MEException.MEUserFriendlyException(e);
        }
    }
}
