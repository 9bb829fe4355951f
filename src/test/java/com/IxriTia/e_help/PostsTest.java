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

    static Uri picture() throws Exception {
        File file = File.createTempFile("slika", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    /** Hands the picked picture back to a screen that opened the picker. */
    static void pick(Activity screen, Uri picture) {
        Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, picker.getAction());
        assertEquals("image/*", picker.getType());
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(picture));
        idle();
    }

    private static View onlyRow(Activity screen, int list) {
        List<View> rows = rows((RecyclerView) screen.findViewById(list));
        assertEquals(1, rows.size());
        return rows.get(0);
    }

    @Test
    public void textPostFromTheListShowsThereAndInMyPosts() throws Exception {
        signUp("Ana");
        UniverzalniViewPosts list = open(UniverzalniViewPosts.class, "PREDMET", "Matematika", "GODINA", "prva");
        assertEquals("Matematika -> 1. godina SŠ", list.getSupportActionBar().getTitle());
        click(list, R.id.floatingActionButton);
        click(list, R.id.floatingActionButton2);
        Activity add = follow(list);

        click(add, R.id.objavi);
        assertEquals("Unesite naslov", ((EditText) add.findViewById(R.id.naslov)).getError().toString());
        type(add, R.id.naslov, "Jednacine");
        click(add, R.id.objavi);
        assertEquals("Unesite tekst objave", ((EditText) add.findViewById(R.id.description)).getError().toString());
        assertNull(read("Matematika").getValue());

        type(add, R.id.description, "Kako se resava x + 2 = 5?");
        click(add, R.id.objavi);
        assertTrue(add.isFinishing());

        View row = onlyRow(list, R.id.recycler_Viewrokam);
        assertEquals("Jednacine", text(row, R.id.naslov));
        assertEquals("Kako se resava x + 2 = 5?", text(row, R.id.deskripcija));
        assertEquals("Ana", text(row, R.id.username));
        assertEquals("0 likes", text(row, R.id.likesdisplay));

        View mine = onlyRow(open(MyPosts.class), R.id.recycler_Viewrokam);
        assertEquals("Jednacine", text(mine, R.id.naslov));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void picturePostNeedsAPictureAndShowsIt() throws Exception {
        signUp("Ana");
        UniverzalniViewPosts list = open(UniverzalniViewPosts.class, "PREDMET", "Fizika", "GODINA", "šesti");
        click(list, R.id.floatingActionButton3);
        Activity add = follow(list);
        type(add, R.id.naslov, "Sila");
        type(add, R.id.description, "Sta pokazuje slika?");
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
        String stored = (String) posts.child(keys(posts).get(0)).child("postimage").getValue();
        assertTrue(stored.startsWith("file:"));
        assertEquals(new File(picture.getPath()).length(), new File(Uri.parse(stored).getPath()).length());
        ImageView shown = onlyRow(list, R.id.recycler_Viewrokam).findViewById(R.id.postslika);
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
        assertEquals(R.drawable.ic_baseline_favorite_border_24, shadowOf(like.getDrawable()).getCreatedFromResId());

        like.performClick();
        idle();
        assertEquals(Boolean.TRUE, read("likes/" + key + "/" + uid).getValue());
        assertEquals("1 likes", text(row, R.id.likesdisplay));
        assertEquals(R.drawable.ic_lajkovano, shadowOf(like.getDrawable()).getCreatedFromResId());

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
        saveButton.performClick();
        idle();
        assertEquals("Objava je sacuvana", ShadowToast.getTextOfLatestToast());
        saveButton.performClick();
        idle();
        assertFalse(read("Users/" + uid + "/save/" + key).exists());
        saveButton.performClick();
        idle();
        DataSnapshot saved = read("Users/" + uid + "/save/" + key);
        assertEquals("Srednji vek", saved.child("naslov").getValue());
        assertEquals("Istorija", saved.child("predmet").getValue());
        assertEquals("druga", saved.child("godina").getValue());

        SaveActivity save = open(SaveActivity.class);
        View row = onlyRow(save, R.id.recycler_Viewrokam);
        assertEquals("Srednji vek", text(row, R.id.naslov));
        row.findViewById(R.id.commentbtn).performClick();
        idle();
        Intent comments = shadowOf(save).getNextStartedActivity();
        assertEquals(UniverzalniCommentsActivity.class.getName(), comments.getComponent().getClassName());
        assertEquals("Istorija", comments.getStringExtra("PREDMET"));
        assertEquals("druga", comments.getStringExtra("GODINA"));
        assertEquals(key, comments.getStringExtra("postkey"));
        row.findViewById(R.id.save).performClick();
        idle();
        assertFalse(read("Users/" + uid + "/save/" + key).exists());
        assertTrue(rows((RecyclerView) save.findViewById(R.id.recycler_Viewrokam)).isEmpty());
    }

    @Test
    public void postDeletedFromMyPostsIsGoneFromEveryNode() {
        String uid = signUp("Ana");
        String key = post("Srpski", "cetvrta", "Padezi");
        UniverzalniViewPosts list = open(UniverzalniViewPosts.class, "PREDMET", "Srpski", "GODINA", "cetvrta");
        onlyRow(list, R.id.recycler_Viewrokam).findViewById(R.id.save).performClick();
        idle();
        assertTrue(read("Users/" + uid + "/save/" + key).exists());
        UniverzalniCommentsActivity comments = open(UniverzalniCommentsActivity.class, "PREDMET", "Srpski", "GODINA", "cetvrta", "postkey", key);
        type(comments, R.id.comment_et, "Sedam padeza.");
        click(comments, R.id.comment_btn_post);

        MyPosts mine = open(MyPosts.class);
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
