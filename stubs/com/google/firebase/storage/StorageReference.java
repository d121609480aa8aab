// Stand-in for Firebase Storage's StorageReference: a path inside a local folder, the system property
// firebase.storage.dir or else firebase-storage in the temporary folder. Uploads copy files there on
// the main thread, after the call returns.
package com.google.firebase.storage;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StorageReference {
    private final String path;

    StorageReference(String path) {
        this.path = path;
    }

    public StorageReference child(String pathString) {
        StringBuilder childPath = new StringBuilder(path);
        for (String segment : pathString.split("/")) {
            if (segment.isEmpty()) continue;
            if (childPath.length() > 0) childPath.append('/');
            childPath.append(segment);
        }
        return new StorageReference(childPath.toString());
    }

    public UploadTask putFile(Uri uri) {
        UploadTask task = new UploadTask();
        new Handler(Looper.getMainLooper()).post(() -> {
            // Reads the Uri's path directly, so only file Uris work; Firebase also accepts content
            // Uris.
            File source = new File(uri.getPath());
            File target = file();
            long total = source.length();
            long transferred = 0;
            target.getParentFile().mkdirs();
            try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                    transferred += n;
                    task.progress(new UploadTask.TaskSnapshot(transferred, total));
                }
            } catch (IOException e) {
                // The raw IOException is passed on; Firebase fails uploads with StorageException.
                task.source.setException(e);
                return;
            }
            task.source.setResult(new UploadTask.TaskSnapshot(transferred, total));
        });
        return task;
    }

    public Task<Uri> getDownloadUrl() {
        File file = file();
        if (!file.isFile()) return Tasks.forException(new FileNotFoundException("Object does not exist at location."));
        // Gives a file Uri at once, not Firebase's HTTPS download URL.
        return Tasks.forResult(Uri.fromFile(file));
    }

    private File file() {
        String dir = System.getProperty("firebase.storage.dir");
        File root = dir != null ? new File(dir) : new File(System.getProperty("java.io.tmpdir"), "firebase-storage");
        return new File(root, path);
    }
}
