// Stand-in for Firebase Storage's OnProgressListener: told how far an upload has come.
package com.google.firebase.storage;

public interface OnProgressListener<T> {
    void onProgress(T snapshot);
}
