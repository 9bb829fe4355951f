/*
 * Covers content and what users do with it: text and picture posts added from a subject-and-year
 * list, tips added from the tips screen, likes, saves, comments opened from a saved post,
 * deletion, and rows reused while scrolling. Posts live under subject/year/key, likes under
 * likes/key/uid, and saves under Users/uid/save/key. The tests read these nodes back with
 * Harness.read to check what each click wrote. Pictures are real PNG files returned through the
 * picker's result. List contents are checked by laying out the RecyclerView and reading its child
 * rows.
 */
package com.IxriTia.e_help;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Posts and tips: adding them from their lists, likes, saves and deleting. */
public class PostsTest extends Harness {

    /**
     * Writes an 8 by 8 PNG to a temp file and returns its file URI. The picture test later
     * compares this file's length with the stored copy.
     */
    static Uri picture() throws Exception {
        File file = File.createTempFile("slika", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    /** Hands the picked picture back to a screen that opened the picker. */
    static void pick(Activity screen, Uri picture) {
        // Takes the pending start-for-result and checks that it is an image pick, so a screen that
        // opened anything else fails here. RESULT_OK is then delivered with the file URI as data,
        // the way a gallery app would answer.
        Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, picker.getAction());
        assertEquals("image/*", picker.getType());
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(picture));
        idle();
    }

    /**
     * Fails unless the list lays out exactly one row.
     */
    private static View onlyRow(Activity screen, int list) {
        List<View> rows = rows((RecyclerView) screen.findViewById(list));
        assertEquals(1, rows.size());
        return rows.get(0);
    }

