/*
 * Builds an ACTION_VIEW intent for the downloaded file with a file URI and the package-archive
 * MIME type, then starts it from owner's activity.
 */
package com.norbeto.activity;

import android.content.Intent;
import android.net.Uri;

import com.norbeto.dialog.UpdateVersionDialog;

import java.io.File;

/**
 * Opens the downloaded package for install.
 */
class VersionUpdateDialogListener implements UpdateVersionDialog.DownloadCallback {

    /**
     * Held only to reach its activity, which starts the install screen.
     */
    final VersionCheckCallback owner;

    VersionUpdateDialogListener(VersionCheckCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onDownloaded(File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        owner.activity.startActivity(intent);
    }
}
