/*
 * Tells the user the network is unavailable and offers Retry or Cancel. The hosting activity must
 * implement OnRetryNetworkConnection; it is captured on attach, called when Retry is pressed and
 * cleared on detach.
 */
package ro.bribetia.roalerts.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import ro.bribetia.roalerts.ErrorHelper;
import ro.bribetia.roalerts.R;

public class NetworkNotAvailableDialogFragment extends DialogFragment {

    public interface OnRetryNetworkConnection {
        void onRetryNetworkConnection();
    }

    private OnRetryNetworkConnection onRetryNetworkConnection;

    /**
     * Fails at attach time if the host activity does not implement the callback, rather than later
     * when Retry is pressed.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnRetryNetworkConnection) {
            onRetryNetworkConnection = (OnRetryNetworkConnection) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnRetryNetworkConnection");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the reference means a detached fragment no longer holds on to its former host.
        onRetryNetworkConnection = null;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.network_not_available_dialog_title)
               .setMessage(R.string.network_not_available_dialog_message)
               .setPositiveButton(R.string.button_retry, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        try {
                            // The dialog is cancelled before the callback runs, so a retry that
                            // shows this dialog again does not stack on the old one. Errors from
                            // either step are shown rather than thrown.
                            getDialog().cancel();
                            onRetryNetworkConnection.onRetryNetworkConnection();
                        } catch (Exception ex) {
                            ErrorHelper.showExceptionMessageToUI(getContext(), ex);
                        }
                    }
               })
               .setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
                   public void onClick(DialogInterface dialog, int id) {
                       try {
                           // Cancel only closes the dialog; the host is not told.
                           getDialog().cancel();
                       } catch (Exception ex) {
                           ErrorHelper.showExceptionMessageToUI(getContext(), ex);
                       }
                   }
               });
        return builder.create();
    }

}
