/*
 * Runs the settings screen. It shows the app version and the cache and recording sizes, toggles
 * the Chinese display setting, and opens dialogs or other screens for each row. onCreate inflates
 * the layout, binds views through ButterKnife and decides which rows are visible; the byte counts
 * arrive later from CacheFilesManager through BufferSizeReceiver. Taps on most rows land in one
 * onClick(View) that switches on the view id. Clearing cache or records and logging out all set
 * RESULT_REFRESH before closing, so the calling screen can reload.
 */
package com.telrotro.korean.ui.setting;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.mofun.rx.SubscriberWithWeakHost;
import com.mofun.utils.FileUtil;
import com.telrotro.korean.R;
import com.telrotro.korean.core.AppConfig;
import com.telrotro.korean.core.Database;
import com.telrotro.korean.core.GlobalSettings;
import com.telrotro.korean.core.MEApplication;
import com.telrotro.korean.devices.ModelAdapter;
import com.telrotro.korean.dto.UserAuthInfo;
import com.telrotro.korean.event.AppEvent;
import com.telrotro.korean.provider.CacheFilesManager;
import com.telrotro.korean.provider.personal.Personalization;
import com.telrotro.korean.ui.ActionBarBaseActivity;
import com.telrotro.korean.ui.WebViewActivity;
import com.telrotro.korean.ui.debug.DebugOptionActivity;
import com.telrotro.korean.ui.primsg.PriMsgsDetailsActivity;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.List;

public class SettingActivity extends ActionBarBaseActivity implements View.OnClickListener {

    /**
     * Result codes returned to the caller. RESULT_REFRESH (91) is set after clearing cache,
     * clearing records or logging out.
     */
    public final static int RESULT_EXIT = 90;
    public final static int RESULT_REFRESH = 91;
    @InjectView(R.id.app_version)
    TextView app_version;
    @InjectView(R.id.setting_mark)
    View mark;
    @InjectView(R.id.setting_check_version)
    View check_version;
    @InjectView(R.id.setting_feed_back)
    View feed_back;
    @InjectView(R.id.setting_about)
    View about;
    @InjectView(R.id.setting_logout)
    View logout;
    @InjectView(R.id.setting_clear_cache)
    View clear_cache;
    @InjectView(R.id.setting_clear_records)
    View clear_records;
    @InjectView(R.id.setting_use_exomediaplayer)
    View setting_use_exomediaplayer;
    @InjectView(R.id.setting_use_exomediaplayer_text)
    TextView setting_use_exomediaplayer_text;
    @InjectView(R.id.setting_cache_size)
    TextView mCacheSize;
    @InjectView(R.id.setting_records_size)
    TextView mRecordsSize;
    @InjectView(R.id.setting_display_chinese)
    CheckBox display_chinese;
    @InjectView(R.id.setting_pushmsg)
    View setting_pushmsg;
    @InjectView(R.id.setting_pick_dir)
    View pick_dir;

    /**
     * Must match the request code checked in onActivityResult, or the picked directory is never
     * handled.
     */
    private final int REQUEST_CODE_PICK_DIR = 1;
    private final int REQUEST_CODE_PICK_FILE = 2;
    /**
     * Counts check-version taps in debug builds. Once it passes 10 (the 11th tap) every later tap
     * also opens the API host editor. Nothing here resets it, so it keeps counting for the life of
     * the activity.
     */
    int check_version_click_count = 0;
    @InjectView(R.id.setting_return_view)
    FrameLayout mSettingReturnView;
    @InjectView(R.id.setting_terms)
    LinearLayout mSettingTerms;
    @InjectView(R.id.setting_normal_problem)
    LinearLayout mSettingNormalProblem;
    @InjectView(R.id.setting_debug_option)
    LinearLayout mSettingDebugOption;

