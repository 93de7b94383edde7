/*
 * Small themed dialog holding only a ProgressBar; the constructor is private, so showLoading is
 * the one way to make one.
 */
package com.lantevik.filemanager;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.ProgressBar;

public final class LoadingDialog extends Dialog
{

    /**
     * Sets the title, whether the dialog may be cancelled and the cancel listener, adds a
     * wrap-content ProgressBar as content, and shows the dialog before returning it, so the caller
     * only has to dismiss it later.
     */
    public static LoadingDialog showLoading(Context context, CharSequence charsequence, boolean flag, DialogInterface.OnCancelListener oncancellistener)
    {
        LoadingDialog loadingdialog = new LoadingDialog(context);
        loadingdialog.setTitle(charsequence);
        loadingdialog.setCancelable(flag);
        loadingdialog.setOnCancelListener(oncancellistener);
        ProgressBar progressbar = new ProgressBar(context);
        ViewGroup.LayoutParams layoutparams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        loadingdialog.addContentView(progressbar, layoutparams);
        loadingdialog.show();
        return loadingdialog;
    }

    private LoadingDialog(Context context)
    {
        super(context, R.style.Theme_LoadingDialog);
    }
}
