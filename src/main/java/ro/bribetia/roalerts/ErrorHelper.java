/*
 * Handles exceptions in two ways, each by logging and sending a Firebase crash report. The UI
 * overloads also show a modal dialog built from string resources. The silent overloads only log
 * and report, under a caller-given tag.
 */
package ro.bribetia.roalerts;

import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;

import com.google.firebase.crash.FirebaseCrash;

public class ErrorHelper {
    private static final String TAG = "ErrorHelper";

    public static void showExceptionMessageToUI(Context context, Exception ex) {
        showExceptionMessageToUI(context, ex, null);
    }

    /**
     * A null message logs as an empty string but shows the generic error text in the dialog. The
     * body is formatted from the message and ex.getMessage(). The context must be able to host an
     * AlertDialog.
     */
    public static void showExceptionMessageToUI(Context context, Exception ex, String message) {
        Log.e(TAG, message != null ? message : "", ex);

        FirebaseCrash.report(ex);

        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setTitle(R.string.generic_error_title);

        if (message == null) {
            message = context.getString(R.string.generic_error_message);
        }

        dialog.setMessage(String.format(context.getString(R.string.generic_error_body), message, ex.getMessage()));
        // A null listener means the OK button only dismisses the dialog.
        dialog.setNeutralButton(R.string.button_ok, null);
        dialog.create().show();
    }

    public static void reportCrashSilent(String tag, Exception ex) {
        reportCrashSilent(tag, ex, "crash report");
    }

    public static void reportCrashSilent(String tag, Exception ex, String message) {
        Log.e(tag, message, ex);

        FirebaseCrash.report(ex);
    }
}
