/*
 * Ends a proof upload: when the storage download URL arrives, it closes the upload dialog and
 * saves the entry with the proof name and that URL.
 */
package app.fragments;

import android.net.Uri;

import com.google.android.gms.tasks.OnSuccessListener;

class DownloadUrlListener implements OnSuccessListener<Uri> {
    final ProofUploadListener proofListener;

    DownloadUrlListener(ProofUploadListener proofListener) {
        this.proofListener = proofListener;
    }

    @Override
    public void onSuccess(Uri uri) {
        proofListener.progressDialog.dismiss();
        proofListener.fragment.saveExpense(proofListener.proofName, uri.toString());
    }
}
