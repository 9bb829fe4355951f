/*
 * Checks the remaining screens. These are the per-day timetable stored under the user, the mail
 * form that hands off to a mail app, and image_add with its subject spinner, permission request
 * and picker. It also checks the buttons that switch subject and year on the subject and list
 * screens. Each test opens its screen through Harness.open with the extras the app would pass,
 * then asserts on views, started intents and database nodes.
 */
package com.IxriTia.e_help;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The timetable, the mail form, image_add and the subject and year switches. */
public class ScreensTest extends Harness {

    /**
     * The nine period fields, in order. Index 0 is stored as pretcas and index 8 as osmi, as the
     * save test checks.
     */
    private static final int[] PERIODS = {R.id.editpretcas, R.id.editTextTextPersonName2, R.id.editTextTextPersonName3,
            R.id.editTextTextPersonName7, R.id.editTextTextPersonName8, R.id.editTextTextPersonName9,
            R.id.editTextTextPersonName10, R.id.editTextTextPersonName11, R.id.editTextTextPersonName12};

    @Test
    public void timetableSavedForADayIsReadBackAndAnotherDayIsEmpty() throws Exception {
        String uid = signUp("Ana");
        // The DAN extra selects the day. The header shows it in upper case, and the save goes to
        // Users/uid/raspored/ponedeljak.
        RasporedCasova monday = open(RasporedCasova.class, "DAN", "ponedeljak");
        assertEquals("PONEDELJAK", ((TextView) monday.findViewById(R.id.textView5)).getText().toString());
        for (int i = 0; i < PERIODS.length; i++) {
            type(monday, PERIODS[i], "Cas " + i);
        }
        click(monday, R.id.btnraspored);
        assertEquals("Izmene su sacuvane", ShadowToast.getTextOfLatestToast());
        DataSnapshot saved = read("Users/" + uid + "/raspored/ponedeljak");
        assertEquals("Cas 0", saved.child("pretcas").getValue());
        assertEquals("Cas 8", saved.child("osmi").getValue());

        // A second screen for the same day loads every period back.
        RasporedCasova again = open(RasporedCasova.class, "DAN", "ponedeljak");
        for (int i = 0; i < PERIODS.length; i++) {
            assertEquals("Cas " + i, ((EditText) again.findViewById(PERIODS[i])).getText().toString());
        }
        type(again, PERIODS[0], "Fizicko");
        // After a field is edited, this write elsewhere under the user's node must leave the typed
        // text as it is.
        FirebaseDatabase.getInstance().getReference("Users/" + uid + "/notification/objava").setValue("komentar");
        idle();
        assertEquals("Fizicko", ((EditText) again.findViewById(PERIODS[0])).getText().toString());
        // The utorak button opens the same screen for another day. Its fields are empty because
        // nothing was saved for that day.
        click(again, R.id.utorak);
        Activity tuesday = follow(again);
        assertEquals("UTORAK", ((TextView) tuesday.findViewById(R.id.textView5)).getText().toString());
        for (int period : PERIODS) {
            assertEquals("", ((EditText) tuesday.findViewById(period)).getText().toString());
        }
    }

    @Test
    public void mailHandsSubjectAndTextToAMailApp() {
        MailActivity mail = open(MailActivity.class);
        // The screen opens with a note dialog showing the porukazameil string, and the note is
        // dismissed before the form is filled.
        AlertDialog note = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(mail.getString(R.string.porukazameil),
                ((TextView) note.findViewById(android.R.id.message)).getText().toString());
        note.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        type(mail, R.id.subject, "Greska");
        type(mail, R.id.message, "Ne vidim slike.");
        // Send starts an ACTION_VIEW intent with a mailto URI, carrying the subject and message in
        // the standard extras.
        click(mail, R.id.send);
        Intent intent = shadowOf(mail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("mailto", intent.getData().getScheme());
        assertEquals("Greska", intent.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Ne vidim slike.", intent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void imageAddShowsThePickedPictureTheSubjectsAndItsMenu() throws Exception {
        image_add screen = open(image_add.class);
        Spinner subjects = screen.findViewById(R.id.spinonja);
        // The spinner holds ten subjects, with StraniJezici at position 7.
        assertEquals(10, subjects.getAdapter().getCount());
        assertEquals("StraniJezici", subjects.getAdapter().getItem(7).toString());

        // Without the storage permission, the first click only requests it. Once it is granted,
        // the second click opens the picker.
        click(screen, R.id.buttonimage);
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE,
                shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        click(screen, R.id.buttonimage);
        PostsTest.pick(screen, PostsTest.picture());
        assertNotNull(((ImageView) screen.findViewById(R.id.imageset)).getDrawable());

        // The menu entries start the mail screen and the login screen, as they do on the hub.
        shadowOf(screen).clickMenuItem(R.id.meil);
        assertEquals(MailActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        shadowOf(screen).clickMenuItem(R.id.logout);
        assertEquals(LogInActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void subjectAndYearButtonsOpenTheirLists() throws Exception {
        signUp("Ana");
        // Unoverzalno takes only PREDMET. Its year buttons start the list for that subject with a
        // year added, shown here with the 6. razred OŠ title.
        Unoverzalno subject = open(Unoverzalno.class, "PREDMET", "Hemija");
        assertEquals("Hemija", subject.getSupportActionBar().getTitle());
        click(subject, R.id.sesti);
        UniverzalniViewPosts list = (UniverzalniViewPosts) follow(subject);
        assertEquals("Hemija -> 6. razred OŠ", list.getSupportActionBar().getTitle());

        // A subject button on the subject screen starts the same screen for a different subject.
        click(subject, R.id.btnstranijezici);
        assertEquals("StraniJezici", ((Unoverzalno) follow(subject)).getSupportActionBar().getTitle());

        // On a list, a subject button keeps the year and a year button keeps the subject.
        click(list, R.id.btnIT);
        assertEquals("IT -> 6. razred OŠ", ((UniverzalniViewPosts) follow(list)).getSupportActionBar().getTitle());
        click(list, R.id.btncetvrta);
        assertEquals("Hemija -> 4. godina SŠ", ((UniverzalniViewPosts) follow(list)).getSupportActionBar().getTitle());
        // No posts exist for Hemija in this year, so the list lays out no rows.
        assertTrue(rows(list.findViewById(R.id.recycler_Viewrokam)).isEmpty());
    }
}
