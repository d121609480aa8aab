/*
 * Handles a finished proof upload by showing a toast and then asking the same storage reference
 * for its download URL. It passes itself on, since DownloadUrlListener reads its fragment,
 * progress dialog and proof name.
 */
package app.fragments;

import android.app.ProgressDialog;
import android.widget.Toast;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.storage.StorageReference;

class ProofUploadListener implements OnSuccessListener<com.google.firebase.storage.UploadTask.TaskSnapshot> {
    final AddTransactionFragment fragment;
    final StorageReference storageRef;
    final ProgressDialog progressDialog;
    final String proofName;

    ProofUploadListener(AddTransactionFragment fragment, StorageReference storageRef, ProgressDialog progressDialog, String proofName) {
        this.fragment = fragment;
        this.storageRef = storageRef;
        this.progressDialog = progressDialog;
        this.proofName = proofName;
    }

    @Override
    public void onSuccess(com.google.firebase.storage.UploadTask.TaskSnapshot taskSnapshot) {

        Toast.makeText(fragment.getActivity(), "Proof Uploaded Successfully.", Toast.LENGTH_LONG).show();
        // The progress dialog stays open across both steps, and DownloadUrlListener closes it once
        // the URL has arrived.
        storageRef.getDownloadUrl().addOnSuccessListener(new DownloadUrlListener(this));
    }

}
