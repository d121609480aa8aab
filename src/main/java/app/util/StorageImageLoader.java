package app.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.google.firebase.storage.FirebaseStorage;

/**
 * Loads an image kept in storage into a view.
 */
public class StorageImageLoader {

    /**
     * Shows the placeholder until the download URL arrives, then loads it with Glide; when
     * nothing is stored at the path the error drawable is shown.
     */
    public static void loadImageInto(String storagePath, ImageView imageView, Context context, int placeholder, int error) {
        imageView.setImageResource(placeholder);
        FirebaseStorage.getInstance().getReference().child(storagePath).getDownloadUrl()
                .addOnSuccessListener(uri -> Glide.with(context).load(uri).placeholder(placeholder).error(error).into(imageView))
                .addOnFailureListener(e -> imageView.setImageResource(error));
    }
}
