/*
 * Maps a block's type to the ValueInfo field that holds its payload, and reads or writes that
 * field: audio uses file, text uses content, and pictures use file_ori. Text blocks have no path,
 * so the path helpers return null or do nothing for them, and a type matching none of the
 * constants is treated the same way.
 */
package com.telrotro.korean.ui.microblog;

import android.text.TextUtils;

import com.telrotro.korean.dto.microblog.ExplanationShowAttach;
import com.telrotro.korean.server.IUpload;

import java.io.File;

public class ExplainContentInfoUtil {

    public static String AUDIOTYPE = ExplanationShowAttach.ContentInfo.AUDIOTYPE;
    public static String TEXTTYPE = ExplanationShowAttach.ContentInfo.TEXTTYPE;
    public static String PICTYPE = ExplanationShowAttach.ContentInfo.PICTYPE;

    /**
     * For example, TEXTTYPE with "hi" sets only value.content to "hi". With an unknown type the
     * ValueInfo is still created, but no field is set.
     */
    public static ExplanationShowAttach.ContentInfo createContentInfo(String type, String value) {
        ExplanationShowAttach.ContentInfo contentInfo = new ExplanationShowAttach.ContentInfo();
        contentInfo.type = type;
        contentInfo.value = new ExplanationShowAttach.ValueInfo();


        if (AUDIOTYPE.equals(type)) {
            contentInfo.value.file = value;
        } else if (TEXTTYPE.equals(type)) {
            contentInfo.value.content = value;
        } else if (PICTYPE.equals(type)) {
            contentInfo.value.file_ori = value;
        }
        return contentInfo;
    }


    /**
     * Returns null for text blocks and for a null or empty path; it does not check that the file
     * exists.
     */
    public static File getFile(ExplanationShowAttach.ContentInfo contentInfo) {
        File file = null;
        String path = null;
        if (AUDIOTYPE.equals(contentInfo.type)) {
            path = contentInfo.value.file;
        } else if (TEXTTYPE.equals(contentInfo.type)) {
        } else if (PICTYPE.equals(contentInfo.type)) {
            path = contentInfo.value.file_ori;
        }
        if (!TextUtils.isEmpty(path))
            file = new File(path);
        return file;
    }

    public static String getPath(ExplanationShowAttach.ContentInfo contentInfo) {
        String path = null;
        if (AUDIOTYPE.equals(contentInfo.type)) {
            path = contentInfo.value.file;
        } else if (TEXTTYPE.equals(contentInfo.type)) {
        } else if (PICTYPE.equals(contentInfo.type)) {
            path = contentInfo.value.file_ori;
        }
        return path;
    }

    /**
     * The reverse of getPath: the path goes into file for audio or file_ori for pictures, and text
     * blocks are left unchanged.
     */
    public static void putPath(ExplanationShowAttach.ContentInfo contentInfo, String path) {
        if (AUDIOTYPE.equals(contentInfo.type)) {
            contentInfo.value.file = path;
        } else if (TEXTTYPE.equals(contentInfo.type)) {
        } else if (PICTYPE.equals(contentInfo.type)) {
            contentInfo.value.file_ori = path;
        }
    }

    /**
     * Stores only the last path segment, so "a/b/c.mp3" becomes "c.mp3" in an audio block's
     * value.file.
     */
    public static void putFileNameNoUrl(ExplanationShowAttach.ContentInfo contentInfo, String url) {
        String path = getFileName(url);
        putPath(contentInfo, path);
    }

    /**
     * Audio is always mp3. Pictures are typed by a case-insensitive suffix: "X.PNG" gives png,
     * "x.gif" gives gif, and anything else, such as "x.webp", gives jpeg. A picture's file_ori
     * must be non-null here.
     */
    public static IUpload.FileType getFileType(ExplanationShowAttach.ContentInfo contentInfo) {
        IUpload.FileType fileType = null;
        if (AUDIOTYPE.equals(contentInfo.type)) {
            fileType = IUpload.FileType.mp3;
        } else if (TEXTTYPE.equals(contentInfo.type)) {
        } else if (PICTYPE.equals(contentInfo.type)) {
            String path = contentInfo.value.file_ori;
            if (path.toLowerCase().endsWith(".png")) {
                fileType = IUpload.FileType.png;
            } else if (path.toLowerCase().endsWith(".gif")) {
                fileType = IUpload.FileType.gif;
            } else {
                fileType = IUpload.FileType.jpeg;
            }
        }
        return fileType;
    }

    /**
     * Returns the text after the last '/', or the whole string when there is none, since
     * lastIndexOf gives -1 and substring(0) keeps everything. Null and empty input come back
     * unchanged.
     */
    public static String getFileName(String path) {
        if (!TextUtils.isEmpty(path)) {
            int index = path.lastIndexOf("/");
            return path.substring(index + 1);
        } else {
            return path;
        }

    }

    /**
     * Strips the directories from all five file fields whatever the block type; null fields stay
     * null.
     */
    public static void removeAllUrl(ExplanationShowAttach.ContentInfo contentInfo) {
        contentInfo.value.file = getFileName(contentInfo.value.file);
        contentInfo.value.file_ori = getFileName(contentInfo.value.file_ori);
        contentInfo.value.file_m = getFileName(contentInfo.value.file_m);
        contentInfo.value.file_l = getFileName(contentInfo.value.file_l);
        contentInfo.value.file_s = getFileName(contentInfo.value.file_s);
    }

}
