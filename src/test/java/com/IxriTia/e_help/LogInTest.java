/*
 * Drives the entry flow as a user would: from login through the terms screen to registration, back
 * to login, and on to the main hub, checking each validation message on the way. The terms screen
 * refuses to continue until its checkbox is ticked. Sign-up and login report field errors one at a
 * time in a fixed order. Password reset is requested through a dialog. The hub's buttons and menu
 * must start the expected screens. Accounts made with Harness.signUp serve as the existing users
 * that the login, taken-email and reset cases need.
 */
package com.IxriTia.e_help;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.auth.FirebaseAuth;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sign-up, login and password reset from the app's start, and the hub they lead to. */
public class LogInTest extends Harness {

    /**
     * Builds the login screen with no intent, as the launcher would, and idles so that its setup
     * work has run.
     */
    private LogInActivity start() {
        LogInActivity login = Robolectric.buildActivity(LogInActivity.class).setup().get();
        idle();
        return login;
    }

    @Test
    public void signUpThroughTheTermsThenLogInOpensMain() throws Exception {
        LogInActivity login = start();
        click(login, R.id.gotosingin);
        // The terms screen is whatever the login screen started, opened through follow.
        Activity terms = follow(login);

        // With the box unticked, the click starts nothing and shows only a toast.
        click(terms, R.id.singin);
        assertNull(shadowOf(terms).getNextStartedActivity());
        assertEquals("Morate biti saglasni sa uslovima koriscenja!", ShadowToast.getTextOfLatestToast());

        ((CheckBox) terms.findViewById(R.id.checkBox)).setChecked(true);
        click(terms, R.id.singin);
        Activity singin = follow(terms);
        type(singin, R.id.fullName, "Ana Anic");
        type(singin, R.id.age, "16");
        type(singin, R.id.Email, "ana@mail.example");
        type(singin, R.id.Password, "lozinka");
        click(singin, R.id.registruj);
        // Registration leaves the new account signed in, so its uid locates the profile the screen
        // wrote.
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        assertEquals("Ana Anic", read("Users/" + uid + "/fullName").getValue());
        // A new profile stores the same fixed profileImage value that Harness.signUp writes.
        assertEquals("ROKAM", read("Users/" + uid + "/profileImage").getValue());

        // After registering, the app returns to the login screen instead of going to the hub.
        Activity again = follow(singin);
        assertTrue(again instanceof LogInActivity);
        type(again, R.id.Email, "ana@mail.example");
        type(again, R.id.Password, "lozinka");
        click(again, R.id.login);
        // Only the class of the started intent is checked; the hub itself is not built here.
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void loginStopsAtEachCheckAndAtAWrongPassword() {
        // The account exists so that the last step fails on the password and not on an unknown
        // email.
        signUp("Ana");
        LogInActivity login = start();
        EditText email = login.findViewById(R.id.Email);
        EditText password = login.findViewById(R.id.Password);

        // Each click stops at the first failing check, in this order: empty email, malformed
        // email, then a short password.
        click(login, R.id.login);
        assertEquals("Upisite vasu e-mail adresu", email.getError().toString());

        type(login, R.id.Email, "ana");
        click(login, R.id.login);
        assertEquals("Unesite validnu e-mail adresu!!!", email.getError().toString());

        type(login, R.id.Email, "ana@mail.example");
        // The value has eight characters but only five once trimmed, and the error appears, so the
        // six-character minimum is measured after trimming.
        type(login, R.id.Password, "  12345 ");
        click(login, R.id.login);
        assertEquals("Minimum 6 karaktera!", password.getError().toString());

        type(login, R.id.Password, "pogresna");
        click(login, R.id.login);
        // A wrong password shows a toast and starts no screen.
        assertEquals("Neispravni podaci!!! Pokusajte ponovo", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void signUpRefusesMissingFieldsAndATakenEmail() {
        signUp("Ana");
        // Signing out leaves the email taken while no one is signed in.
        FirebaseAuth.getInstance().signOut();
        Singin singin = open(Singin.class);

        // The name error comes first; the age error appears only once a name has been typed.
        click(singin, R.id.registruj);
        assertEquals("Upisite vase ime i prezime", ((EditText) singin.findViewById(R.id.fullName)).getError().toString());
        type(singin, R.id.fullName, "Ana Druga");
        click(singin, R.id.registruj);
        assertEquals("Upisite vase godine", ((EditText) singin.findViewById(R.id.age)).getError().toString());

        type(singin, R.id.age, "17");
        type(singin, R.id.Email, "ana@mail.example");
        type(singin, R.id.Password, "lozinka");
        // Registering with the taken email shows a toast, leaves no user signed in and starts
        // nothing.
        click(singin, R.id.registruj);
        assertEquals("Registracija nije uspela! Pokusajte ponovo", ShadowToast.getTextOfLatestToast());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertNull(shadowOf(singin).getNextStartedActivity());
    }

    /**
     * Uses a fresh login screen for each call, fills the first text field of the reset dialog and
     * confirms. firstEditText is used because the field has no id the test can use.
     */
    private void resetPassword(String email) {
        LogInActivity login = start();
        click(login, R.id.recoverPassTV);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        firstEditText(dialog.getWindow().getDecorView()).setText(email);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void passwordResetForAKnownAndAnUnknownEmail() {
        signUp("Ana");
        resetPassword("ana@mail.example");
        assertEquals("Email je poslat", ShadowToast.getTextOfLatestToast());

        resetPassword("niko@mail.example");
        // This message is checked among all toasts shown, not only the latest.
        assertTrue(ShadowToast.showedToast("Nije moguce poslati meil"));

        // A blank email gets a toast with the same text the login form shows as its error for an
        // empty email.
        resetPassword(" ");
        assertEquals("Upisite vasu e-mail adresu", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void mainOpensEveryScreenAndItsMenuMailsAndSignsOut() {
        signUp("Ana");
        MainActivity main = open(MainActivity.class);
        // The subject buttons and their PREDMET values pair up by index. Each click must start
        // Unoverzalno with the matching name.
        int[] subjects = {R.id.btnbiologija, R.id.btnmatematika, R.id.btnfizika, R.id.btnhemija, R.id.btngeografija,
                R.id.btnistorija, R.id.btnsrpski, R.id.btnstranijezici, R.id.btnIT, R.id.btnostalo};
        String[] names = {"Biologija", "Matematika", "Fizika", "Hemija", "Geografija", "Istorija", "Srpski", "StraniJezici", "IT", "Ostalo"};
        for (int i = 0; i < subjects.length; i++) {
            click(main, subjects[i]);
            Intent intent = shadowOf(main).getNextStartedActivity();
            assertEquals(Unoverzalno.class.getName(), intent.getComponent().getClassName());
            assertEquals(names[i], intent.getStringExtra("PREDMET"));
        }
        int[] buttons = {R.id.mojeobjave, R.id.sacuvano, R.id.saveti, R.id.raspored, R.id.slika};
        // Each of these buttons pairs up by index with the screen it must start.
        Class<?>[] screens = {MyPosts.class, SaveActivity.class, SavetiActivity.class, RasporedCasova.class, image_add.class};
        for (int i = 0; i < buttons.length; i++) {
            click(main, buttons[i]);
            Intent intent = shadowOf(main).getNextStartedActivity();
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
            // Each opened screen starts with what it was given.
            Robolectric.buildActivity(screens[i].asSubclass(Activity.class), intent).setup();
            idle();
        }

        // The shadow delivers the menu item as if it had been chosen from the options menu.
        shadowOf(main).clickMenuItem(R.id.meil);
        assertEquals(MailActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Logout signs the user out, starts the login screen and finishes the hub.
        shadowOf(main).clickMenuItem(R.id.logout);
        assertEquals(LogInActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertTrue(main.isFinishing());
    }
}
