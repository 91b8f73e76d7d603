/*
 * Callback for taps on a file row: on the row itself or on its more-options control.
 */
package com.obralix.music.ui.folder.tree;

import android.view.View;

import com.obralix.music.data.models.FileInfo;

public interface FileItemListener {
    void onItemClicked(View view, FileInfo file, int position);

    void onMoreClicked(View view, FileInfo file, int position);
}
