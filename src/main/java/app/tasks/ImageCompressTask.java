package app.tasks;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import app.fragments.AddTransactionFragment;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes a smaller JPEG of the picked image in the background, then hands it to the fragment's
 * upload. Parameters: the source path, then the target path.
 */
public class ImageCompressTask extends AsyncTask<String, Void, String> {
    private static final int MAX_SIDE = 1280;
    private static final int QUALITY = 70;

    private final AddTransactionFragment fragment;

    public ImageCompressTask(AddTransactionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected String doInBackground(String... paths) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(paths[0], bounds);

        // Halves the size until the longer side fits MAX_SIDE.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / options.inSampleSize > MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(paths[0], options);

        try (FileOutputStream out = new FileOutputStream(paths[1])) {
            if (bitmap != null) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, out);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return paths[1];
    }

    @Override
    protected void onPostExecute(String compressedPath) {
        fragment.uploadProof(compressedPath);
    }
}
