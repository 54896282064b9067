/*
 * Stores playback preferences. Each per-course instance reads and writes play speed and lyric type
 * in its own preferences file, named DATA_KEY_ROOT followed by the course id, and posts a change
 * event when a value changes. The static methods keep repeat count and cycle mode in one file
 * shared by all courses and post no events. get builds a new instance on every call, and each
 * instance has its own EventBus, so subscribers only see changes made through the same instance
 * they registered on.
 */
package com.telrotro.korean.ui.course;

import android.content.Context;
import android.content.SharedPreferences;

import com.telrotro.korean.core.EventBase;
import com.telrotro.korean.core.MEApplication;

import de.greenrobot.event.EventBus;

public class PlaySettings {
    public static final String DATA_KEY_ROOT = "PlaySettings_";
    public static final String DATA_KEY_PLAY_SPEED = "PlaySettings.PlaySpeed";
    public static final String DATA_KEY_PLAY_LRC_TYPE = "PlaySettings.PlayLrcType";
    public static final String DATA_KEY_REPEAT_COUNT = "PlaySettings.RepeatCount";
    public static final String DATA_KEY_CYCLE_MODE = "PlaySettings.CycleMode";
    public static final String DATA_KEY_LOCK_SENTENCE = "PlaySettings.LockSentence";
    /**
     * Opened when the class loads, through MEApplication.get(), so the application object must
     * exist before PlaySettings is first touched.
     */
    static SharedPreferences globalSettingContainer =
            MEApplication.get().getSharedPreferences(DATA_KEY_ROOT, Context.MODE_PRIVATE);

    public enum PlaySpeed {
        Normal,
        Slow,
    }


    public enum PlayLrcType {
        ZhEng,
        Eng,
    }
    public static class PlaySpeedChangedEvent extends EventBase<PlaySettings, PlaySpeed> {

    }

    public static class LrcTypeChangedEvent extends EventBase<PlaySettings, PlayLrcType> {

    }



    /**
     * Returns a fresh instance every time rather than a cached one.
     */
    public static PlaySettings get(int courseId) {
        return new PlaySettings(courseId);
    }

    private PlaySettings(int courseId) {
        // The course id only picks the file name, so each course's speed and lyric type are kept
        // in separate files.
        dataSource = MEApplication.get().getSharedPreferences(DATA_KEY_ROOT + courseId, Context.MODE_PRIVATE);
    }

    private int courseId;

    /**
     * A private bus rather than the default one, so events posted here reach only subscribers
     * registered on this instance.
     */
    EventBus eventBus = new EventBus();

    public EventBus getEventBus() {
        return eventBus;
    }

    public void setPlaySpeed(PlaySpeed playSpeed) {
        // Compares against the stored value, so setting the current speed neither writes nor
        // posts. commit writes synchronously before the event is posted.
        if (playSpeed != getPlaySpeed()) {
            dataSource.edit().putString(DATA_KEY_PLAY_SPEED + courseId, playSpeed.name()).commit();
            this.getEventBus().post(new PlaySpeedChangedEvent().setArg(playSpeed).setSender(this));
        }
    }

    public PlaySpeed getPlaySpeed() {
        // Falls back to Normal when nothing is stored. valueOf throws IllegalArgumentException if
        // the stored string is not a PlaySpeed constant name.
        return PlaySpeed.valueOf(dataSource.getString(DATA_KEY_PLAY_SPEED + courseId, PlaySpeed.Normal.name()));
    }

    public PlayLrcType getLrcType() {
        // Falls back to ZhEng when nothing is stored, and throws the same way on an unknown name.
        return PlayLrcType.valueOf(dataSource.getString(DATA_KEY_PLAY_LRC_TYPE, PlayLrcType.ZhEng.name()));
    }

    public void setLrcType(PlayLrcType playLrcType) {
        if (playLrcType != getLrcType()) {
            dataSource.edit().putString(DATA_KEY_PLAY_LRC_TYPE, playLrcType.name()).commit();
            this.getEventBus().post(new LrcTypeChangedEvent().setArg(playLrcType).setSender(this));
        }
    }

    private SharedPreferences dataSource;

    public static int getRepeatCount() {
        // Defaults to 4 until a different count is stored.
        return globalSettingContainer.getInt(DATA_KEY_REPEAT_COUNT, 4);
    }

    public static void setRepeatCount(int repeatCount) {
        // Unchanged values skip the write, and no event is posted for this setting.
        if (repeatCount != getRepeatCount()) {
            globalSettingContainer.edit().putInt(DATA_KEY_REPEAT_COUNT, repeatCount).commit();
        }
    }

    public enum CycleMode{
        Single,
        Big,
    }

    public static CycleMode getCycleMode(){
        // Defaults to Single. An unknown stored name makes valueOf throw IllegalArgumentException.
        return CycleMode.valueOf(globalSettingContainer.getString(DATA_KEY_CYCLE_MODE, CycleMode.Single.name()));
    }

    public static void setCycleMode(CycleMode cycleMode){
        if(cycleMode != getCycleMode()){
            globalSettingContainer.edit().putString(DATA_KEY_CYCLE_MODE, cycleMode.name()).commit();
        }
    }


}
