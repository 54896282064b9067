// Stand-in for the MaterialFilePicker library's picker screen (not served by Maven Central): a list of the
// folders and matching files under external storage; a file tap returns its path in "result_file_path".
package com.nbsp.materialfilepicker.ui;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

public class FilePickerActivity extends ListActivity {
    public static final String ARG_FILTER = "arg_filter";
    public static final String ARG_FILTER_DIRECTORIES = "arg_filter_directories";
    public static final String ARG_SHOW_HIDDEN = "arg_show_hidden";
    public static final String RESULT_FILE_PATH = "result_file_path";
    private final File root = Environment.getExternalStorageDirectory();
    private final List<File> entries = new ArrayList<File>();
    private File current;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        show(root);
    }

    private void show(File dir) {
        current = dir;
        setTitle(dir.getAbsolutePath());
        String filter = getIntent().getStringExtra(ARG_FILTER);
        Pattern pattern = filter == null ? null : Pattern.compile(filter);
        boolean filterDirectories = getIntent().getBooleanExtra(ARG_FILTER_DIRECTORIES, true);
        boolean showHidden = getIntent().getBooleanExtra(ARG_SHOW_HIDDEN, false);
        File[] files = dir.listFiles();
        if (files == null) {
            files = new File[0];
        }
        // Sorted by File's natural path order, which mixes folders in with files and is
        // case-sensitive; the library lists folders first and then orders by name, ignoring case.
        Arrays.sort(files);
        entries.clear();
        List<String> names = new ArrayList<String>();
        for (File file : files) {
            boolean matches = pattern == null || (file.isDirectory() && !filterDirectories) || pattern.matcher(file.getName()).matches();
            if (matches && (showHidden || !file.isHidden())) {
                entries.add(file);
                names.add(file.isDirectory() ? file.getName() + "/" : file.getName());
            }
        }
        setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        File file = entries.get(position);
        if (file.isDirectory()) {
            show(file);
        } else {
            setResult(RESULT_OK, new Intent().putExtra(RESULT_FILE_PATH, file.getAbsolutePath()));
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        if (current.equals(root) || current.getParentFile() == null) {
            super.onBackPressed();
        } else {
            show(current.getParentFile());
        }
    }
}
