/*
 * Lets the signed-in user keep a school timetable of nine text slots for each weekday, stored
 * under Users/<uid>/raspored/<day>. The day comes from the "DAN" intent extra, which sets both the
 * heading and the database child that is read and written. As the screen opens, the user node is
 * read once and the fields are filled from that day's children, or left blank. The save button
 * writes all nine field values as one map that replaces the day node. Each of the five day buttons
 * starts this same activity again with a different "DAN" extra.
 */
package com.IxriTia.e_help;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.HashMap;

public class RasporedCasova extends AppCompatActivity {
    /**
     * Nine inputs. Each is tied to a child key of the same name under the day node, and both the
     * load path and the save path use that key.
     */
    EditText pretcas, prvi, drugi, treci, cetvrti, peti, sesti, sedmi, osmi;
    Button save;
    DatabaseReference databaseReference;
    FirebaseAuth firebaseAuth;
    /**
     * DAN is the day key taken from the launching intent. userID is the Firebase uid that picks
     * the user node.
     */
    String userID, DAN;
    Button pone, uto, sre, cet, pet;
    TextView dan;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_raspored_casova);
        getSupportActionBar().setTitle("Raspored časova");
        pretcas=findViewById(R.id.editpretcas);
        prvi=findViewById(R.id.editTextTextPersonName2);
        drugi=findViewById(R.id.editTextTextPersonName3);
        treci=findViewById(R.id.editTextTextPersonName7);
        cetvrti=findViewById(R.id.editTextTextPersonName8);
        peti=findViewById(R.id.editTextTextPersonName9);
        sesti=findViewById(R.id.editTextTextPersonName10);
        sedmi=findViewById(R.id.editTextTextPersonName11);
        osmi=findViewById(R.id.editTextTextPersonName12);
        pone=findViewById(R.id.ponedeljak);
        uto=findViewById(R.id.utorak);
        sre=findViewById(R.id.sreda);
        cet=findViewById(R.id.cetvrtak);
        pet=findViewById(R.id.petak);
        dan=findViewById(R.id.textView5);

        // Each day button starts a new instance of this activity instead of reloading in place.
        // With the default launch mode the current screen stays on the back stack, so Back steps
        // through the days viewed earlier.
        pone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(RasporedCasova.this,RasporedCasova.class);
                intent.putExtra("DAN","ponedeljak");
                startActivity(intent);
            }
        });
        uto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(RasporedCasova.this,RasporedCasova.class);
                intent.putExtra("DAN","utorak");
                startActivity(intent);
            }
        });
        sre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(RasporedCasova.this,RasporedCasova.class);
                intent.putExtra("DAN","sreda");
                startActivity(intent);
            }
        });
        cet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(RasporedCasova.this,RasporedCasova.class);
                intent.putExtra("DAN","cetvrtak");
                startActivity(intent);
            }
        });
        pet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(RasporedCasova.this,RasporedCasova.class);
                intent.putExtra("DAN","petak");
                startActivity(intent);
            }
        });

    save=findViewById(R.id.btnraspored);
    // The activity must be started with a "DAN" extra. With no extras, getExtras() returns null;
    // with no "DAN" key, toUpperCase() runs on null. In both cases this throws. For example,
    // "ponedeljak" is shown as "PONEDELJAK".
    DAN=getIntent().getExtras().getString("DAN");
    dan.setText(DAN.toUpperCase());

    firebaseAuth=FirebaseAuth.getInstance();
    // getCurrentUser() returns null when nobody is signed in, so this screen requires a signed-in
    // user.
    userID=firebaseAuth.getCurrentUser().getUid();

    // The reference points at the whole Users/<uid> node. The save path descends from it to
    // raspored/<DAN>.
    databaseReference= FirebaseDatabase.getInstance().getReference().child("Users").child(userID);
    // The whole user node is read once, as the screen opens, to fill the fields. A later change
    // under Users/<uid> leaves anything typed in place.
    databaseReference.addListenerForSingleValueEvent(new ValueEventListener() {
        @Override
        public void onDataChange(@NonNull DataSnapshot snapshot) {
            // There are three cases. With no raspored node, or a raspored node without this day,
            // the fields are blanked. When this day exists, its children are copied into the
            // fields.
            if(!snapshot.hasChild("raspored"))
            {
                pretcas.setText("");
                prvi.setText("");
                drugi.setText("");
                treci.setText("");
                cetvrti.setText("");
                peti.setText("");
                sesti.setText("");
                sedmi.setText("");
                osmi.setText("");
            }
            else if(snapshot.child("raspored").hasChild(DAN))
            {
                // Each slot is read with getValue().toString(), so all nine keys must exist under
                // the day; a day node lacking one throws. Nodes written by the save button always
                // carry all nine.
                pretcas.setText(snapshot.child("raspored").child(DAN).child("pretcas").getValue().toString());
                prvi.setText(snapshot.child("raspored").child(DAN).child("prvi").getValue().toString());
                drugi.setText(snapshot.child("raspored").child(DAN).child("drugi").getValue().toString());
                treci.setText(snapshot.child("raspored").child(DAN).child("treci").getValue().toString());
                cetvrti.setText(snapshot.child("raspored").child(DAN).child("cetvrti").getValue().toString());
                peti.setText(snapshot.child("raspored").child(DAN).child("peti").getValue().toString());
                sesti.setText(snapshot.child("raspored").child(DAN).child("sesti").getValue().toString());
                sedmi.setText(snapshot.child("raspored").child(DAN).child("sedmi").getValue().toString());
                osmi.setText(snapshot.child("raspored").child(DAN).child("osmi").getValue().toString());

            }else
            {
                pretcas.setText("");
                prvi.setText("");
                drugi.setText("");
                treci.setText("");
                cetvrti.setText("");
                peti.setText("");
                sesti.setText("");
                sedmi.setText("");
                osmi.setText("");

            }

        }

        // A cancelled read is ignored, and the fields keep the contents set by the layout.
        @Override
        public void onCancelled(@NonNull DatabaseError error) {

        }
    });
    save.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The map takes the current text of every field, empty strings included, so a cleared
            // field is stored as "" rather than removed.
            HashMap<String,String> map=new HashMap<>();
            map.put("pretcas",pretcas.getText().toString());
            map.put("prvi",prvi.getText().toString());
            map.put("drugi",drugi.getText().toString());
            map.put("treci",treci.getText().toString());
            map.put("cetvrti",cetvrti.getText().toString());
            map.put("peti",peti.getText().toString());
            map.put("sesti",sesti.getText().toString());
            map.put("sedmi",sedmi.getText().toString());
            map.put("osmi",osmi.getText().toString());

            // setValue replaces the whole raspored/<DAN> node with the map, so any other child
            // under that day is dropped. The other days are not touched.
            databaseReference.child("raspored").child(DAN).setValue(map).addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(@NonNull Task<Void> task) {
                    // onComplete runs for both success and failure, so the result picks the message.
                    if(task.isSuccessful())
                        Toast.makeText(RasporedCasova.this,"Izmene su sacuvane",Toast.LENGTH_SHORT).show();
                    else
                        Toast.makeText(RasporedCasova.this,"Izmene nisu sacuvane",Toast.LENGTH_SHORT).show();
                }
            });
        }
    });
    }

    @Override
    protected void onStart() {
        super.onStart();
        }
    /**
     * Writes the same map of eight keys, "1." to "8.", each with an empty value, to each of the
     * five weekday nodes, replacing them. The five writes are independent and nothing waits on
     * their results.
     */
    private void postavi()
    {
        String userid= FirebaseAuth.getInstance().getCurrentUser().getUid();
        DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference()
                .child("Users").child(userid).child("raspored");

        HashMap<String,String> map=new HashMap<>();
        map.put("1.","");
        map.put("2.","");
        map.put("3.","");
        map.put("4.","");
        map.put("5.","");
        map.put("6.","");
        map.put("7.","");
        map.put("8.","");
        databaseReference.child("ponedeljak").setValue(map);
        databaseReference.child("utorak").setValue(map);
        databaseReference.child("sreda").setValue(map);
        databaseReference.child("cetvrtak").setValue(map);
        databaseReference.child("petak").setValue(map);
    }
}
