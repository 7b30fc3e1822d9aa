// Stand-in for MaterialFilePicker's picker screen (nbsp, not served by any registry): lists a folder in a ListView; choosing a file returns its path.
package com.nbsp.materialfilepicker.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

/**
 * One ListView screen starts at external storage and honours the filter, folder, hidden-file and
 * title extras that MaterialFilePicker.start sets. Tapping a folder lists it. Tapping a file
 * returns its path with RESULT_OK. Backing out of the start folder sets no result.
 */
public class FilePickerActivity extends Activity {
    public static final String RESULT_FILE_PATH = "result_file_path";
    public static final String ARG_FILTER = "arg_filter", ARG_FILTER_DIRECTORIES = "arg_filter_directories",
            ARG_SHOW_HIDDEN = "arg_show_hidden", ARG_TITLE = "arg_title";

    private final List<File> mFiles = new ArrayList<>();
    private ArrayAdapter<String> mAdapter;
    private File mStart, mDir;
    private Pattern mFilter;
    private boolean mFilterDirectories, mShowHidden;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        mFilter = (Pattern) intent.getSerializableExtra(ARG_FILTER);
        mFilterDirectories = intent.getBooleanExtra(ARG_FILTER_DIRECTORIES, false);
        mShowHidden = intent.getBooleanExtra(ARG_SHOW_HIDDEN, false);
        if (intent.getStringExtra(ARG_TITLE) != null) setTitle(intent.getStringExtra(ARG_TITLE));
        ListView list = new ListView(this);
        mAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        list.setAdapter(mAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                File file = mFiles.get(position);
                if (file.isDirectory()) {
                    show(file);
                } else {
                    setResult(RESULT_OK, new Intent().putExtra(RESULT_FILE_PATH, file.getPath()));
                    finish();
                }
            }
        });
        setContentView(list);
        mStart = Environment.getExternalStorageDirectory();
        show(mStart);
    }

    /** Lists the folder's entries by name: folders (unless filtered out) and the files the filter lets through. */
    private void show(File dir) {
        mDir = dir;
        mFiles.clear();
        mAdapter.clear();
        File[] files = dir.listFiles();
        if (files == null) files = new File[0];
        Arrays.sort(files);
        for (File f : files) {
            if (!mShowHidden && f.getName().startsWith(".")) continue;
            if (f.isDirectory() ? mFilterDirectories : mFilter != null && !mFilter.matcher(f.getName()).matches())
                continue;
            mFiles.add(f);
            mAdapter.add(f.isDirectory() ? f.getName() + "/" : f.getName());
        }
    }

    /** Back goes up to the parent folder until the starting folder is reached. */
    @Override
    public void onBackPressed() {
        if (mDir != null && !mDir.equals(mStart) && mDir.getParentFile() != null) show(mDir.getParentFile());
        else super.onBackPressed();
    }
}
