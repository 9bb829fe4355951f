/*
 * Shows one subject's screen, titled with the subject string received in the "PREDMET" extra, and
 * offers two kinds of buttons. The eight year buttons each open UniverzalniViewPosts, passing the
 * current subject together with a fixed "GODINA" literal. The ten subject buttons each start this
 * same activity again with a new "PREDMET" value. The new screen then shows that subject and
 * forwards it through its own year buttons. The only shared state is the PREDMET field, set once
 * in onCreate and read by the year listeners when they are clicked.
 */
package com.IxriTia.e_help;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class Unoverzalno extends AppCompatActivity {

    TextView textpredmet;
    /**
     * The first eight buttons choose a year value sent as "GODINA"; the remaining ten choose a
     * subject sent as "PREDMET".
     */
    Button peti, sesti, sedmi, osmi, prva, druga, treca, cetvrta, biologija, matematika, fizika, hemija,
            geografija, istorija, srpski, strani, IT, ostalo;
    /**
     * Filled in onCreate before any listener is attached, so every year click sees the subject
     * this screen was opened with.
     */
    String PREDMET;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unoverzalno);

        peti = findViewById(R.id.peti);
        sesti = findViewById(R.id.sesti);
        sedmi = findViewById(R.id.sedmi);
        osmi = findViewById(R.id.osmi);
        prva = findViewById(R.id.prva);
        druga = findViewById(R.id.druga);
        treca = findViewById(R.id.treca);
        cetvrta = findViewById(R.id.cetvrta);
        biologija = findViewById(R.id.btnbiologija);
        matematika = findViewById(R.id.btnmatematika);
        fizika = findViewById(R.id.btnfizika);
        hemija = findViewById(R.id.btnhemija);
        geografija = findViewById(R.id.btngeografija);
        istorija = findViewById(R.id.btnistorija);
        srpski = findViewById(R.id.btnsrpski);
        strani = findViewById(R.id.btnstranijezici);
        IT = findViewById(R.id.btnIT);
        ostalo = findViewById(R.id.btnostalo);

        // The key must match the one the launcher used; for example, a tap on the biologija button
        // below starts a new screen where this reads "Biologija".
        PREDMET = getIntent().getExtras().getString("PREDMET");
        // The action bar title is the raw subject string, e.g. "StraniJezici" exactly as passed,
        // with no formatting.
        getSupportActionBar().setTitle(PREDMET);

        // Each year listener builds the same intent and differs only in the GODINA literal; with
        // PREDMET "Fizika", tapping peti sends PREDMET="Fizika" and GODINA="peti".
        peti.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Unoverzalno.this, UniverzalniViewPosts.class);
                intent.putExtra("PREDMET", PREDMET);
                intent.putExtra("GODINA", "peti");
                startActivity(intent);
            }
        });

        sesti.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Unoverzalno.this, UniverzalniViewPosts.class);
                intent.putExtra("PREDMET", PREDMET);
                // This literal is "šesti" with a diacritic, while "treca" and "cetvrta" are plain
                // ASCII; the receiving screen gets these exact spellings, so any comparison there
                // has to use them as written.
                intent.putExtra("GODINA", "šesti");
                startActivity(intent);
            }
        });
        sedmi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Unoverzalno.this, UniverzalniViewPosts.class);
                intent.putExtra("PREDMET", PREDMET);
                intent.putExtra("GODINA", "sedmi");
                startActivity(intent);
            }
        });
        osmi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Unoverzalno.this, UniverzalniViewPosts.class);
                intent.putExtra("PREDMET", PREDMET);
                intent.putExtra("GODINA", "osmi");
                startActivity(intent);
            }
        });

        // The four buttons from prva to cetvrta follow the same pattern, sending "prva", "druga",
        // "treca" and "cetvrta".
        prva.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Unoverzalno.this, UniverzalniViewPosts.class);
                intent.putExtra("PREDMET", PREDMET);
                intent.putExtra("GODINA", "prva");
                startActivity(intent);
            }
        });

        druga.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Unoverzalno.this, UniverzalniViewPosts.class);
                intent.putExtra("PREDMET", PREDMET);
                intent.putExtra("GODINA", "druga");
                startActivity(intent);
            }
        });

        treca.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Unoverzalno.this, UniverzalniViewPosts.class);
                intent.putExtra("PREDMET", PREDMET);
                intent.putExtra("GODINA", "treca");
                startActivity(intent);
            }
        });

        cetvrta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Unoverzalno.this, UniverzalniViewPosts.class);
                intent.putExtra("PREDMET", PREDMET);
                intent.putExtra("GODINA", "cetvrta");
                startActivity(intent);
            }
        });

        // Subject buttons target Unoverzalno itself rather than the posts screen, so a tap opens
        // another instance whose onCreate reads the new subject and retitles it.
        biologija.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Unoverzalno.this, Unoverzalno.class);
                intent.putExtra("PREDMET", "Biologija");
                startActivity(intent);
            }
        });
        matematika.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Unoverzalno.this, Unoverzalno.class);
                intent.putExtra("PREDMET", "Matematika");
                startActivity(intent);
            }
        });
        fizika.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Unoverzalno.this, Unoverzalno.class);
                intent.putExtra("PREDMET", "Fizika");
                startActivity(intent);
            }
        });
        hemija.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Unoverzalno.this, Unoverzalno.class);
                intent.putExtra("PREDMET", "Hemija");
                startActivity(intent);
            }
        });
        geografija.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Unoverzalno.this, Unoverzalno.class);
                intent.putExtra("PREDMET", "Geografija");
                startActivity(intent);
            }
        });
        istorija.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Unoverzalno.this, Unoverzalno.class);
                intent.putExtra("PREDMET", "Istorija");
                startActivity(intent);
            }
        });
        srpski.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Unoverzalno.this, Unoverzalno.class);
                intent.putExtra("PREDMET", "Srpski");
                startActivity(intent);
            }
        });
        strani.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Unoverzalno.this, Unoverzalno.class);
                // The value sent is "StraniJezici", which differs in case from the button id
                // btnstranijezici; the string is passed on as written.
                intent.putExtra("PREDMET", "StraniJezici");
                startActivity(intent);
            }
        });
        IT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Unoverzalno.this, Unoverzalno.class);
                intent.putExtra("PREDMET", "IT");
                startActivity(intent);
            }
        });
        // Ostalo is the last subject choice and works like the other nine, setting PREDMET to
        // "Ostalo".
        ostalo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Unoverzalno.this, Unoverzalno.class);
                intent.putExtra("PREDMET", "Ostalo");
                startActivity(intent);
            }
        });

    }
}
