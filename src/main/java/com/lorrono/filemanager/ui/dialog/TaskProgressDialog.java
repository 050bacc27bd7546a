package com.lorrono.filemanager.ui.dialog;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * Horizontal progress dialog (0 to 100) of a copy, compress or extract task. A touch outside does
 * not close it.
 */
public class TaskProgressDialog extends ProgressDialog {

    public TaskProgressDialog(Context context, String title, String message) {
        super(context);
        setTitle(title);
        setMessage(message);
        setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // Progress is a percentage, so the maximum is 100.
        setMax(100);
        setProgress(0);
        // The back key can still cancel it; only outside touches are ignored.
        setCanceledOnTouchOutside(false);
    }
}
