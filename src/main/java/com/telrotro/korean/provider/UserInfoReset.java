package com.telrotro.korean.provider;

import com.google.gson.JsonObject;
import com.telrotro.korean.dto.UploadResult;
import com.telrotro.korean.server.Api;
import com.telrotro.korean.server.IUpload;

import java.io.File;

/**
 * Sends profile changes to the user API, uploading an image first when one is given. Both entry
 * points store their arguments in fields and upload the image through an Uploader. Only after a
 * successful upload do they record the returned filename and start this task; with no image they
 * start it at once. doInBackground sends all seven fields in one call, so values left in fields
 * from earlier use are sent too.
 */
public class UserInfoReset extends DataFetcher<JsonObject> {
    String name;
    int gender;
    String password;
    String photo;
    String intro;
    String decade;
    String bg_pic_path;

    public void reset(String name, int gender, String password, File photoFile, String description, String nationality) {
        this.name = name;
        this.gender = gender;
        this.password = password;
        this.intro = description;
        this.decade = nationality;

        final Uploader uploader = new Uploader() {
            @Override
            protected void onPostExecute(UploadResult uploadResult) {
                // If the upload fails, the uploader's exception is copied here and
                // onPostExecute(null) is called directly. The update is skipped, but the error
                // still reaches this task's result handling.
                if (uploadResult != null) {
                    photo = uploadResult.getFilename();
                    UserInfoReset.this.execute();
                } else {
                    UserInfoReset.this.exceptionInDoBackground = this.exceptionInDoBackground;
                    UserInfoReset.this.onPostExecute(null);
                }
            }
        };

        if (photoFile != null) {
            uploader.upload(photoFile, IUpload.FileType.jpeg, true);
        } else {
            execute();
        }
    }

    @Override
    protected JsonObject doInBackground(Integer... integers) {
        JsonObject jsonObject = null;
        try {
            jsonObject = Api.User().resetUserInfo(name, gender, password, photo, intro, decade, bg_pic_path);
        } catch (Exception e) {
            this.exceptionInDoBackground = e;
        }

        return jsonObject;
    }

    /**
     * Only the name and background change here: gender is set to -2 and password, intro and decade
     * to empty strings. The image is uploaded with the temporary flag false, unlike the profile
     * photo in reset.
     */
    public void retBackgroundImage(File bg_pic, String user_name) {
        this.name = user_name;
        this.gender = -2;
        this.password = "";
        this.intro = "";
        this.decade = "";

        final Uploader uploader = new Uploader() {
            @Override
            protected void onPostExecute(UploadResult uploadResult) {
                if (uploadResult != null) {
                    bg_pic_path = uploadResult.getFilename();
                    UserInfoReset.this.execute();
                } else {
                    UserInfoReset.this.exceptionInDoBackground = this.exceptionInDoBackground;
                    UserInfoReset.this.onPostExecute(null);
                }
            }
        };

        if (bg_pic != null) {
            uploader.upload(bg_pic, IUpload.FileType.jpeg, false);
        } else {
            execute();
        }

    }
}
