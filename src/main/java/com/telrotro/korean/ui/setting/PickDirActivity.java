/*
 * Lets the user browse folders and return one. show() rebuilds two parallel lists for a folder:
 * mDirs holds the File for each row and mAdapter holds its label, so a clicked position indexes
 * both. mDir is the folder on screen, and the select button returns its absolute path.
 */
package com.telrotro.korean.ui.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.telrotro.korean.R;
import com.telrotro.korean.core.AppConfig;
import com.telrotro.korean.ui.ActionBarBaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Folder chooser: starts in the app's storage root, a tap opens a folder ("..", the parent), and
 * the select button returns RESULT_OK with the shown folder's path in EXTRA_DIR.
 */
public class PickDirActivity extends ActionBarBaseActivity implements AdapterView.OnItemClickListener {
    public static final String EXTRA_DIR = "ua.com.vassiliev.androidfilebrowser.directoryPathRet";

    private TextView mPath;
    private ArrayAdapter<String> mAdapter;
    /**
     * Row i of the list always maps to mDirs.get(i), because show() clears and fills both lists
     * together.
     */
    private final List<File> mDirs = new ArrayList<File>();
    private File mDir;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pick_dir_activity);
        setTitle(R.string.pick_dir_title);
        mPath = (TextView) findViewById(R.id.pick_dir_path);
        ListView list = (ListView) findViewById(R.id.pick_dir_list);
        mAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
        list.setAdapter(mAdapter);
        list.setOnItemClickListener(this);
        findViewById(R.id.pick_dir_select).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns the folder being shown, not a clicked row, so a folder must be opened
                // before it can be picked.
                setResult(RESULT_OK, new Intent().putExtra(EXTRA_DIR, mDir.getAbsolutePath()));
                finish();
            }
        });
        show(new File(AppConfig.getCurrentRoot()));
    }

    private void show(File dir) {
        mDir = dir;
        mPath.setText(dir.getAbsolutePath());
        mDirs.clear();
        mAdapter.clear();
        // At the filesystem root there is no parent, so no ".." row is added.
        if (dir.getParentFile() != null) {
            mDirs.add(dir.getParentFile());
            mAdapter.add("..");
        }
        // listFiles() returns null when the folder can't be listed. The list then shows only the
        // ".." row.
        File[] children = dir.listFiles();
        if (children != null) {
            // Sorting uses File's natural order by path. Plain files are skipped, so only folders
            // become rows.
            Arrays.sort(children);
            for (File child : children) {
                if (child.isDirectory()) {
                    mDirs.add(child);
                    mAdapter.add(child.getName());
                }
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        show(mDirs.get(position));
    }
}
