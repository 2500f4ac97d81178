package com.norbeto.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.norbeto.dialog.UpdateVersionDialog;
import com.norbeto.entity.AppVersion;

import java.io.File;

/**
 * Update button of the version dialog: closes it and opens the update dialog, whose download
 * shows its progress, then opens the downloaded package for install.
 */
class SureButtonListener implements View.OnClickListener, UpdateVersionDialog.DownloadCallback {
    final MineFragment owner;
    private final Dialog dialog;
    private final AppVersion version;

    SureButtonListener(MineFragment fragment, Dialog dialog, AppVersion version) {
        owner = fragment;
        this.dialog = dialog;
        this.version = version;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        UpdateVersionDialog updateDialog = new UpdateVersionDialog(owner.getActivity(),
                version.getMust(), version.getPath(), this);
        updateDialog.setCanceledOnTouchOutside(version.getMust() != 1);
        updateDialog.show();
    }

    @Override
    public void onDownloaded(File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        owner.startActivity(intent);
    }
}
