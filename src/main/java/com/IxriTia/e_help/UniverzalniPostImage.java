/*
 * Extends the text post screen with a picture. It shows the picker button and preview of the
 * shared layout and keeps the cropped picture's Uri. It replaces postavi so that posting first
 * uploads the file to Storage and passes the download URL to objavi only when the upload succeeds.
 * The parent's title and text checks still run before postavi.
 */
package com.IxriTia.e_help;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

/**
 * A post with a picture: the picture is picked as on the comments screen, shown, uploaded to
 * Storage under <PREDMET>/<GODINA>/, and its download URL is the post's postimage.
 */
public class UniverzalniPostImage extends UniverzalniTextPost {

    ImageView slika;
    /**
     * Stays null until a crop succeeds, and postavi refuses to post while it is null.
     */
    Uri imageUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The parent sets the layout and reads PREDMET and GODINA, so the views and path parts
        // below exist once it returns.
        super.onCreate(savedInstanceState);

        slika = findViewById(R.id.slikaobjave);
        slika.setVisibility(View.VISIBLE);
        Button izaberi = findViewById(R.id.izaberisliku);
        izaberi.setVisibility(View.VISIBLE);
        izaberi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cropper is started for a result from this activity, so its outcome arrives
                // in onActivityResult.
                CropImage.activity().setGuidelines(CropImageView.Guidelines.ON).setMultiTouchEnabled(true).start(UniverzalniPostImage.this);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled crop, or a result for another request, leaves any earlier picture and
        // preview unchanged.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE && resultCode == RESULT_OK) {
            imageUri = CropImage.getActivityResult(data).getUri();
            slika.setImageURI(imageUri);
        }
    }

    @Override
    void postavi() {
        if (imageUri == null) {
            Toast.makeText(this, "Izaberite sliku", Toast.LENGTH_SHORT).show();
            return;
        }
        // The extension comes from the picture's content type; for example, image/jpeg gives jpg.
        String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(getContentResolver().getType(imageUri));
        // The current time in milliseconds names the file, inside the folders for the subject and
        // the year.
        final StorageReference filereferenc = FirebaseStorage.getInstance().getReference(PREDMET).child(GODINA).child(System.currentTimeMillis() + "." + extension);
        // The chain rethrows an upload failure, so it reaches the final listener as a failed task.
        // Only after a successful upload does the second step fetch the download URL.
        filereferenc.putFile(imageUri).continueWithTask(new Continuation<UploadTask.TaskSnapshot, Task<Uri>>() {
            @Override
            public Task<Uri> then(@NonNull Task<UploadTask.TaskSnapshot> task) throws Exception {
                if (!task.isSuccessful()) {
                    throw task.getException();
                }
                return filereferenc.getDownloadUrl();
            }
        }).addOnCompleteListener(new OnCompleteListener<Uri>() {
            @Override
            public void onComplete(@NonNull Task<Uri> task) {
                if (task.isSuccessful()) {
                    // Only now is the post written, with the URL as postimage. If either step
                    // fails, nothing reaches the database and the screen stays open.
                    objavi(task.getResult().toString());
                } else {
                    Toast.makeText(UniverzalniPostImage.this, "Nije uspelo", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
