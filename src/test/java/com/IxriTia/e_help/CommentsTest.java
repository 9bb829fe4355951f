/*
 * Robolectric tests of the comment flows on UniverzalniCommentsActivity: text and picture
 * comments, replies, and the notifications they write for the post's publisher. Two more tests
 * cover the fallbacks when a saved post's original is gone or the picture picker is cancelled.
 * Each test signs users up or in through the Harness helpers and drives the real screens by clicks
 * and dialogs. It checks both the database, read by path, and the rows the lists show. After each
 * sign-up the new user acts, as the stored usernames show.
 */
package com.IxriTia.e_help;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Comments, pictures in them, replies and the notifications they leave. */
public class CommentsTest extends Harness {

    /**
     * Opens the comments screen with the three extras it reads: subject, year and post key.
     */
    private static UniverzalniCommentsActivity comments(String predmet, String godina, String postkey) {
        return open(UniverzalniCommentsActivity.class, "PREDMET", predmet, "GODINA", godina, "postkey", postkey);
    }

    /**
     * Types the text and presses the post button, as a user would.
     */
    private static void comment(Activity screen, String text) {
        type(screen, R.id.comment_et, text);
        click(screen, R.id.comment_btn_post);
    }

    /**
     * Asserts exactly one row, so a duplicate or missing row fails the test, and returns that row.
     */
    private static View onlyRow(View list) {
        List<View> rows = rows((RecyclerView) list);
        assertEquals(1, rows.size());
        return rows.get(0);
    }

