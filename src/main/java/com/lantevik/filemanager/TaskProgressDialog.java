package com.lantevik.filemanager;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

public final class TaskProgressDialog extends Dialog
{

    public TaskProgressDialog(Context context)
    {
        super(context, 0x1030010);
        // requestWindowFeature must be called before setContentView, or it throws.
        requestWindowFeature(1);
        // Back and outside touches cannot close the dialog; only the button does.
        setCancelable(false);
        setContentView(0x7f030025);
        Button button = (Button)findViewById(0x7f0900a7);
        DismissDialogClickListener dismissdialogclicklistener = new DismissDialogClickListener(this);
        button.setOnClickListener(dismissdialogclicklistener);
        View view1 = findViewById(0x7f0900a9);
        titleView = (TextView)view1;
        View view2 = findViewById(0x7f0900aa);
        messageView = (TextView)view2;
        View view3 = findViewById(0x7f0900a8);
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
