package com.telrotro.korean.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;

import com.telrotro.korean.R;
import com.telrotro.korean.core.Database;

/**
 * Asks the user to rate the app in the store, over the screen that started it. Extra
 * "operation": 1 after a show was published, 2 when the user's show got comments or praise.
 * Once the user has rated or said never, it closes at once without asking.
 */
public class FavourableCommentActivity extends Activity {

    public static final int OPERATION_PUBLISHED = 1;
    public static final int OPERATION_COMMENTED = 2;

    private static final String KEY_DONE = "favourable_comment_done";
    private static final String KEY_VIDEO_WATCHED_COUNT = "favourable_video_watched_count";

    /** Counts one more show watched to the end. */
    public static void setVideoWatchedCount() {
        SharedPreferences sp = Database.getSharedPreferences();
        sp.edit().putInt(KEY_VIDEO_WATCHED_COUNT, sp.getInt(KEY_VIDEO_WATCHED_COUNT, 0) + 1).commit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(android.R.style.Theme_Translucent_NoTitleBar);
        super.onCreate(savedInstanceState);
        final SharedPreferences sp = Database.getSharedPreferences();
        if (sp.getBoolean(KEY_DONE, false)) {
            finish();
            return;
        }
        int operation = getIntent().getIntExtra("operation", OPERATION_PUBLISHED);
        new AlertDialog.Builder(this)
                .setMessage(operation == OPERATION_COMMENTED ? R.string.widget_favourable_commented : R.string.widget_favourable_published)
                .setPositiveButton(R.string.widget_favourable_rate, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
                        try {
                            startActivity(marketIntent);
                            sp.edit().putBoolean(KEY_DONE, true).commit();
                        } catch (ActivityNotFoundException e) {
                            // No app can open store links; ask again another time.
                        }
                    }
                })
                .setNeutralButton(R.string.widget_favourable_never, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        sp.edit().putBoolean(KEY_DONE, true).commit();
                    }
                })
                .setNegativeButton(R.string.widget_favourable_later, null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        finish();
                    }
                })
                .show();
    }
}
