// Stand-in for MaterialFilePicker (nbsp, not served by any registry): a builder that starts the stub's FilePickerActivity for a result.
package com.nbsp.materialfilepicker;

import android.app.Activity;
import android.content.Intent;

import com.nbsp.materialfilepicker.ui.FilePickerActivity;

import java.util.regex.Pattern;

public class MaterialFilePicker {
    private Activity mActivity;
    private int mRequestCode;
    private Pattern mFilter;
    private boolean mFilterDirectories, mShowHidden;
    private String mTitle;

    public MaterialFilePicker withActivity(Activity activity) {
        mActivity = activity;
        return this;
    }

    public MaterialFilePicker withRequestCode(int requestCode) {
        mRequestCode = requestCode;
        return this;
    }

    /** Only files whose names match the pattern are listed. */
    public MaterialFilePicker withFilter(Pattern pattern) {
        mFilter = pattern;
        return this;
    }

    /** True leaves folders out of the list. */
    public MaterialFilePicker withFilterDirectories(boolean filterDirectories) {
        mFilterDirectories = filterDirectories;
        return this;
    }

    public MaterialFilePicker withHiddenFiles(boolean show) {
        mShowHidden = show;
        return this;
    }

    public MaterialFilePicker withTitle(String title) {
        mTitle = title;
        return this;
    }

    /** The chosen path comes back to the activity's onActivityResult as FilePickerActivity.RESULT_FILE_PATH. */
    public void start() {
        Intent intent = new Intent(mActivity, FilePickerActivity.class)
                .putExtra(FilePickerActivity.ARG_FILTER, mFilter)
                .putExtra(FilePickerActivity.ARG_FILTER_DIRECTORIES, mFilterDirectories)
                .putExtra(FilePickerActivity.ARG_SHOW_HIDDEN, mShowHidden)
                .putExtra(FilePickerActivity.ARG_TITLE, mTitle);
        mActivity.startActivityForResult(intent, mRequestCode);
    }
}
