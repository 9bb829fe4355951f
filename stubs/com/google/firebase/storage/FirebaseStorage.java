package com.google.firebase.storage;

import com.google.firebase.FirebaseApp;

import java.io.File;

/**
 * Stand-in for Firebase Storage (not served here): files are kept in a local folder, the system
 * property firebase.storage.dir, by default firebase-storage in the temporary folder.
 */
public class FirebaseStorage {

    final File folder = new File(System.getProperty("firebase.storage.dir",
            new File(System.getProperty("java.io.tmpdir"), "firebase-storage").getPath()));

    public static FirebaseStorage getInstance() {
        return FirebaseApp.getInstance().get(FirebaseStorage.class, FirebaseStorage::new);
    }

    public StorageReference getReference(String location) {
        return new StorageReference(new File(folder, location));
    }
}
