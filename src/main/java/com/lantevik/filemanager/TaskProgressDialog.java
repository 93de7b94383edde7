package com.lantevik.filemanager;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

public final class TaskProgressDialog extends Dialog
{

    public TaskProgressDialog(Context context)
    {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        // requestWindowFeature must be called before setContentView, or it throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back and outside touches cannot close the dialog; only the button does.
        setCancelable(false);
        setContentView(R.layout.task_progress_dialog);
        Button button = (Button)findViewById(R.id.progress_button);
        DismissDialogClickListener dismissdialogclicklistener = new DismissDialogClickListener(this);
        button.setOnClickListener(dismissdialogclicklistener);
        View view1 = findViewById(R.id.progress_title);
        titleView = (TextView)view1;
        View view2 = findViewById(R.id.progress_message);
        messageView = (TextView)view2;
        View view3 = findViewById(R.id.progress_bar);
        progressBar = (ProgressBar)view3;
    }

    public final void setMaxProgress(int i)
    {
        progressBar.setMax(i);
    }

    /**
     * Hides Dialog.setTitle(CharSequence) for String arguments; the text goes to the layout's own
     * title view.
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
