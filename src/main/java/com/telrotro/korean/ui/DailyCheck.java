/*
 * Fetches the user's daily sign-in result and decides whether to show DailyActivity. The result is
 * observed on the main thread. It stores the level, title and user id in shared preferences, then
 * opens the screen in sign-in mode when points were awarded. If no points were awarded, it
 * compares against the level stored earlier for the same user and opens the screen in level-up
 * mode.
 */
package com.telrotro.korean.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.mofun.rx.SubscriberWithWeakHost;
import com.telrotro.korean.core.Database;
import com.telrotro.korean.dto.SignInInfo;
import com.telrotro.korean.dto.SignInInfoDto;
import com.telrotro.korean.dto.UserAuthInfo;
import com.telrotro.korean.provider.personal.Personalization;
import com.telrotro.korean.server.api3.SignInApi;

import rx.android.schedulers.AndroidSchedulers;

import java.lang.ref.WeakReference;

public class DailyCheck {
    /**
     * Preference keys for the last stored user id, level and title. TITLE also names the bundle
     * extra carrying the previous title.
     */
    public static final String USERID = "DailyCheck_User_Id";
    public static final String LEVEL = "DailyCheck_Level";
    public static final String TITLE = "daily_check_title";
    public static final String SIGNININFO = "signInInfo";
    public static final String CATEGORY = "category";

    /**
     * Values of the CATEGORY extra, telling DailyActivity which result to show.
     */
    public static final int SIGNIN = 0;
    public static final int LEVELUP = 1;

    public static void SignIn(Context context) {
        fetchSignInInfo(context);
    }

    public static class ObserverDynamicSignIn  extends SubscriberWithWeakHost<SignInInfo,Context>{
        Context context;
        WeakReference<Context> contextRef;

        public ObserverDynamicSignIn(Context context) {
            super(context);
            this.contextRef = new WeakReference<Context>(context);
        }

        @Override
        public void doOnCompleted() {
            super.doOnCompleted();
        }

        @Override
        public void doOnError(Throwable e) {
            super.doOnError(e);
        }

        @Override public void doOnNext(SignInInfo item) {
            // Null once the context has been collected. Preferences are still written below before
            // that is checked, so stored state stays current even when no screen can open.
            Context context = contextRef.get();
            if(item != null) {
                UserAuthInfo userAuthInfo = Personalization.get().getUserAuthInfo();

                SharedPreferences sp = Database.getSharedPreferences();
                int userId = sp.getInt(DailyCheck.USERID,-1);
                int level = 0;
                String str = "";

                SharedPreferences.Editor editor = sp.edit();
                // A nonzero get_score means this sign-in awarded points, so the screen always
                // opens in SIGNIN mode when a context is still there.
                if(item.getGet_score() != 0) {
                    editor.putInt(DailyCheck.LEVEL, item.getScore_level());
                    editor.putString(DailyCheck.TITLE,item.getScore_title());
                    editor.putInt(DailyCheck.USERID, userAuthInfo.getId());
                    editor.commit();
                    if (context == null) return;

                    Intent intent = new Intent(context,DailyActivity.class);
                    Bundle bundle = new Bundle();
                    SignInInfoDto signInInfoDto = new SignInInfoDto();
                    signInInfoDto.init(item);
                    bundle.putSerializable(SIGNININFO, signInInfoDto);
                    bundle.putInt(CATEGORY,SIGNIN);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
                else  {
                    // Preferences change in this branch only when the stored user id matches the
                    // current user. For another user, or with no stored id (-1), nothing is
                    // written or shown.
                    if(userId == userAuthInfo.getId()) {
                        // The old level and title are read before being overwritten, because the
                        // comparison and the LEVELUP screen need them.
                        level = sp.getInt(DailyCheck.LEVEL,-1);
                        str = sp.getString(TITLE,"");
                        editor.putInt(DailyCheck.LEVEL, item.getScore_level());
                        editor.putString(DailyCheck.TITLE,item.getScore_title());
                        editor.putInt(DailyCheck.USERID,userAuthInfo.getId());
                        editor.commit();

                        // Stored level 2 and new level 3 show LEVELUP with the old title; a stored
                        // -1 never triggers it.
                        if(level != -1 && level < item.getScore_level()) {
                            if (context == null) return;
                            Intent intent = new Intent(context,DailyActivity.class);
                            Bundle bundle = new Bundle();
                            SignInInfoDto signInInfoDto = new SignInInfoDto();
                            signInInfoDto.init(item);
                            bundle.putSerializable(SIGNININFO,signInInfoDto);
                            bundle.putInt(CATEGORY,LEVELUP);
                            bundle.putString(TITLE,str);
                            intent.putExtras(bundle);
                            context.startActivity(intent);
                        }
                    }
                }
            }
        }
    }

    /**
     * Observing on the main thread lets doOnNext start an activity.
     */
    private static void fetchSignInInfo(Context context) {
        SignInApi.getSignInInfo()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ObserverDynamicSignIn(context));
    }
}
