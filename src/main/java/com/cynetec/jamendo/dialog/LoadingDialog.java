package com.cynetec.jamendo.dialog;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.widget.Toast;

import com.cynetec.jamendo.api.WSError;

/**
 * A background task that shows a progress dialog while it runs. A result goes to
 * doStuffWithResult; no result toasts the fail message; a published WSError toasts its message.
 */
public abstract class LoadingDialog<Input, Result> extends AsyncTask<Input, WSError, Result> {

    protected Activity mActivity;
    private int mLoadingMsg;
    private int mFailMsg;
    private ProgressDialog mProgressDialog;

    public LoadingDialog(Activity activity, int loadingMsg, int failMsg) {
        mActivity = activity;
        mLoadingMsg = loadingMsg;
        mFailMsg = failMsg;
    }

    @Override
    protected void onPreExecute() {
        mProgressDialog = ProgressDialog.show(mActivity, null, mActivity.getString(mLoadingMsg), true, true,
                new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        doCancel();
                    }
                });
    }

    @Override
    protected void onPostExecute(Result result) {
        mProgressDialog.dismiss();
        if (result != null) {
            doStuffWithResult(result);
        } else {
            Toast.makeText(mActivity, mFailMsg, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onProgressUpdate(WSError... values) {
        Toast.makeText(mActivity, values[0].getMessage(), Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onCancelled() {
        mProgressDialog.dismiss();
    }

    protected void doCancel() {
        cancel(true);
    }

    public abstract void doStuffWithResult(Result result);
}
