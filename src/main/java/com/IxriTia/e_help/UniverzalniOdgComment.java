package com.IxriTia.e_help;

import android.os.Bundle;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

/**
 * Lists the signed-in user's notifications from Users/<uid>/notification, which the comment and
 * reply handlers write in the shape of a comment.
 */
public class UniverzalniOdgComment extends MyPostsCommentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setTitle("Obaveštenja");
    }

    @Override
    DatabaseReference komentari() {
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        return FirebaseDatabase.getInstance().getReference().child("Users").child(uid).child("notification");
    }
}
