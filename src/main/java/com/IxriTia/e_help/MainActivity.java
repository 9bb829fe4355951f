/*
 * Hub screen that routes fifteen buttons through one click handler, each starting its own
 * activity. Five buttons have their own case; every other listed button falls to the default
 * branch, which reads the button's tag as the subject name. A subject button therefore needs a tag
 * in activity_main. The options menu adds mail and sign-out.
 */
package com.IxriTia.e_help;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.auth.FirebaseAuth;

/**
 * The screen after login. A subject button opens Unoverzalno with the subject in its tag as
 * PREDMET; the other buttons open the user's posts, saved posts, tips, timetable and image_add.
 * The menu opens MailActivity or signs out.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // These ids and the cases in onClick must agree: any id listed here without its own case
        // is treated as a subject and opened through its tag.
        int[] buttons = {R.id.btnbiologija, R.id.btnmatematika, R.id.btnfizika, R.id.btnhemija,
                R.id.btngeografija, R.id.btnistorija, R.id.btnsrpski, R.id.btnstranijezici, R.id.btnIT,
                R.id.btnostalo, R.id.mojeobjave, R.id.sacuvano, R.id.saveti, R.id.raspored, R.id.slika};
        for (int id : buttons) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.mojeobjave:
                startActivity(new Intent(this, MyPosts.class));
                break;

            case R.id.sacuvano:
                startActivity(new Intent(this, SaveActivity.class));
                break;

            case R.id.saveti:
                startActivity(new Intent(this, SavetiActivity.class));
                break;

            case R.id.raspored:
                // The timetable always opens at the day given in DAN, fixed here to ponedeljak,
                // whatever the current day is.
                Intent raspored = new Intent(this, RasporedCasova.class);
                raspored.putExtra("DAN", "ponedeljak");
                startActivity(raspored);
                break;

            case R.id.slika:
                startActivity(new Intent(this, image_add.class));
                break;

            default:
                // The ten subject buttons land here. For example, a button whose tag is Biologija
                // starts Unoverzalno with PREDMET set to "Biologija".
                Intent predmet = new Intent(this, Unoverzalno.class);
                predmet.putExtra("PREDMET", view.getTag().toString());
                startActivity(predmet);
        }
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true makes the inflated menu show.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.logout:
                // Signing out comes before opening login. finish() then removes this screen, so
                // Back from login cannot return to a signed-in screen.
                FirebaseAuth.getInstance().signOut();
                startActivity(new Intent(this, LogInActivity.class));
                finish();
                return true;

            case R.id.meil:
                startActivity(new Intent(this, MailActivity.class));
                return true;
        }
        // Items without a case, such as the action bar's home button, get the default handling.
        return super.onOptionsItemSelected(item);
    }
}
