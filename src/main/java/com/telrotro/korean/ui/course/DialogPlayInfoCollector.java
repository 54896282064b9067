/*
 * Tracks play and record counters for each line of one dialog, keyed by DialogItem in insertion
 * order. Callers set the practised role with setPlayingRoleId and load items with addList, and the
 * queries then find or count lines of that role. A shared sentinel item stands for "nothing
 * found", and callers test for it with isEmptyItem rather than for null.
 */
package com.telrotro.korean.ui.course;

import com.telrotro.korean.R;
import com.telrotro.korean.core.MEApplication;
import com.telrotro.korean.dto.section.DialogItem;

import hugo.weaving.DebugLog;

import java.io.File;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class DialogPlayInfoCollector {
    /**
     * Insertion order decides which line nextNotRecordVoiceItem finds first.
     */
    LinkedHashMap<DialogItem, DialogPlayInfoItem> playInfoMap = new LinkedHashMap<>();
    /**
     * The sentinel returned by get and nextNotRecordVoiceItem; isEmptyItem compares it by
     * identity.
     */
    public final DialogPlayInfoItem emptyDialogPlayInfoItem = new DialogPlayInfoItem(new DialogItem());
    /**
     * Zero until setPlayingRoleId is called, so any role filtering before then uses role id 0.
     */
    int mPlayingRoleId = 0;

    public DialogPlayInfoCollector() {
    }

    public void setPlayingRoleId(int playingRoleId) {
        mPlayingRoleId = playingRoleId;
    }

    public void addList(Collection<DialogItem> iDialogItemList) {
        if (iDialogItemList == null) {
            throw new IllegalArgumentException(MEApplication.get().getString(R.string.dailogItem_not_empty));
        }
        for (DialogItem iDialogItem : iDialogItemList) {
            // Adding a key equal to an existing one replaces its counters with fresh zeros but
            // keeps its original position.
            playInfoMap.put(iDialogItem, new DialogPlayInfoItem(iDialogItem));
        }
    }

    public DialogPlayInfoItem get(DialogItem dialogItem) {
        // Unknown items yield the sentinel instead of null.
        return playInfoMap.get(dialogItem) == null ? emptyDialogPlayInfoItem : playInfoMap.get(dialogItem);
    }

    /**
     * Returns the first line of the playing role, in insertion order, whose recordCount is still
     * zero, or the sentinel if there is none.
     */
    public DialogPlayInfoItem nextNotRecordVoiceItem() {
        for (Map.Entry<DialogItem, DialogPlayInfoItem> entry : playInfoMap.entrySet()) {
            if (entry.getValue() != null &&
                    entry.getKey().isBelongToRole(mPlayingRoleId) &&
                    entry.getValue().recordCount == 0) {
                return entry.getValue();
            }
        }
        return emptyDialogPlayInfoItem;
    }

    public boolean isEmptyItem(DialogPlayInfoItem dialogItem) {
        return dialogItem == emptyDialogPlayInfoItem;
    }

    /**
     * Counts by whether a recording file exists on disk, not by recordCount, so the two measures
     * can differ.
     */
    @DebugLog
    public int getUnrecordedCount() {
        int unrecordedCount = 0;
        for (Map.Entry<DialogItem, DialogPlayInfoItem> entry : playInfoMap.entrySet()) {
            DialogPlayInfoItem dialogItem = entry.getValue();
            if (dialogItem != null &&
                    entry.getKey().isBelongToRole(mPlayingRoleId) &&
                    !new File(dialogItem.dialogItem.getRecordFilePath()).exists()) {
                unrecordedCount++;
            }
        }
        return unrecordedCount;
    }

    /**
     * Total lines of the playing role, recorded or not.
     */
    @DebugLog
    public int getNeedRecCount() {
        int count = 0;
        for (Map.Entry<DialogItem, DialogPlayInfoItem> entry : playInfoMap.entrySet()) {
            if (entry.getValue() != null && entry.getKey().isBelongToRole(mPlayingRoleId)) {
                count++;
            }
        }
        return count;
    }

    public static class DialogPlayInfoItem {
        public int playCount = 0;
        public int recordCount = 0;
        public DialogItem dialogItem;

        public DialogPlayInfoItem(DialogItem iDialogItem) {
            this.dialogItem = iDialogItem;
        }

        /**
         * Builds a new string map each call, holding the dialog id and both counters.
         */
        public HashMap<String, String> getMap() {
            HashMap<String, String> mapData = new HashMap<>();
            mapData.put("dialogid", String.valueOf(dialogItem.dialog_id));
            mapData.put("playCount", String.valueOf(playCount));
            mapData.put("recordCount", String.valueOf(recordCount));
            return mapData;
        }
    }
}
