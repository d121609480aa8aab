// Stand-in for Firebase Storage's FirebaseStorage: the entry point to files kept in a folder on this
// machine (see StorageReference).
package com.google.firebase.storage;

public class FirebaseStorage {
    private static final FirebaseStorage instance = new FirebaseStorage();

    public static FirebaseStorage getInstance() {
        return instance;
    }

    public StorageReference getReference() {
        return new StorageReference("");
    }

    public StorageReference getReference(String location) {
        return getReference().child(location);
    }
}
