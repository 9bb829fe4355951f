/*
 * Sign-in screen: it checks the typed email and password on the device, sends them to Firebase
 * Authentication and opens MainActivity once the sign-in task succeeds. The activity handles
 * clicks for three views itself and routes each by view id to starting UsloviKoriscenja, to
 * userLogin, or to a password-reset dialog. That dialog collects an address and passes it to
 * beginRecovery, which asks Firebase to send a reset email and reports the outcome in toasts. Both
 * network paths use mAuth, which onCreate sets.
 */
package com.IxriTia.e_help;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;

/**
 * One onClick serves the sign-up link, the login button and the forgot-password text, because
 * onCreate registers this activity as the listener on all three.
 */
public class LogInActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Set once in onCreate. userLogin and beginRecovery only run from clicks, so it is always set
     * before they use it.
     */
    private FirebaseAuth mAuth;

    private EditText editTextEmail, editTextPassword;

    private Button login, singin;
    /**
     * Made visible only after userLogin's checks pass. Each branch of the sign-in callback hides
     * it again.
     */
    private ProgressBar progressBar;
    private TextView forgot;
    private ProgressDialog pd;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_log_in);


        singin = findViewById(R.id.gotosingin);
        singin.setOnClickListener(this);

        login = findViewById(R.id.login);
        login.setOnClickListener(this);

        editTextEmail = findViewById(R.id.Email);
        editTextPassword = findViewById(R.id.Password);

        progressBar =  findViewById(R.id.progressBar);

        mAuth = FirebaseAuth.getInstance();


        forgot = findViewById(R.id.recoverPassTV);
        forgot.setOnClickListener(this);


    }


    @Override
    public void onClick(View view) {
        // Ids other than these three fall through the switch and do nothing.
        switch (view.getId()){
            case R.id.gotosingin:
                startActivity(new Intent(this, UsloviKoriscenja.class));
                break;

            case R.id.login:
                userLogin();
                break;

            case R.id.recoverPassTV:
                showRecoverPassWordDialog();
                break;
        }
    }

    /**
     * The dialog's content is built in code: a single EditText inside a LinearLayout with 10 px
     * padding on each side.
     */
    private void showRecoverPassWordDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Zaboravio si lozinku");
        LinearLayout linearLayout = new LinearLayout(this);
        final EditText emailEt = new EditText(this);

        emailEt.setHint("Email");
        emailEt.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        // A minimum width of 16 ems keeps the field from shrinking to the width of its short hint.
        emailEt.setMinEms(16);
        linearLayout.addView(emailEt);
        linearLayout.setPadding(10,10,10,10);

        builder.setView(linearLayout);

        builder.setPositiveButton("Posalji", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The address is trimmed and must not be empty, but no format check is done here,
                // unlike in userLogin.
                String email = emailEt.getText().toString().trim();
                // Returning here does not keep the dialog open, because AlertDialog closes itself
                // when its buttons are tapped. The user has to open it again.
                if (email.isEmpty()) {
                    Toast.makeText(LogInActivity.this, "Upisite vasu e-mail adresu", Toast.LENGTH_SHORT).show();
                    return;
                }
                beginRecovery(email);
            }
        });

        builder.setNegativeButton("Nazad", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

        /**
         * The progress dialog is a final local, so the anonymous listener can capture it and
         * dismiss it when the task completes.
         */
        private void beginRecovery(String email) {
        final ProgressDialog pd = new ProgressDialog(this);
        pd.setMessage("Slanje email-a");
        pd.show();
            // When the task fails, both listeners run: the complete listener shows the generic
            // toast and the failure listener shows the exception text.
            mAuth.sendPasswordResetEmail(email)
                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            pd.dismiss();
                            if (task.isSuccessful()){
                                Toast.makeText(LogInActivity.this, "Email je poslat", Toast.LENGTH_SHORT).show();

                            }
                            else {
                                Toast.makeText(LogInActivity.this, "Nije moguce poslati meil", Toast.LENGTH_SHORT).show();
                            }
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            // Prefixing an empty string turns a null message into the text "null"
                            // rather than passing null to makeText.
                            Toast.makeText(LogInActivity.this,""+e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    });
        }

    private void userLogin(){
        String email = editTextEmail.getText().toString().trim();
        // The password is trimmed before both the length check and sign-in. So "  abc12 " becomes
        // "abc12", which has 5 characters and is rejected.
        String password = editTextPassword.getText().toString().trim();

        if(email.isEmpty()){
            editTextEmail.setError("Upisite vasu e-mail adresu");
            editTextEmail.requestFocus();
            return;
        }

        if(!Patterns.EMAIL_ADDRESS.matcher(email).matches()){
            editTextEmail.setError("Unesite validnu e-mail adresu!!!");
            editTextEmail.requestFocus();
            return;
        }

        if(password.length() < 6){
            editTextPassword.setError("Minimum 6 karaktera!");
            editTextPassword.requestFocus();
            return;
        }

        progressBar.setVisibility(View.VISIBLE);

        mAuth.signInWithEmailAndPassword(email,password).addOnCompleteListener(new OnCompleteListener<AuthResult>() {
            @Override
            public void onComplete(@NonNull Task<AuthResult> task) {
                if(task.isSuccessful()){
                            // This activity is not finished here, so it stays beneath MainActivity
                            // on the back stack.
                            startActivity(new Intent(LogInActivity.this, MainActivity.class));
                            progressBar.setVisibility(View.GONE);
                }
                else{
                    // Every failure cause, such as bad credentials or no connection, gets this
                    // same toast.
                    Toast.makeText(LogInActivity.this, "Neispravni podaci!!! Pokusajte ponovo", Toast.LENGTH_SHORT).show();
                    progressBar.setVisibility(View.GONE);
                }
            }
        });
    }
}
