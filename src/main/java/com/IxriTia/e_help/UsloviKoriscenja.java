/*
 * Keeps the user from reaching the Singin screen until the terms checkbox is ticked; the button
 * starts Singin only when the box is checked.
 */
package com.IxriTia.e_help;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;


public class UsloviKoriscenja extends AppCompatActivity {

    CheckBox checkBox;
    Button button;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_uslovi_koriscenja);

        checkBox=findViewById(R.id.checkBox);
        button=findViewById(R.id.singin);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // When the box is unchecked, a toast and an error marker on the checkbox both show
                // the same message, and focus is requested on the box. No finish() is called here,
                // so this screen stays below Singin on the back stack.
                if(checkBox.isChecked()){
                    startActivity(new Intent(UsloviKoriscenja.this, Singin.class));

                }
                else{
                    Toast.makeText(UsloviKoriscenja.this, "Morate biti saglasni sa uslovima koriscenja!", Toast.LENGTH_SHORT).show();
                    checkBox.setError("Morate biti saglasni sa uslovima koriscenja!");
                    checkBox.requestFocus();
                }
            }
        });




    }
}
