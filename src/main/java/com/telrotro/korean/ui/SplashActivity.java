/*
 * Shows the splash layout while it runs startup work: channel metadata, screen-adaptation data and
 * Testin setup, starting MessageService, a desktop shortcut on first show, and tagging Testin with
 * the user id. A check on a background thread then decides how to leave. If it reports ready,
 * HomeActivity opens at once; otherwise it opens after two seconds. On both paths, when there is
 * no network, LocalSectionsActivity is started on top of HomeActivity and the splash finishes.
 */
package com.telrotro.korean.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrotro.korean.R;
import com.telrotro.korean.core.MEApplication;
import com.telrotro.korean.devices.DisplayAdapter;
import com.telrotro.korean.event.AppEvent;
import com.telrotro.korean.provider.personal.Personalization;
import com.telrotro.korean.ui.home.HomeActivity;
import com.telrotro.korean.ui.personal.LocalSectionsActivity;
import com.telrotro.korean.ui.setting.WelcomeActivity;
import com.telrotro.korean.util.NetworkUtil;
import com.testin.agent.TestinAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SplashActivity extends Activity {

    /**
     * Static executors are created once per process in the static block. Only the cached pool is
     * used here, to run the startup check.
     */
    private static ExecutorService SINGLE_TASK_EXECUTOR;
    private static ExecutorService LIMITED_TASK_EXECUTOR;
    private static ExecutorService FULL_TASK_EXECUTOR;

    static {
        SINGLE_TASK_EXECUTOR = Executors.newSingleThreadExecutor();
        LIMITED_TASK_EXECUTOR = Executors.newFixedThreadPool(7);
        FULL_TASK_EXECUTOR = Executors.newCachedThreadPool();
    }

    /**
     * Created during field initialisation on the main thread, so runnables posted to it run on the
     * UI thread.
     */
    Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);
        TextView stateView = (TextView) findViewById(R.id.vitamio_state_tv);
        ImageView indicatorView = (ImageView) findViewById(R.id.splash_indicator);

        //UMeng渠道统计
        MEApplication.get().getAppMetaData("UMENG_CHANNEL");
        //初始化屏幕适配数据
        DisplayAdapter.init(this);
        //初始化Testin
        TestinAgent.init(this, "YOUR_TESTIN_APP_KEY");

        // The locale tag is compared exactly, so only "zh-TW" logs the Traditional Chinese event.
        if(MEApplication.get().getCountry().equals("zh-TW")){
            AppEvent.onEvent("zhHant_language_2_0");
        }

        MobclickAgent.updateOnlineConfig(this);
        startService(new Intent(getApplicationContext(), MessageService.class));

        if (WelcomeActivity.isFirstShow()) {
            addShortcutToDesktop();
        }

        // The user id is passed to Testin as text, e.g. 42 becomes "42".
        int uid = Personalization.get().getUserAuthInfo().getId();
        TestinAgent.setUserInfo("" + uid);

        // checkFile runs off the UI thread. onPostExecute comes back on the UI thread, where
        // starting activities and finishing are done.
        new AsyncTask<Object, Object, Boolean>() {
            @Override
            protected void onPreExecute() {

            }

            @Override
            protected Boolean doInBackground(Object... params) {
                return checkFile();
            }

            @Override
            protected void onPostExecute(Boolean inited) {
                // checkFile below returns false, so with this code the delayed branch runs.
                if (inited) {
                    Intent intent = new Intent(SplashActivity.this, HomeActivity.class);
                    startActivity(intent);
                    // HomeActivity starts first so it sits beneath LocalSectionsActivity. The same
                    // intent object is reused with only its target class changed.
                    if (!NetworkUtil.isNetConnecting()) {
                        intent.setClass(SplashActivity.this, LocalSectionsActivity.class);
                        startActivity(intent);
                    }
                    finish();
                } else {
                    // The 2000 ms delay keeps the splash visible for two seconds. The runnable
                    // leaves the same way as the immediate branch, but it also logs an
                    // offline-open event.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Forces the window out of full-screen before the next screen opens.
                            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
                                    WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                            Intent intent = new Intent(SplashActivity.this, HomeActivity.class);
                            startActivity(intent);
                            if (!NetworkUtil.isNetConnecting()) {
                                AppEvent.onEvent("openapp_offline_6_0");
                                intent.setClass(SplashActivity.this, LocalSectionsActivity.class);
                                startActivity(intent);
                            }
                            finish();
                        }
                    }, 2000);
                }

            }
        }.executeOnExecutor(FULL_TASK_EXECUTOR);

    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    private void addShortcutToDesktop() {
        Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        // "duplicate" set to false asks the launcher not to add a second shortcut when one already
        // exists.
        shortcut.putExtra("duplicate", false);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, this.getString(R.string.app_name));
        Parcelable icon = Intent.ShortcutIconResource.fromContext(this, R.drawable.ic_launcher);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);

        // The shortcut relaunches this splash activity with ACTION_MAIN.
        Intent intent = new Intent(this, getClass()).setAction(Intent.ACTION_MAIN);

        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
        this.sendBroadcast(shortcut);
    }

    /**
     * Its result picks immediate or delayed navigation. It is called on a background thread and
     * returns false.
     */
    public boolean checkFile() {
        return false;
    }


}
