/*
 * Translucent full-screen dialog without a title bar, built from the task_progress_dialog layout,
 * that shows a title, a message, a progress bar and a button that dismisses it. Back and outside
 * touches cannot cancel it, so only the button or a dismiss call closes it. Callers update it
 * through the setters, which write straight to the views found in the constructor.
 */
package com.lantevik.filemanager;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

public final class TaskProgressDialog extends Dialog
{

    public TaskProgressDialog(Context context)
    {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(false);
        setContentView(R.layout.task_progress_dialog);
        Button button = (Button)findViewById(R.id.progress_button);
        button.setOnClickListener(new DismissDialogClickListener(this));
        titleView = (TextView)findViewById(R.id.progress_title);
        messageView = (TextView)findViewById(R.id.progress_message);
        progressBar = (ProgressBar)findViewById(R.id.progress_bar);
    }

    /**
     * Sets the bar's upper bound, which setProgress values are measured against, so with max 200 a
     * progress of 50 fills a quarter.
     */
    public final void setMaxProgress(int i)
    {
        progressBar.setMax(i);
    }

    /**
     * Overloads Dialog.setTitle for String only and writes to the layout's title view, since the
     * window has no title bar; a CharSequence that is not a String still goes to Dialog's own
     * setTitle.
     */
    public final void setTitle(String s)
    {
        titleView.setText(s);
    }

    public final void setProgress(int i)
    {
        progressBar.setProgress(i);
    }

    public final void setMessage(String s)
    {
        messageView.setText(s);
    }

    private ProgressBar progressBar;
    private TextView messageView;
    private TextView titleView;
}
