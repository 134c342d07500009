package com.welralin.christosongit.model;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.welralin.christosongit.R;

/**
 * Exit dialog shown by MainActivity's Back: "yes" finishes the activity and so leaves the app,
 * "no" only closes the dialog.
 */
public class CustomAlartDialog extends Dialog implements View.OnClickListener {
    private final Activity activity;

    public CustomAlartDialog(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_alart_dialog);
        findViewById(R.id.btn_yes).setOnClickListener(this);
        findViewById(R.id.btn_no).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        dismiss();
        if (view.getId() == R.id.btn_yes) {
            activity.finish();
        }
    }
}
