/*
 * Screen for writing a post under a subject and year. The post button runs popunjeno, then
 * postavi. postavi is the step a subclass replaces, as UniverzalniPostImage does to upload a
 * picture first, and every path ends in objavi. objavi writes the public post and the user's copy
 * under one pushed key. The screen closes once the copy's write succeeds.
 */
package com.IxriTia.e_help;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.util.HashMap;

/**
 * Adds a text post to the subject and year in the PREDMET and GODINA extras: the post goes under
 * <PREDMET>/<GODINA>/<key>, and a copy with predmet and godina under Users/<uid>/posts/<key>.
 */
public class UniverzalniTextPost extends AppCompatActivity {

    EditText naslov, description;
    /**
     * Set from the extras in onCreate. They are the first two path segments in objavi and also
     * name the Storage folders in UniverzalniPostImage.
     */
    String PREDMET;
    String GODINA;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text_post);

        // Both extras are required, because every write path starts with them.
        PREDMET = getIntent().getExtras().getString("PREDMET");
        GODINA = getIntent().getExtras().getString("GODINA");

        naslov = findViewById(R.id.naslov);
        description = findViewById(R.id.description);
        Button objavi = findViewById(R.id.objavi);
        objavi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Validation runs before postavi, so a subclass never uploads a picture for a post
                // that would be refused.
                if (popunjeno()) {
                    postavi();
                }
            }
        });
    }

    /** Title and text must not be empty; the first empty field gets the error. */
    boolean popunjeno() {
        if (naslov.getText().toString().trim().isEmpty()) {
            naslov.setError("Unesite naslov");
            naslov.requestFocus();
            return false;
        }
        if (description.getText().toString().trim().isEmpty()) {
            description.setError("Unesite tekst objave");
            description.requestFocus();
            return false;
        }
        return true;
    }

    /** A text post has no picture: "ROKAM". */
    void postavi() {
        objavi("ROKAM");
    }

    /**
     * postimage is either the no-picture marker or a download URL from a subclass.
     */
    void objavi(String postimage) {
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        // push() creates the key on the device, so it is known before anything is written. It is
        // reused as postid and as the key of the user's copy.
        DatabaseReference postref = FirebaseDatabase.getInstance().getReference().child(PREDMET).child(GODINA).push();

        HashMap<String, Object> map = new HashMap<>();
        // The texts are stored untrimmed; trimming only decides emptiness in popunjeno.
        map.put("description", description.getText().toString());
        map.put("naslov", naslov.getText().toString());
        map.put("postid", postref.getKey());
        map.put("postimage", postimage);
        map.put("publisher", uid);
        // The public write has no listener; only the copy's result decides the toast and whether
        // the screen closes.
        postref.setValue(map);

        // The copy carries predmet and godina besides the post's fields, so the copy alone names
        // the node that holds the original.
        map.put("predmet", PREDMET);
        map.put("godina", GODINA);
        FirebaseDatabase.getInstance().getReference().child("Users").child(uid).child("posts").child(postref.getKey()).setValue(map).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                if (task.isSuccessful()) {
                    Toast.makeText(UniverzalniTextPost.this, "Objava je postavljena", Toast.LENGTH_SHORT).show();
                    // The screen closes only after the copy is confirmed, so a failed write keeps
                    // the typed text.
                    finish();
                } else {
                    Toast.makeText(UniverzalniTextPost.this, "Objava nije postavljena", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
