package app.fragments;

import android.net.Uri;

import com.google.android.gms.tasks.g_2;

/**
 * Final step. It closes the upload dialog and saves the entry with the proof name and its download
 * URL.
 */
class DownloadUrlListener implements g_2<Uri> {
    final ProofUploadListener proofListener;

    DownloadUrlListener(ProofUploadListener proofListener) {
        this.proofListener = proofListener;
    }

    @Override
    public void a(Uri uri) {
        proofListener.progressDialog.dismiss();
        proofListener.fragment.saveExpense(proofListener.proofName, uri.toString());
    }
}
