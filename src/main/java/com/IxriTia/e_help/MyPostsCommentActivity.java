/*
 * Shows a live list of comment-shaped records read from one database node, each bound into an
 * odgovor_item row as comment text, date, time and author. komentari() picks the node, and a
 * subclass can override it to list another node, as UniverzalniOdgComment does for notifications.
 * It is called once, while onCreate builds the adapter options. The adapter listens from creation
 * until onDestroy.
 */
package com.IxriTia.e_help;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.firebase.ui.database.FirebaseRecyclerOptions;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

/**
 * Lists the comments on one of the user's own posts, from the copy that
 * UniverzalniCommentsActivity writes under Users/<uid>/posts/<postkey>/comments.
 */
public class MyPostsCommentActivity extends AppCompatActivity {

    RecyclerView recyclerView;
    FirebaseRecyclerAdapter<Comments, CommentsViewHolder> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_posts);
        // A subclass can replace this title after super.onCreate returns.
        getSupportActionBar().setTitle("KOMENTARI");

        recyclerView = findViewById(R.id.recycler_Viewrokam);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // Each child of the chosen node becomes one Comments object, filled by its public fields,
        // and one row.
        FirebaseRecyclerOptions<Comments> options = new FirebaseRecyclerOptions.Builder<Comments>()
                .setQuery(komentari(), Comments.class)
                .build();
        adapter = new FirebaseRecyclerAdapter<Comments, CommentsViewHolder>(options) {
            @Override
            protected void onBindViewHolder(@NonNull CommentsViewHolder holder, int i, @NonNull Comments comments) {
                // Only the four texts are bound. odgovor_item has no picture, reply list or reply
                // button, so those holder fields stay null and are never touched here.
                holder.Comments(getApplication(), comments.getComment(), comments.getDate(), comments.getTime(), comments.getUsername());
            }

            @NonNull
            @Override
            public CommentsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.odgovor_item, parent, false);
                return new CommentsViewHolder(view);
            }
        };
        // Listening starts in onCreate rather than onStart, so the list keeps updating while the
        // screen is in the background, until onDestroy stops it.
        adapter.startListening();
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This pairs with startListening in onCreate and removes the adapter's database listener,
        // so it does not outlive the screen.
        adapter.stopListening();
    }

    /** The node listed: the comments on the post in the "postkey" extra. */
    DatabaseReference komentari() {
        // The uid scopes the path to the signed-in user's own copies, so a postkey that is not
        // under this user's posts yields an empty list.
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        String postkey = getIntent().getExtras().getString("postkey");
        return FirebaseDatabase.getInstance().getReference().child("Users").child(uid).child("posts").child(postkey).child("comments");
    }
}