    @Test
    public void textPostFromTheListShowsThereAndInMyPosts() throws Exception {
        signUp("Ana");
        // The extras PREDMET=Matematika and GODINA=prva produce a title in which the year value
        // appears as a readable label.
        UniverzalniViewPosts list = open(UniverzalniViewPosts.class, "PREDMET", "Matematika", "GODINA", "prva");
        assertEquals("Matematika -> 1. godina SŠ", list.getSupportActionBar().getTitle());
        // The first floating button is clicked, then the second; follow opens what the second
        // click started, which is the text-post screen.
        click(list, R.id.floatingActionButton);
        click(list, R.id.floatingActionButton2);
        Activity add = follow(list);

        // The title is checked before the text, and until both pass, nothing is written under the
        // subject.
        click(add, R.id.objavi);
        assertEquals("Unesite naslov", ((EditText) add.findViewById(R.id.naslov)).getError().toString());
        type(add, R.id.naslov, "Jednacine");
        click(add, R.id.objavi);
        assertEquals("Unesite tekst objave", ((EditText) add.findViewById(R.id.description)).getError().toString());
        assertNull(read("Matematika").getValue());

        type(add, R.id.description, "Kako se resava x + 2 = 5?");
        click(add, R.id.objavi);
        // A successful publish finishes the add screen. The list, still open, then shows the post
        // through its database listener.
        assertTrue(add.isFinishing());

        View row = onlyRow(list, R.id.recycler_Viewrokam);
        assertEquals("Jednacine", text(row, R.id.naslov));
        assertEquals("Kako se resava x + 2 = 5?", text(row, R.id.deskripcija));
        assertEquals("Ana", text(row, R.id.username));
        // A new post starts with its likes label at zero.
        assertEquals("0 likes", text(row, R.id.likesdisplay));

        // The same post also appears in its author's MyPosts.
        View mine = onlyRow(open(MyPosts.class), R.id.recycler_Viewrokam);
        assertEquals("Jednacine", text(mine, R.id.naslov));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void picturePostNeedsAPictureAndShowsIt() throws Exception {
        signUp("Ana");
        // The year key "šesti" contains a non-ASCII letter and is used as given in the database
        // path.
        UniverzalniViewPosts list = open(UniverzalniViewPosts.class, "PREDMET", "Fizika", "GODINA", "šesti");
        click(list, R.id.floatingActionButton3);
        Activity add = follow(list);
        type(add, R.id.naslov, "Sila");
        type(add, R.id.description, "Sta pokazuje slika?");
        // Publishing without a picture shows a toast and writes nothing.
        click(add, R.id.objavi);
        assertEquals("Izaberite sliku", ShadowToast.getTextOfLatestToast());
        assertNull(read("Fizika").getValue());

        click(add, R.id.izaberisliku);
        Uri picture = picture();
        pick(add, picture);
        assertNotNull(((ImageView) add.findViewById(R.id.slikaobjave)).getDrawable());
        click(add, R.id.objavi);
        assertTrue(add.isFinishing());

        DataSnapshot posts = read("Fizika/šesti");
        // The stored postimage must be a file: URI, and its file must have the same length as the
        // picked picture.
        String stored = (String) posts.child(keys(posts).get(0)).child("postimage").getValue();
        assertTrue(stored.startsWith("file:"));
        assertEquals(new File(picture.getPath()).length(), new File(Uri.parse(stored).getPath()).length());
        ImageView shown = onlyRow(list, R.id.recycler_Viewrokam).findViewById(R.id.postslika);
        // Picasso decodes on a background thread. The loop therefore alternates real 20 ms sleeps
        // with 250 ms advances of the paused main looper, for up to 100 rounds, until the row's
        // image is set.
        for (int i = 0; i < 100 && shown.getDrawable() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        }
        assertNotNull(shown.getDrawable());
    }

    @Test
    public void tipFromSavetiShowsThere() throws Exception {
        signUp("Ana");
        SavetiActivity saveti = open(SavetiActivity.class);
        click(saveti, R.id.floatingActionButton36);
        Activity add = follow(saveti);
        click(add, R.id.dodaj);
        assertEquals("Unesite savet", ((EditText) add.findViewById(R.id.savet)).getError().toString());
        type(add, R.id.savet, "Uci svaki dan po malo.");
        click(add, R.id.dodaj);
        assertTrue(add.isFinishing());

        View row = onlyRow(saveti, R.id.savetiview);
        assertEquals("Uci svaki dan po malo.", text(row, R.id.deskripcija));
        assertEquals("Ana", text(row, R.id.username));
    }

    @Test
    public void likeTogglesOnAndOff() {
        String uid = signUp("Ana");
        String key = post("Hemija", "osmi", "Kiseline");
        UniverzalniViewPosts list = open(UniverzalniViewPosts.class, "PREDMET", "Hemija", "GODINA", "osmi");
        View row = onlyRow(list, R.id.recycler_Viewrokam);
        ImageView like = row.findViewById(R.id.likebutton);
        // The icon is identified by the drawable resource it was created from: the border icon
        // before any like.
        assertEquals(R.drawable.ic_baseline_favorite_border_24, shadowOf(like.getDrawable()).getCreatedFromResId());

        // The first click writes true under likes/key/uid. The row then shows 1 like and the
        // filled icon.
        like.performClick();
        idle();
        assertEquals(Boolean.TRUE, read("likes/" + key + "/" + uid).getValue());
        assertEquals("1 likes", text(row, R.id.likesdisplay));
        assertEquals(R.drawable.ic_lajkovano, shadowOf(like.getDrawable()).getCreatedFromResId());

        // The second click removes that entry. Because it was the only like, the whole likes/key
        // node disappears and the row returns to 0 likes and the border icon.
        like.performClick();
        idle();
        assertFalse(read("likes/" + key).exists());
        assertEquals("0 likes", text(row, R.id.likesdisplay));
        assertEquals(R.drawable.ic_baseline_favorite_border_24, shadowOf(like.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void postSavedFromTheListIsListedAndRemovedInSaveActivity() {
        String uid = signUp("Ana");
        String key = post("Istorija", "druga", "Srednji vek");
        UniverzalniViewPosts list = open(UniverzalniViewPosts.class, "PREDMET", "Istorija", "GODINA", "druga");
        View saveButton = onlyRow(list, R.id.recycler_Viewrokam).findViewById(R.id.save);
        // The save button toggles: the first click saves the post and shows a toast, and the
        // second click unsaves it.
        saveButton.performClick();
        idle();
        assertEquals("Objava je sacuvana", ShadowToast.getTextOfLatestToast());
        saveButton.performClick();
        idle();
        // A write under the post's comments happens while the post is unsaved. The save entry must
        // still be absent afterwards, so a change to the post does not recreate it.
        FirebaseDatabase.getInstance().getReference("Istorija/druga/" + key + "/comments/prvi/comment").setValue("Zanimljivo");
        idle();
        assertFalse(read("Users/" + uid + "/save/" + key).exists());
        // A third click saves again. The saved copy holds the title plus predmet and godina, the
        // subject and year the post is stored under.
        saveButton.performClick();
        idle();
        DataSnapshot saved = read("Users/" + uid + "/save/" + key);
        assertEquals("Srednji vek", saved.child("naslov").getValue());
        assertEquals("Istorija", saved.child("predmet").getValue());
        assertEquals("druga", saved.child("godina").getValue());

        SaveActivity save = open(SaveActivity.class);
        View row = onlyRow(save, R.id.recycler_Viewrokam);
        assertEquals("Srednji vek", text(row, R.id.naslov));
        // The comment button on the saved list opens the comments screen with the subject, year
        // and post key taken from the saved copy.
        row.findViewById(R.id.commentbtn).performClick();
        idle();
        Intent comments = shadowOf(save).getNextStartedActivity();
        assertEquals(UniverzalniCommentsActivity.class.getName(), comments.getComponent().getClassName());
        assertEquals("Istorija", comments.getStringExtra("PREDMET"));
        assertEquals("druga", comments.getStringExtra("GODINA"));
        assertEquals(key, comments.getStringExtra("postkey"));
        // The save button on the saved list deletes the entry, and the list empties right away.
        row.findViewById(R.id.save).performClick();
        idle();
        assertFalse(read("Users/" + uid + "/save/" + key).exists());
        assertTrue(rows((RecyclerView) save.findViewById(R.id.recycler_Viewrokam)).isEmpty());
    }

    /**
     * Opens the picture screen directly for Fizika/prva. The pick needs the intent that the
     * izaberisliku click started.
     */
    private static void picturePost(String naslov, Uri picture) {
        Activity add = open(UniverzalniPostImage.class, "PREDMET", "Fizika", "GODINA", "prva");
        type(add, R.id.naslov, naslov);
        type(add, R.id.description, "Sta pokazuje slika?");
        click(add, R.id.izaberisliku);
        pick(add, picture);
        click(add, R.id.objavi);
    }

    private static void tip(String text) {
        Activity add = open(DodajSavet.class);
        type(add, R.id.savet, text);
        click(add, R.id.dodaj);
    }

    /**
     * Scrolls a list a row at a time in a window a row high, so that its rows are reused. At each
     * step Ana's name and the likes of her posts change, as another phone may change them, and each
     * row shown must still show its own post: Boris as the publisher of his, no likes on his, and
     * room for a picture.
     */
    private static void scrollThrough(Activity screen, int id, String ana, List<String> anaPosts) {
        RecyclerView list = screen.findViewById(id);
        // The loop runs once per adapter position p: it scrolls to p and advances the looper 100
        // ms so the scroll is carried out before the data changes.
        list.getLayoutParams().height = 100;
        for (int p = 0; p < list.getAdapter().getItemCount(); p++) {
            list.scrollToPosition(p);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // At step p, the first account is renamed "Ana p", and a like from a new id, drugi
            // followed by p, is added to each of its posts. These changes arrive while rows are
            // bound.
            FirebaseDatabase.getInstance().getReference("Users/" + ana + "/fullName").setValue("Ana " + p);
            for (String key : anaPosts) {
                FirebaseDatabase.getInstance().getReference("likes/" + key + "/drugi" + p).setValue(true);
            }
            idle();
            for (int i = 0; i < list.getChildCount(); i++) {
                View row = list.getChildAt(i);
                View naslov = row.findViewById(R.id.naslov);
                // Post rows are identified by their title; tip rows have none, so their
                // description is used. The second account's items begin with its name.
                boolean boris = text(row, naslov == null ? R.id.deskripcija : R.id.naslov).startsWith("Boris");
                if (boris) {
                    assertEquals("Boris", text(row, R.id.username));
                }
                // Only post rows have a likes label, so the like count is checked only when a
                // title exists.
                if (boris && naslov != null) {
                    assertEquals("0 likes", text(row, R.id.likesdisplay));
                }
                // A row showing the picture posts' fixed description must keep a positive maximum
                // height for its image.
                if (text(row, R.id.deskripcija).equals("Sta pokazuje slika?")) {
                    assertTrue(((ImageView) row.findViewById(R.id.postslika)).getMaxHeight() > 0);
                }
            }
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void rowsReusedWhileScrollingShowOnlyTheirOwnPost() throws Exception {
        String ana = signUp("Ana");
        Uri picture = picture();
        // The first account makes three text posts and three tips, then two picture posts, all
        // under Fizika/prva. The keys read afterwards are therefore that account's posts only.
        for (int i = 0; i < 3; i++) {
            post("Fizika", "prva", "Ana " + i);
            tip("Ana savet " + i);
        }
        picturePost("Ana 3", picture);
        picturePost("Ana 4", picture);
        List<String> anaPosts = keys(read("Fizika/prva"));
        // signUp leaves the second account signed in. That account adds two picture posts and
        // three tips, then saves each post row laid out on the list.
        signUp("Boris");
        picturePost("Boris 5", picture);
        picturePost("Boris 6", picture);
        for (int i = 3; i < 6; i++) {
            tip("Boris savet " + i);
        }
        for (View row : rows((RecyclerView) open(UniverzalniViewPosts.class, "PREDMET", "Fizika", "GODINA", "prva").findViewById(R.id.recycler_Viewrokam))) {
            row.findViewById(R.id.save).performClick();
            idle();
        }

        // The same check runs on the list, the saved list and the tips, then on MyPosts once the
        // first account is signed in again.
        scrollThrough(open(UniverzalniViewPosts.class, "PREDMET", "Fizika", "GODINA", "prva"), R.id.recycler_Viewrokam, ana, anaPosts);
        scrollThrough(open(SaveActivity.class), R.id.recycler_Viewrokam, ana, anaPosts);
        scrollThrough(open(SavetiActivity.class), R.id.savetiview, ana, anaPosts);
        signIn("Ana");
        scrollThrough(open(MyPosts.class), R.id.recycler_Viewrokam, ana, anaPosts);
    }

    @Test
    public void postDeletedFromMyPostsIsGoneFromEveryNode() {
        String uid = signUp("Ana");
        // The post is saved by its author and commented on, so the deletion has a post entry, a
        // save and comments to remove.
        String key = post("Srpski", "cetvrta", "Padezi");
        UniverzalniViewPosts list = open(UniverzalniViewPosts.class, "PREDMET", "Srpski", "GODINA", "cetvrta");
        onlyRow(list, R.id.recycler_Viewrokam).findViewById(R.id.save).performClick();
        idle();
        assertTrue(read("Users/" + uid + "/save/" + key).exists());
        UniverzalniCommentsActivity comments = open(UniverzalniCommentsActivity.class, "PREDMET", "Srpski", "GODINA", "cetvrta", "postkey", key);
        type(comments, R.id.comment_et, "Sedam padeza.");
        click(comments, R.id.comment_btn_post);

        MyPosts mine = open(MyPosts.class);
        // Deleting asks for confirmation. Confirming removes the post from the user's posts, the
        // user's saves and the subject node, which ends up empty, and both open lists drop the
        // row.
        onlyRow(mine, R.id.recycler_Viewrokam).findViewById(R.id.delete).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(read("Users/" + uid + "/posts/" + key).exists());
        assertFalse(read("Users/" + uid + "/save/" + key).exists());
        assertFalse(read("Srpski").exists());
        assertTrue(rows((RecyclerView) mine.findViewById(R.id.recycler_Viewrokam)).isEmpty());
        assertTrue(rows((RecyclerView) list.findViewById(R.id.recycler_Viewrokam)).isEmpty());
    }
}
