/*
 * Holds an update step and a media hook; both bodies are empty.
 */
package com.telrotro.korean.versionupdate;

public class UpdateFromV3 {
    public static void executeUpdate() {
    }

    void rearrangeDownloadedMedias() {
    }
}
