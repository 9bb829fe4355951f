/*
 * Gives the Robolectric test classes a common base: before each test it initializes Firebase on
 * the test application and sets up Picasso's provider, and it offers static helpers that drive
 * screens the way a user would. The helpers that sign up, sign in, open, follow, click or read end
 * by idling the main looper, so callbacks queued by the action have run before the caller asserts.
 * Accounts are derived from a name, and screens are built from intents with string extras.
 * Database state is read back through read() and keys(), which post() combines to find the key of
 * the post it has just published.
 */
package com.IxriTia.e_help;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/** What the tests share: the host's part at each start, and ways to drive the screens. */
@RunWith(RobolectricTestRunner.class)
public abstract class Harness {

    /**
     * Runs before each test in every subclass. Firebase must be initialized before any getInstance
     * call in the helpers or the screens. Picasso's provider is created by hand under this
     * authority so that the Picasso singleton has a context before a screen loads an image.
     */
    @Before
    public void hostStarts() {
        FirebaseApp.initializeApp(RuntimeEnvironment.getApplication());
        Robolectric.setupContentProvider(PicassoProvider.class, "com.IxriTia.e_help.com.squareup.picasso");
    }

    /**
     * Runs the tasks queued on the main looper. In Robolectric's paused looper mode, posted work
     * such as listener callbacks waits until this is called.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** An account made and signed in as Singin and LogInActivity do it, with its Users profile. */
    static String signUp(String name) {
        String email = name.toLowerCase() + "@mail.example";
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(email, "lozinka");
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        // Writes a profile under Users/uid with age "15" and the same fixed profileImage value
        // that LogInTest expects after a sign-up made through the screens.
        FirebaseDatabase.getInstance().getReference("Users").child(uid).setValue(new User(name, "15", email, "ROKAM"));
        idle();
        return uid;
    }

    /**
     * Switches the current user back to an account that signUp made earlier under the same name.
     */
    static void signIn(String name) {
        FirebaseAuth.getInstance().signInWithEmailAndPassword(name.toLowerCase() + "@mail.example", "lozinka");
        idle();
    }

    /**
     * Extras are taken in key, value pairs: open(X.class, "PREDMET", "Hemija", "GODINA", "osmi")
     * adds two extras. An odd count makes extras[i + 1] throw ArrayIndexOutOfBoundsException.
     */
    static <T extends Activity> T open(Class<T> screen, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        // setup() takes the activity through create, start and resume. The idle afterwards lets
        // listeners registered in onCreate deliver their first data before the activity is
        // returned.
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    /** Opens the screen that the given one started last, with the intent it was given. */
    static Activity follow(Activity from) throws ClassNotFoundException {
        // Consumes the next recorded start, so two follow calls on one activity open two different
        // starts. If nothing was started, the intent is null and the next line throws
        // NullPointerException.
        Intent intent = shadowOf(from).getNextStartedActivity();
        // The target class is resolved from the intent's component name, so the new activity
        // receives exactly the extras the app put in.
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    /**
     * Does not idle; the click that usually follows it does.
     */
    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /** A text post added from its subject's list through UniverzalniTextPost; returns its key. */
    static String post(String predmet, String godina, String naslov) {
        // Opens the add screen directly, with the subject and year that the list would pass,
        // instead of going through the list's buttons.
        UniverzalniTextPost screen = open(UniverzalniTextPost.class, "PREDMET", predmet, "GODINA", godina);
        type(screen, R.id.naslov, naslov);
        type(screen, R.id.description, "Kako se resava " + naslov + "?");
        click(screen, R.id.objavi);
        // Reads back the posts under subject/year and looks for the one whose naslov equals the
        // title. If titles repeat, the last matching key wins; if nothing matches, null is
        // returned.
        DataSnapshot posts = read(predmet + "/" + godina);
        String key = null;
        for (String candidate : keys(posts)) {
            if (naslov.equals(posts.child(candidate).child("naslov").getValue())) {
                key = candidate;
            }
        }
        return key;
    }

    /** The node at a path, as a listener gets it. */
    static DataSnapshot read(String path) {
        // The one-element array lets the anonymous listener store a snapshot that the method can
        // then return.
        DataSnapshot[] result = new DataSnapshot[1];
        DatabaseReference ref = FirebaseDatabase.getInstance().getReference(path);
        ValueEventListener listener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                result[0] = snapshot;
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        };
        // Adding the listener and idling delivers the current value once. Removing the listener
        // afterwards keeps later writes from replacing result[0]. If nothing arrives during the
        // idle, the result is null.
        ref.addValueEventListener(listener);
        idle();
        ref.removeEventListener(listener);
        return result[0];
    }

    @SuppressWarnings("unchecked")
    static List<String> keys(DataSnapshot snapshot) {
        Object value = snapshot.getValue();
        // A missing node gives an empty list. Otherwise the value is cast to a map of children, so
        // a leaf value fails with ClassCastException.
        return value == null ? new ArrayList<>() : new ArrayList<>(((Map<String, Object>) value).keySet());
    }

    /** The rows a list shows, laid out at a phone's size. */
    static List<View> rows(RecyclerView list) {
        // A RecyclerView has no child views until it is laid out, so it is measured and laid out
        // at 1080 by 8000 pixels. Only the rows that fit are returned, in on-screen order.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 8000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    /**
     * Throws if the row has no view with this id or if that view is not a TextView.
     */
    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Searches depth-first for the first EditText in child order, returning null if there is none.
     * It reaches a dialog's input for which the tests have no id.
     */
    static EditText firstEditText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = firstEditText(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