    int PICK_REQUEST_CODE = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must run before ButterKnife.inject, because the injector looks the views
        // up in the inflated content. The required lookups fail if no layout is set.
        setContentView(R.layout.setting);
        ButterKnife.inject(this);
        setTitle(R.string.settings_title);
        getSupportActionBar().hide();
        // Logout is shown only when a user is authorized at creation time. The visibility is not
        // updated later on this screen.
        if(Personalization.get().isAuthorized()){
            logout.setVisibility(View.VISIBLE);
        }else {
            logout.setVisibility(View.GONE);
        }
        if(AppConfig.DEBUG){
            mSettingDebugOption.setVisibility(View.VISIBLE);
        }else {
            mSettingDebugOption.setVisibility(View.GONE);
        }
        PackageManager packageManager = getPackageManager();
        PackageInfo packInfo = null;
        try {
            packInfo = packageManager.getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Shows the channel from app metadata and the version name joined by a colon, e.g. channel
        // "abc" and version "1.2" give "abc:1.2". If the package lookup failed, packInfo stays
        // null and the label is empty.
        app_version.setText(packInfo == null ? ""
                : MEApplication.get().getAppMetaData("UMENG_CHANNEL") + ":" + packInfo.versionName);

        // The saved value is applied before the listener is attached, so setting the initial state
        // does not write the setting back.
        display_chinese.setChecked(GlobalSettings.get().isDisplayChinese());
        display_chinese.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                GlobalSettings.get().setDisplayChinese(isChecked);
            }
        });
        setting_pushmsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SettingActivity.this, PushConfigActivity.class);
                startActivity(intent);
            }
        });
        pick_dir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SettingActivity.this, PickDirActivity.class);
                // Started for a result so that onActivityResult receives the chosen directory
                // under REQUEST_CODE_PICK_DIR.
                startActivityForResult(intent, REQUEST_CODE_PICK_DIR);
            }
        });
        // This row is always hidden here, so its dialog in onClick cannot be reached from the
        // screen as laid out.
        setting_use_exomediaplayer.setVisibility(View.GONE);
        // Starts the size calculation. The results are delivered to BufferSizeReceiver, which
        // reaches this activity only through getHost().
        CacheFilesManager.get().calcBufferSize().subscribe(new BufferSizeReceiver(this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only the directory picker's result is handled. If the result is not RESULT_OK the intent
        // is not read, so a null intent in that case is harmless. The path is only shown in a
        // toast; nothing stores it.
        if (requestCode == REQUEST_CODE_PICK_DIR) {
            // Received directory from the directory chooser
            if (resultCode == RESULT_OK) {
                String newDir = intent.getStringExtra("ua.com.vassiliev.androidfilebrowser.directoryPathRet");
                Toast.makeText(this, "Received DIRECTORY path from file browser:\n" + newDir, Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(this, "Received NO result from file browser", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @OnClick({R.id.setting_clear_cache, R.id.setting_normal_problem,R.id.setting_clear_records, R.id.setting_use_exomediaplayer,
            R.id.setting_mark, R.id.setting_check_version,R.id.setting_debug_option,
            R.id.setting_feed_back, R.id.setting_about, R.id.setting_logout, R.id.setting_return_view, R.id.setting_terms})
    @Override
    public void onClick(View v) {
        // Every id listed in @OnClick reaches here through the injector's debouncing listeners.
        // The push and pick-dir rows use their own listeners from onCreate instead.
        switch (v.getId()) {
            case R.id.setting_return_view:
                finish();
                break;
            case R.id.setting_clear_cache: {
                final Dialog dialog = new AlertDialog.Builder(this)
                        .setTitle(R.string.clear_cache_dialog_title).setNegativeButton(R.string.clear_cache_dialog_cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).setPositiveButton(R.string.clear_cache_dialog_ok, new DialogInterface.OnClickListener() {
                            // Runs only on confirmation. setResult comes before finish so the
                            // caller receives RESULT_REFRESH when this screen closes.
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                AppEvent.onEvent("cleardata_6_0");//点击清除缓存数据
                                CacheFilesManager.get().clearBufferFiles();
                                Toast.makeText(SettingActivity.this, R.string.clear_cache_complete, Toast.LENGTH_SHORT).show();
                                dialog.dismiss();
                                setResult(RESULT_REFRESH);
                                finish();
                            }
                        }).create();
                dialog.show();
            }
            break;
            case R.id.setting_clear_records: {
                final Dialog dialog = new AlertDialog.Builder(this)
                        .setTitle(R.string.clear_records_dialog_title).setNegativeButton(R.string.clear_cache_dialog_cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).setPositiveButton(R.string.clear_cache_dialog_ok, new DialogInterface.OnClickListener() {
                            // Same flow as clearing the cache, but it deletes the recordings
                            // directory through clearRecordFiles before returning RESULT_REFRESH.
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                AppEvent.onEvent("clearrecord_6_0");//点击清除录音文件
                                clearRecordFiles();
                                Toast.makeText(SettingActivity.this, R.string.clear_cache_complete, Toast.LENGTH_SHORT).show();
                                dialog.dismiss();
                                setResult(RESULT_REFRESH);
                                finish();
                            }
                        }).create();
                dialog.show();
            }
            break;
            case R.id.setting_listening_mode: {
                Intent intent = new Intent(this, ListeningModeSettingActivity.class);
                startActivity(intent);
            }
            break;
            case R.id.setting_use_exomediaplayer: {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
                alertDialogBuilder.setTitle(R.string.use_exoplayer_title);
                alertDialogBuilder.setMessage(R.string.use_exoplayer);
                // The yes button sets the label to the disable text and passes true to
                // ModelAdapter.setUseVitamioPlayer; the no button does the opposite.
                alertDialogBuilder.setPositiveButton(R.string.use_exoplayer_yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        setting_use_exomediaplayer_text.setText(R.string.disable_exoplayer);
                        ModelAdapter.setUseVitamioPlayer(true);
                        dialog.dismiss();
                    }
                });

                alertDialogBuilder.setNegativeButton(R.string.use_exoplayer_no, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        setting_use_exomediaplayer_text.setText(R.string.enable_exoplayer);
                        ModelAdapter.setUseVitamioPlayer(false);
                        dialog.dismiss();
                    }
                });
                alertDialogBuilder.create().show();
            }
            break;
            case R.id.setting_normal_problem: {
                // The FAQ, terms and about rows all open WebViewActivity with the page address
                // under "url" and the heading under "Title".
                Intent problemIntent = new Intent(this, WebViewActivity.class);
                problemIntent.putExtra("url", AppConfig.getTelroTroNormalProblem());
                problemIntent.putExtra("Title", getString(R.string.setting_normal_problem));
                startActivity(problemIntent);
            }
            break;
            case R.id.setting_mark: {
                AppEvent.onEvent("apprate_6_0");//点击鼓励五星好评次数
                String mAddress = "market://details?id=" + getPackageName();
                Intent marketIntent = new Intent("android.intent.action.VIEW");
                marketIntent.setData(Uri.parse(mAddress));
                try {
                    startActivity(marketIntent);
                } catch (ActivityNotFoundException e) {
                    // No app can open store links.
                }
            }
            break;

            case R.id.setting_feed_back: {
                AppEvent.onEvent("feedback_6_0");//点击问题反馈次数
                // Opens the private message screen as a chat with the feedback account, passing an
                // empty thumbnail and user_id 1.
                Intent intent = new Intent(this, PriMsgsDetailsActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("talker_name", AppConfig.FEEDBACK_MOFUN_NAME);
                bundle.putString("talker_thumbnails", "");
                bundle.putInt("user_id", 1);
                intent.putExtras(bundle);
                startActivity(intent);
            }
            break;

            case R.id.setting_check_version: {
                AppEvent.onEvent("newversion_6_0");//点击取新版本
                //just for debug
                if (AppConfig.DEBUG) {
                    // Pre-increment means the editor first appears on the 11th tap. Confirming
                    // stores whatever text is in the field as the new API host; cancelling leaves
                    // it unchanged.
                    if (++check_version_click_count > 10) {
                        Toast.makeText(SettingActivity.this, getString(R.string.in_debug_mod), Toast.LENGTH_LONG).show();
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(SettingActivity.this);
                        final EditText editText = new EditText(SettingActivity.this);
                        editText.setText(AppConfig.getApiHost());
                        alertDialogBuilder.setView(editText).setPositiveButton(getString(R.string.common_alert_yes), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (editText != null) {
                                    AppConfig.setApiHost(editText.getText().toString());
                                }
                                dialog.dismiss();
                            }
                        }).setNegativeButton(getString(R.string.common_alert_no), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).create().show();
                    }
                }

                //检测新版本
                UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {

                    @Override
                    public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
                        switch (updateStatus) {
                            case 0: // has update
                                UmengUpdateAgent.showUpdateDialog(SettingActivity.this, updateInfo);
                                break;
                            case 1: // has no update
                                Toast.makeText(SettingActivity.this, getString(R.string.lastest_version), Toast.LENGTH_SHORT)
                                        .show();
                                break;
                            case 2: // none wifi
                                Toast.makeText(SettingActivity.this, getString(R.string.update_no_wifi), Toast.LENGTH_SHORT).show();
                                break;
                            case 3: // time out
                                Toast.makeText(SettingActivity.this, getString(R.string.update_check_timeout), Toast.LENGTH_SHORT).show();
                                break;
                        }
                    }
                });
                UmengUpdateAgent.setUpdateAutoPopup(false);
                UmengUpdateAgent.setUpdateOnlyWifi(false);
                UmengUpdateAgent.update(this);
            }
            break;

            case R.id.setting_terms: {
                Intent termIntent = new Intent(this, WebViewActivity.class);
                termIntent.putExtra("url", AppConfig.getTelroTroAgreementUrl());
                termIntent.putExtra("Title", getString(R.string.protocol));
                startActivity(termIntent);
            }
            break;

            case R.id.setting_about:
                Intent webIntent = new Intent(this, WebViewActivity.class);
                webIntent.putExtra("url", AppConfig.getAboutUrl());
                webIntent.putExtra("Title", getString(R.string.about_us));
                startActivity(webIntent);
                break;
            case R.id.setting_debug_option:
                startActivity(new Intent(this, DebugOptionActivity.class));
                break;

            case R.id.setting_logout: {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
                alertDialogBuilder.setTitle(R.string.logout_alert_msg);
                // On confirmation it clears credentials, sets RESULT_REFRESH, then calls
                // onBackPressed to close the screen. The result must be set before the screen
                // closes for the caller to see it.
                alertDialogBuilder.setPositiveButton(R.string.exit_alert_yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        clearUserAuthInfo();
                        SettingActivity.this.setResult(RESULT_REFRESH);
                        dialog.dismiss();
                        onBackPressed();
                    }
                });

                alertDialogBuilder.setNegativeButton(R.string.exit_alert_no, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                AlertDialog close = alertDialogBuilder.create();
                close.show();
            }
            break;


        }
    }

    /**
     * Reads the auth info before clearing it, because its id is needed to remove the push alias
     * bound to this user. Concatenating with "" turns the id into the alias string. After the
     * stored auth and user info are nulled and the database is reset, it removes every alias
     * MiPush still reports. A null or empty list skips that loop.
     */
    private void clearUserAuthInfo() {
        UserAuthInfo userAuthInfo = Personalization.get().getAuthInfo();

        MiPushClient.unsetAlias(MEApplication.get(), userAuthInfo.getId() + "", null);

        Personalization.get().setAuthInfo(null);
        Personalization.get().setUserInfo(null);
        Database.resetDb();

        List<String> alias = MiPushClient.getAllAlias(MEApplication.get());
        if (alias != null && alias.size() > 0) {
            for (String bindedUID : alias) {
                MiPushClient.unsetAlias(MEApplication.get(), bindedUID, null);
            }
        }

    }

    /**
     * Deletes the whole directory returned by AppConfig.getRecordDir() through FileUtil.delFolder.
     */
    void clearRecordFiles() {
        FileUtil.delFolder(AppConfig.getRecordDir());
    }

    /**
     * Receives the byte counts from calcBufferSize: item[0] is shown as the cache size and item[1]
     * as the recordings size.
     */
    static class BufferSizeReceiver extends SubscriberWithWeakHost<Long[], SettingActivity> {

        public BufferSizeReceiver(SettingActivity host) {
            super(host);
        }

        @Override
        public void doOnNext(Long[] item) {
            // The two integer divisions truncate before Math.round sees the value, so sizes are
            // rounded down to whole megabytes. For example, 5,767,168 bytes gives 5632, then 5,
            // shown as "5M", and anything under 1,048,576 bytes shows "0M".
            getHost().mCacheSize.setText(Math.round(item[0] / 1024 / 1024) + "M");
            getHost().mRecordsSize.setText(Math.round(item[1] / 1024 / 1024) + "M");
        }
    }
}