    @Test
    public void textCommentNotifiesThePublisherAndIsListedInTheirPostsComments() throws Exception {
        String ana = signUp("Ana");
        String key = post("Biologija", "peti", "Celija");
        String boris = signUp("Boris");
        UniverzalniCommentsActivity screen = comments("Biologija", "peti", key);

        // Posting with an empty box must set the field's error and write nothing under the post's
        // comments.
        click(screen, R.id.comment_btn_post);
        assertEquals("Unesite komentar", ((EditText) screen.findViewById(R.id.comment_et)).getError().toString());
        assertFalse(read("Biologija/peti/" + key + "/comments").exists());

        comment(screen, "Jedro je u sredini.");
        View row = onlyRow(screen.findViewById(R.id.recycleview_comment));
        assertEquals("Jedro je u sredini.", text(row, R.id.komentar));
        assertEquals("Boris", text(row, R.id.korisnik));
        // A comment's notification sits under the publisher's uid at the post's key, carrying the
        // commenter's name.
        DataSnapshot note = read("Users/" + ana + "/notification/" + key);
        assertEquals("Boris", note.child("username").getValue());
        // The year value peti appears in the message as "5. razred OŠ".
        assertEquals(" je postavio komentar na vasu objavu u ucionici Biologija -> 5. razred OŠ", note.child("comment").getValue());
        // A change under the commenter's own notification node while text is typed must not clear
        // the box or alter the list. The unsent text and the single comment row both survive.
        type(screen, R.id.comment_et, "Jos nije poslato");
        FirebaseDatabase.getInstance().getReference("Users/" + boris + "/notification/objava").setValue("komentar");
        idle();
        assertEquals("Jos nije poslato", ((EditText) screen.findViewById(R.id.comment_et)).getText().toString());
        assertEquals("Jedro je u sredini.", text(onlyRow(screen.findViewById(R.id.recycleview_comment)), R.id.komentar));

        // As the publisher, the comment button on her own post must open MyPostsCommentActivity,
        // which lists the copied comment.
        signIn("Ana");
        MyPosts mine = open(MyPosts.class);
        onlyRow(mine.findViewById(R.id.recycler_Viewrokam)).findViewById(R.id.commentbtn).performClick();
        Activity mineComments = follow(mine);
        assertTrue(mineComments instanceof MyPostsCommentActivity);
        assertEquals("Jedro je u sredini.", text(onlyRow(mineComments.findViewById(R.id.recycler_Viewrokam)), R.id.komentar));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pictureCommentUploadsThePictureWithTheComment() throws Exception {
        signUp("Ana");
        String key = post("Geografija", "sedmi", "Reke");
        signUp("Boris");
        UniverzalniCommentsActivity screen = comments("Geografija", "sedmi", key);
        // The picture is picked through the same helper the post tests use, and the preview must
        // then hold a drawable.
        click(screen, R.id.slikovitikomentar);
        PostsTest.pick(screen, PostsTest.picture());
        assertNotNull(((ImageView) screen.findViewById(R.id.postslikakomentar)).getDrawable());

        comment(screen, "Ovo je Dunav.");
        DataSnapshot stored = read("Geografija/sedmi/" + key + "/comments");
        // keys(stored).get(0) is the only comment, since just one was posted.
        DataSnapshot written = stored.child(keys(stored).get(0));
        assertEquals("Ovo je Dunav.", written.child("comment").getValue());
        String image = (String) written.child("image").getValue();
        // The image value must be a file: URI naming a file that exists on disk.
        assertTrue(image.startsWith("file:"));
        assertTrue(new File(Uri.parse(image).getPath()).isFile());
        // A picture comment closes the comments screen once it is posted.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void replyIsListedUnderItsCommentAndNotifiesTheCommenter() throws Exception {
        String ana = signUp("Ana");
        String key = post("Fizika", "osmi", "Brzina");
        // The publisher comments on her own post first, so she is both the publisher and the
        // commenter when the reply comes.
        comment(comments("Fizika", "osmi", key), "Ko zna formulu?");
        String boris = signUp("Boris");
        UniverzalniCommentsActivity screen = comments("Fizika", "osmi", key);
        // The window is measured and laid out first, so the list has a child row whose reply
        // button can be clicked.
        laidOut(screen).getChildAt(0).findViewById(R.id.odgovorcomment).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The reply text goes into the first EditText found in the dialog's view tree.
        firstEditText(dialog.getWindow().getDecorView()).setText("v = s / t");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();

        DataSnapshot stored = read("Fizika/osmi/" + key + "/comments");
        String commentKey = keys(stored).get(0);
        DataSnapshot replies = stored.child(commentKey).child("odgovori");
        assertEquals("v = s / t", replies.child(keys(replies).get(0)).child("comment").getValue());
        assertEquals("Boris", replies.child(keys(replies).get(0)).child("username").getValue());
        // The reply's notification is keyed by the comment's key under the commenter, with
        // username "Obavestenje".
        assertEquals("Obavestenje", read("Users/" + ana + "/notification/" + commentKey + "/username").getValue());
        // Replying must not create a posts copy for the replier.
        assertFalse(read("Users/" + boris + "/posts/" + key).exists());
        // The reply is also mirrored into the publisher's copy of the post, under the same comment
        // key.
        DataSnapshot copies = read("Users/" + ana + "/posts/" + key + "/comments/" + commentKey + "/odgovori");
        assertEquals("v = s / t", copies.child(keys(copies).get(0)).child("comment").getValue());

        // In the window that the reply was posted from, and in the reopened screen as its window lays it out.
        RecyclerView reopened = comments("Fizika", "osmi", key).findViewById(R.id.recycleview_comment);
        // Both the screen the reply came from and a newly opened one must show exactly one nested
        // reply row under the first comment.
        for (RecyclerView list : new RecyclerView[] {laidOut(screen), reopened}) {
            RecyclerView shown = list.getChildAt(0).findViewById(R.id.odgovori);
            assertEquals(1, shown.getChildCount());
            assertEquals("v = s / t", text(shown.getChildAt(0), R.id.komentar));
        }
    }

    /** The comments list as the screen's window shows it at a phone's size. */
    private static RecyclerView laidOut(Activity screen) {
        // Exact 1080 by 1920 specs followed by layout make the RecyclerView create its rows, as a
        // phone-sized window would.
        View window = screen.getWindow().getDecorView();
        window.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        window.layout(0, 0, 1080, 1920);
        return window.findViewById(R.id.recycleview_comment);
    }

    @Test
    public void commentsOfASavedPostWhoseOriginalIsGoneOpenTheNotifications() throws Exception {
        signUp("Boris");
        // Boris publishes Petlje, Ana comments on it and then publishes Nizovi, so Ana holds a
        // notification on Petlje.
        String petlje = post("IT", "druga", "Petlje");
        signUp("Ana");
        comment(comments("IT", "druga", petlje), "Koristi for.");
        post("IT", "druga", "Nizovi");

        signIn("Boris");
        UniverzalniViewPosts list = open(UniverzalniViewPosts.class, "PREDMET", "IT", "GODINA", "druga");
        // Boris saves only the row titled Nizovi, so his saved list holds exactly that post.
        for (View row : rows((RecyclerView) list.findViewById(R.id.recycler_Viewrokam))) {
            if (text(row, R.id.naslov).equals("Nizovi")) {
                row.findViewById(R.id.save).performClick();
                idle();
            }
        }

        signIn("Ana");
        MyPosts mine = open(MyPosts.class);
        // Ana's only post, Nizovi, is deleted through the confirmation dialog's positive button,
        // leaving Boris's saved copy without an original.
        onlyRow(mine.findViewById(R.id.recycler_Viewrokam)).findViewById(R.id.delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();

        signIn("Boris");
        SaveActivity saved = open(SaveActivity.class);
        onlyRow(saved.findViewById(R.id.recycler_Viewrokam)).findViewById(R.id.commentbtn).performClick();
        idle();
        // Opening the comments of the saved post whose original is gone must finish that screen at
        // once and start UniverzalniOdgComment.
        Activity screen = follow(saved);
        assertTrue(screen instanceof UniverzalniCommentsActivity);
        assertTrue(screen.isFinishing());
        Activity notifications = follow(screen);
        assertTrue(notifications instanceof UniverzalniOdgComment);
        View note = onlyRow(notifications.findViewById(R.id.recycler_Viewrokam));
        assertEquals("Ana", text(note, R.id.korisnik));
        // The notification shown is Ana's comment on Petlje; the year value druga appears as "2.
        // godina SŠ".
        assertEquals(" je postavio komentar na vasu objavu u ucionici IT -> 2. godina SŠ", text(note, R.id.komentar));
    }

    @Test
    public void backingOutOfThePickerReopensTheListOfThatSubjectAndYear() throws Exception {
        signUp("Ana");
        String key = post("Matematika", "treca", "Integrali");
        UniverzalniCommentsActivity screen = comments("Matematika", "treca", key);
        click(screen, R.id.slikovitikomentar);
        // The picker's intent is taken from the queue of activities started for a result and
        // answered with RESULT_CANCELED and no data.
        Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(picker, Activity.RESULT_CANCELED, null);
        idle();
        // Cancelling the picker must finish the comments screen.
        assertTrue(screen.isFinishing());

        Activity list = follow(screen);
        assertTrue(list instanceof UniverzalniViewPosts);
        // The list reopens for the same subject and year: treca appears in the title as "3. godina
        // SŠ", and the list holds the one post.
        assertEquals("Matematika -> 3. godina SŠ", ((AppCompatActivity) list).getSupportActionBar().getTitle());
        assertEquals("Integrali", text(onlyRow(list.findViewById(R.id.recycler_Viewrokam)), R.id.naslov));
    }
}
