/*
 * Shows four first-run coach-mark overlays (recording, word search, play speed, explanation) over
 * a given view, each at most once, and only in a fixed order. Each show method checks its isFirst
 * predicate, builds a ShowcaseView on the target, shows it, and then commits a false flag to the
 * shared preferences from Database. The isFirst predicates chain through those flags: recording
 * comes first, then search word, then change speed, then watch explanation. A later guide stays
 * hidden until the guide before it has been shown.
 */
package com.telrotro.korean.ui.guide;

import android.app.Activity;
import android.view.View;

import com.github.amlcurran.showcaseview.ShowcaseBuilderEx;
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.ViewTarget;
import com.telrotro.korean.R;
import com.telrotro.korean.core.Database;
import com.telrotro.korean.devices.DisplayAdapter;

public class UserGuide {
        /**
         * Preference keys for the once-only flags; an absent key reads as true, meaning that guide
         * has not been shown yet.
         */
        public static final String FIRST_USER_GUIDE_RECODING = "FIRST_USER_GUIDE_RECODING";
        public static final String FIRST_USER_GUIDE_SEARCH_WORD = "FIRST_USER_GUIDE_SEARCH_WORD";
        public static final String FIRST_USER_GUIDE_WATCH_EXPL = "FIRST_USER_GUIDE_WATCH_EXPL";
        public static final String FIRST_USER_GUIDE_CHANGE_SPEED = "FIRST_USER_GUIDE_CHANGE_SPEED";

        /**
         * Shows the recording hint and clears its flag, which makes the search word guide
         * eligible.
         */
        public static void showRecordingGuideWhenFirstTime(Activity pContext, View targetView){
            if (isFirstRecording()){
                ViewTarget viewTarget = new ViewTarget(targetView);
                ShowcaseView mUserGuide = new ShowcaseBuilderEx(pContext,true)
                        .setTarget(viewTarget)
                        .setContentTitle(R.string.press_for_recording)
                        .setContentText(R.string.recommend_plugin_earphone)
                        .hideOnTouchOutside()
                        .setStyle(R.style.CustomShowcaseTheme)
                        .attach(targetView,
                                new float[]{
                                        0,
                                        -DisplayAdapter.dip2px(pContext, 125),
                                        DisplayAdapter.dip2px(pContext, 250),
                                        -DisplayAdapter.dip2px(pContext, 100)
                                })
                        .singleShot(0x01)
                        .hideButton()
                        .build();
                mUserGuide.show();
                // commit() writes synchronously, so an isFirst check made right after this call
                // already sees false.
                Database.getSharedPreferences().edit().putBoolean(FIRST_USER_GUIDE_RECODING,false).commit();
            }
        }

        /**
         * Shown only after the recording flag is cleared; clearing this flag in turn unlocks the
         * change speed guide.
         */
        public static void showSearchWordGuideWhenFirst(Activity pContext, View targetView){
            if (isFirstSearchWord()){
                ViewTarget viewTarget = new ViewTarget(targetView);
                ShowcaseView mUserGuide = new ShowcaseBuilderEx(pContext,true)
                        .setTarget(viewTarget)
                        .setContentTitle(R.string.press_for_search_word)
                        .hideOnTouchOutside()
                        .setStyle(R.style.CustomShowcaseTheme)
                        .attach(targetView,
                                new float[]{
                                        DisplayAdapter.dip2px(pContext,80),
                                        DisplayAdapter.dip2px(pContext,100),
                                        DisplayAdapter.dip2px(pContext,250),
                                        DisplayAdapter.dip2px(pContext,100)
                                })
                        .singleShot(0x02)
                        .hideButton()
                        .build();
                mUserGuide.show();
                Database.getSharedPreferences().edit().putBoolean(FIRST_USER_GUIDE_SEARCH_WORD,false).commit();
            }
        }

        /**
         * Runs only after the change speed guide's flag is cleared, so it is the last guide in the
         * chain.
         */
        public static void showWatchExplGuideWhenFirst(Activity pContext, View targetView){
            if (isFirstWatchExpl()){
                ViewTarget viewTarget = new ViewTarget(targetView);
                ShowcaseView mUserGuide = new ShowcaseBuilderEx(pContext,true)
                        .setTarget(viewTarget)
                        .setContentTitle(R.string.press_for_watch_expl)
                        .hideOnTouchOutside()
                        .setStyle(R.style.CustomShowcaseTheme)
                        .attach(targetView,
                                new float[]{
                                        0,
                                        DisplayAdapter.dip2px(pContext,-100),
                                        DisplayAdapter.dip2px(pContext,200),
                                        DisplayAdapter.dip2px(pContext,100)
                                })
                        .singleShot(0x03)
                        .hideButton()
                        .build();
                mUserGuide.show();
                Database.getSharedPreferences().edit().putBoolean(FIRST_USER_GUIDE_WATCH_EXPL,false).commit();
            }
        }

        /**
         * Third in the chain: it needs the search word flag to be cleared, and clearing its own
         * flag unlocks the watch explanation guide.
         */
        public static void showChangeSpeedGuideWhenFirst(Activity pContext, View targetView){
            if (isFirstChangePlaySpeed()){
                ViewTarget viewTarget = new ViewTarget(targetView);
                ShowcaseView mUserGuide = new ShowcaseBuilderEx(pContext,true)
                        .setTarget(viewTarget)
                        .setContentTitle(R.string.press_for_change_speed)
                        .hideOnTouchOutside()
                        .setStyle(R.style.CustomShowcaseTheme)
                        .attach(targetView,
                                new float[]{
                                        -DisplayAdapter.dip2px(pContext,100),
                                        DisplayAdapter.dip2px(pContext,70),
                                        DisplayAdapter.dip2px(pContext,200),
                                        DisplayAdapter.dip2px(pContext,50)
                                })
                        .singleShot(0x04)
                        .hideButton()
                        .build();
                mUserGuide.show();
                Database.getSharedPreferences().edit().putBoolean(FIRST_USER_GUIDE_CHANGE_SPEED,false).commit();
            }
        }

        /**
         * True only while this guide is unshown and the search word guide has already been shown;
         * on a fresh install the search flag defaults to true, so this returns false.
         */
        public static boolean isFirstChangePlaySpeed(){
            return Database.getSharedPreferences().getBoolean(FIRST_USER_GUIDE_CHANGE_SPEED,true) && !Database.getSharedPreferences().getBoolean(FIRST_USER_GUIDE_SEARCH_WORD,true);
        }

        public static boolean isFirstWatchExpl(){
            return Database.getSharedPreferences().getBoolean(FIRST_USER_GUIDE_WATCH_EXPL,true)  && !Database.getSharedPreferences().getBoolean(FIRST_USER_GUIDE_CHANGE_SPEED,true);
        }

        public static boolean isFirstSearchWord(){
            return Database.getSharedPreferences().getBoolean(FIRST_USER_GUIDE_SEARCH_WORD,true) && !isFirstRecording();
        }

        /**
         * The head of the chain, with no prerequisite, so it is true on a fresh install until the
         * recording guide is shown.
         */
        public static boolean isFirstRecording(){
            return Database.getSharedPreferences().getBoolean(FIRST_USER_GUIDE_RECODING,true);
        }
}
