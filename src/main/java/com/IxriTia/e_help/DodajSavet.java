/*
 * Lets the signed-in user write a tip and stores it as a new child of Saveti under a generated
 * key. The text is trimmed and refused when empty. The screen closes only after the database
 * reports the write done; on failure it stays open with the text kept, so the user can press the
 * button again.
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
import com.google.firebase.database.FirebaseDatabase;

import java.util.HashMap;

/**
 * Adds a tip under Saveti/<key> with the fields SavetiActivity shows: description, publisher and
 * postimage ("ROKAM", no picture).
 */
public class DodajSavet extends AppCompatActivity {

    EditText savet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dodaj_savet);

        // Kept as a field so the click listener can read the current text each time it fires.
        savet = findViewById(R.id.savet);
        Button dodaj = findViewById(R.id.dodaj);
        dodaj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trimming makes input of only spaces count as empty, and the stored description
                // has no blanks at its ends.
                String tekst = savet.getText().toString().trim();
                if (tekst.isEmpty()) {
                    // The error shows on the field itself and focus moves there, so the user sees
                    // which input is missing.
                    savet.setError("Unesite savet");
                    savet.requestFocus();
                    return;
                }
                HashMap<String, Object> map = new HashMap<>();
                map.put("description", tekst);
                map.put("publisher", FirebaseAuth.getInstance().getCurrentUser().getUid());
                map.put("postimage", "ROKAM");
                // push() makes a fresh key on every press, so pressing twice before the screen
                // closes stores two separate tips.
                FirebaseDatabase.getInstance().getReference().child("Saveti").push().setValue(map).addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        // The toast and finish wait for the write to complete, so a failed write
                        // leaves the text in place for another try.
                        if (task.isSuccessful()) {
                            Toast.makeText(DodajSavet.this, "Savet je dodat", Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            Toast.makeText(DodajSavet.this, "Savet nije dodat", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
    }
}
