/*
 * A support-mail screen. When it opens it shows an info dialog whose text comes from a string
 * resource. The Send button then builds a mailto ACTION_VIEW intent with the typed subject and
 * message as extras and hands it to whichever app handles it.
 */
package com.IxriTia.e_help;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.textfield.TextInputEditText;

public class MailActivity extends AppCompatActivity {

    TextInputEditText mess;
    Button send;
    EditText sub;

    private final String mail = "support@mail.example";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mail);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.porukazameil));
        // The listener is empty because tapping the button already closes the dialog. No other
        // action is taken.
        builder.setPositiveButton("Važi", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.create().show();

        sub = findViewById(R.id.subject);
        mess = findViewById(R.id.message);

        send = findViewById(R.id.send);
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The recipient goes in the URI itself. Subject and body are read when the button
                // is clicked, so the latest text is always what gets sent.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("mailto: support@mail.example"));
                intent.putExtra(Intent.EXTRA_SUBJECT, sub.getText().toString());
                intent.putExtra(Intent.EXTRA_TEXT, mess.getText().toString());
                startActivity(intent);
            }
        });
    }
}
