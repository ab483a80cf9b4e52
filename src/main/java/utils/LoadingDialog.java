/*
 * Wraps ProgressDialog so one call builds, shows and returns a spinner the user cannot dismiss;
 * the caller keeps the returned dialog and must dismiss it when the work ends.
 */
package utils;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * A modal spinner shown while work runs in the background.
 */
public class LoadingDialog extends ProgressDialog {
    public LoadingDialog(Context context) {
        super(context);
    }

    public static LoadingDialog showLoading(Context context, CharSequence title, CharSequence message) {
        LoadingDialog dialog = new LoadingDialog(context);
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setIndeterminate(true);
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }
}
