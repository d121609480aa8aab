/*
 * Static helpers for one app-wide loading dialog, a connectivity check, a no-connection alert and
 * a file size in kilobytes. The loading dialog lives in a single static field, so each show
 * replaces the last one, and one dismiss closes whichever is current.
 */
package app.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.appcompat.app.AlertDialog;

import com.fast.diversificare.R;

import java.io.File;

/**
 * The shared loading dialog, the network check and the no-connection alert.
 */
public class AppDialogs {
    /**
     * Holds the latest loading dialog, and through it its Context, until dismissed; null when none
     * is open.
     */
    private static ProgressDialog loadingDialog;

    /**
     * Shows the one loading dialog, replacing any earlier one.
     */
    public static void showLoadingDialog(Context context) {
        // Closing any earlier dialog first keeps at most one on screen.
        dismissLoadingDialog();
        loadingDialog = new ProgressDialog(context);
        loadingDialog.setMessage(context.getString(R.string.loading));
        // Not cancelable, so Back does not close it; only dismissLoadingDialog removes it.
        loadingDialog.setCancelable(false);
        loadingDialog.show();
    }

    /**
     * Safe to call when no dialog is showing.
     */
    public static void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // Cleared even when the dialog was not showing, so the next dismiss finds nothing to
        // close.
        loadingDialog = null;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // No active network gives null, which counts as offline.
        return networkInfo != null && networkInfo.isConnected();
    }

    public static void showNoConnectionAlert(Context context) {
        new AlertDialog.Builder(context)
                .setTitle(R.string.alert)
                .setMessage(R.string.no_connection)
                .setPositiveButton(R.string.ok, (dialog, which) -> dialog.dismiss())
                .show();
    }

    public static long getFileSizeKb(File file) {
        // Integer division rounds down: a 2047-byte file gives 1.
        return file.length() / 1024;
    }
}
