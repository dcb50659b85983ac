package com.fenvarex.fm.main.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.ProgressBar;

import com.fenvarex.fm.utils.KLog;

/**
 * A small untitled dialog with a spinner. The callers keep it in a static field and drive it from
 * a handler, so both methods tolerate a dialog that is already shown, gone or whose activity is
 * finishing.
 */
public class MyProgressDialog extends Dialog {

    private final Context context;

    public MyProgressDialog(Context context) {
        super(context);
        this.context = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(new ProgressBar(context));
        setCanceledOnTouchOutside(false);
    }

    public void showProgress() {
        if (!isShowing() && !(context instanceof Activity && ((Activity) context).isFinishing())) {
            show();
        }
    }

    public void colseDialog() {
        if (isShowing()) {
            try {
                dismiss();
            } catch (IllegalArgumentException e) {
                KLog.e("colseDialog " + e);
            }
        }
    }
}
