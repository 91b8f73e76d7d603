/*
 * Runs a background task while a dialog made by the subclass is shown, either at once or after a
 * delay. Progress values are passed to updateDialog, and the dialog is dismissed when the task
 * finishes or is cancelled. The context and the dialog are held through weak references, so either
 * one may be gone when needed. The dismissed flag stops a delayed show that would come after the
 * task has ended.
 */
package com.obralix.music.ui.tageditor;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import java.lang.ref.WeakReference;

public abstract class ProgressDialogTask<Params, Progress, Result>
        extends AsyncTask<Params, Progress, Result> {

    private WeakReference<Context> contextRef;
    private WeakReference<Dialog> dialogRef;
    /**
     * A value of 0 or less shows the dialog at once.
     */
    private final int delayMillis;
    /**
     * Set only by dismissDialog and read by showDialog; both run on the thread that started the
     * task.
     */
    private boolean dismissed;

    public ProgressDialogTask(Context context) {
        this(context, 0);
    }

    public ProgressDialogTask(Context context, int delayMillis) {
        this.delayMillis = delayMillis;
        contextRef = new WeakReference<>(context);
        // An empty reference makes getDialog return null until a dialog has been shown.
        dialogRef = new WeakReference<>(null);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        if (delayMillis > 0) {
            // Example: with a 500 ms delay and a task that ends after 200 ms, dismissed is already
            // true at 500 ms, so no dialog flashes up. The Handler uses the looper of the thread
            // running onPreExecute.
            new Handler().postDelayed(() -> showDialog(), delayMillis);
        } else {
            showDialog();
        }
    }

    // Skipped when the task has already finished before a delayed show
    private void showDialog() {
        Context context = getContext();
        if (!dismissed && context != null) {
            Dialog dialog = createDialog(context);
            dialogRef = new WeakReference<>(dialog);
            dialog.show();
        }
    }

    @Override
    protected void onProgressUpdate(Progress... values) {
        super.onProgressUpdate(values);

        Dialog dialog = getDialog();
        // Progress that arrives before the delayed dialog appears, or after it has been collected,
        // is dropped.
        if (dialog != null) {
            updateDialog(dialog, values);
        }
    }

    /**
     * Creates the dialog shown while the task runs.
     *
     * @param context of the task
     * @return a new Dialog object
     */
    protected abstract Dialog createDialog(Context context);

    /**
     * Updates the dialog.
     */
    protected void updateDialog(Dialog dialog, Progress... values) {
    }

    protected Context getContext() {
        return contextRef.get();
    }

    protected Dialog getDialog() {
        return dialogRef.get();
    }

    @Override
    protected void onCancelled(Result result) {
        super.onCancelled(result);
        dismissDialog();
    }

    @Override
    protected void onPostExecute(Result result) {
        super.onPostExecute(result);
        dismissDialog();
    }

    /**
     * The flag is set first so that a delayed show still pending is skipped. A failure while
     * dismissing is printed rather than thrown.
     */
    private void dismissDialog() {
        dismissed = true;
        try {
            Dialog dialog = getDialog();
            if (dialog != null) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
