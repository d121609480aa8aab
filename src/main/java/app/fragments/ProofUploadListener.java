package app.fragments;

import android.app.ProgressDialog;
import android.widget.Toast;

import com.google.android.gms.tasks.g_2;
import com.google.firebase.storage.j;

/**
 * Proof upload success step. It shows a toast, then asks for the download URL, passing itself so
 * the next step reaches the fragment, dialog and proof name.
 */
class ProofUploadListener implements g_2<com.google.firebase.storage.i0.b_2> {
    final AddTransactionFragment fragment;
    final j storageRef;
    final ProgressDialog progressDialog;
    final String proofName;

    ProofUploadListener(AddTransactionFragment fragment, j storageRef, ProgressDialog progressDialog, String proofName) {
        this.fragment = fragment;
        this.storageRef = storageRef;
        this.progressDialog = progressDialog;
        this.proofName = proofName;
    }

    @Override
    public void a(com.google.firebase.storage.i0.b_2 taskSnapshot) {

        Toast.makeText(fragment.f(), "Proof Uploaded Successfully.", Toast.LENGTH_LONG).show();
        storageRef.l().a(new DownloadUrlListener(this));
    }

}
