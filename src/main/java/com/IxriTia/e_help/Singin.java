/*
 * Registration screen. It checks four inputs in a fixed order and stops at the first one that
 * fails, marking it with an error and focus. Then it creates a Firebase Auth account, and on
 * success writes a User profile keyed by the new uid and opens login. On failure a toast shows and
 * the input stays for another attempt.
 */
package com.IxriTia.e_help;

import android.content.Intent;
import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;

/**
 * Sign-up. The fields are checked as in LogInActivity, plus name and age; then the account is
 * created and its profile written to Users/<uid>, and the login screen opens.
 */
public class Singin extends AppCompatActivity {

    /**
     * Kept as a field because the completion callback reads the newly created current user through
     * it.
     */
    private FirebaseAuth mAuth;

    private EditText editTextFullName, editTextAge, editTextEmail, editTextPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_singin);

        mAuth = FirebaseAuth.getInstance();

        editTextFullName = findViewById(R.id.fullName);
        editTextAge = findViewById(R.id.age);
        editTextEmail = findViewById(R.id.Email);
        editTextPassword = findViewById(R.id.Password);

        Button registruj = findViewById(R.id.registruj);
        registruj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                registerUser();
            }
        });
    }

    /**
     * The checks run top to bottom with an early return, so only the first failing field shows an
     * error at a time.
     */
    private void registerUser() {
        // These are final because the anonymous completion listener captures them to build the
        // User.
        final String fullName = editTextFullName.getText().toString().trim();
        final String age = editTextAge.getText().toString().trim();
        final String email = editTextEmail.getText().toString().trim();
        // The password is trimmed too, so spaces at its ends never become part of it: "  abc  "
        // counts as 3 characters and is rejected.
        String password = editTextPassword.getText().toString().trim();

        if (fullName.isEmpty()) {
            editTextFullName.setError("Upisite vase ime i prezime");
            editTextFullName.requestFocus();
            return;
        }

        if (age.isEmpty()) {
            editTextAge.setError("Upisite vase godine");
            editTextAge.requestFocus();
            return;
        }

        if (email.isEmpty()) {
            editTextEmail.setError("Upisite vasu e-mail adresu");
            editTextEmail.requestFocus();
            return;
        }

        // Patterns.EMAIL_ADDRESS needs at least one dot in the part after the @, so an address
        // whose domain has no dot fails here, before any request is sent.
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            editTextEmail.setError("Unesite validnu e-mail adresu!!!");
            editTextEmail.requestFocus();
            return;
        }

        // Six characters is also Firebase Auth's minimum for password accounts, so this check
        // gives an inline error instead of a failed task.
        if (password.length() < 6) {
            editTextPassword.setError("Minimum 6 karaktera!");
            editTextPassword.requestFocus();
            return;
        }

        // On success Firebase Auth signs the new account in, so getCurrentUser in the callback
        // returns that account's uid.
        mAuth.createUserWithEmailAndPassword(email, password).addOnCompleteListener(new OnCompleteListener<AuthResult>() {
            @Override
            public void onComplete(@NonNull Task<AuthResult> task) {
                if (task.isSuccessful()) {
                    // "ROKAM" marks a user without a profile picture.
                    User user = new User(fullName, age, email, "ROKAM");
                    // The profile write has no listener, so the login screen opens right after the
                    // write is started.
                    FirebaseDatabase.getInstance().getReference("Users").child(mAuth.getCurrentUser().getUid()).setValue(user);
                    Toast.makeText(Singin.this, "Uspesno ste se registrovali", Toast.LENGTH_SHORT).show();
                    // Opening login and finishing this screen stop Back from returning to the
                    // filled form.
                    startActivity(new Intent(Singin.this, LogInActivity.class));
                    finish();
                } else {
                    // Failures such as an address already registered or no network end here, and
                    // the entered values remain.
                    Toast.makeText(Singin.this, "Registracija nije uspela! Pokusajte ponovo", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
