/*
 * Lists the signed-in user's own posts from Users/<uid>/posts, using a FirebaseRecyclerAdapter
 * that keeps the list in step with the database. Each row fetches the publisher's name and profile
 * image once and shows the post's title, description and optional image. The row can toggle the
 * user's like under likes/<postKey>/<uid>, open MyPostsCommentActivity with the post key, or,
 * after a confirmation dialog, delete the post. Deleting removes it from the user's posts and save
 * lists and from every subject and grade node. LoadPost builds the adapter and starts it listening
 * from onCreate, and onDestroy stops it.
 */
package com.IxriTia.e_help;

import android.app.ActionBar;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.model.Model;
import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.firebase.ui.database.FirebaseRecyclerOptions;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * The post key, taken from each row's database ref, ties together all the paths this screen
 * touches: posts, save, likes and the subject/grade nodes.
 */
public class MyPosts extends AppCompatActivity {

    RecyclerView recyclerViewrokam;
    FirebaseStorage firebaseStorage;
    private List<Post3> postList;

    Button matematika, fizika, hemija, biologija;


    TextView pokazi, username;

    String godina, postkeyp;

    FirebaseRecyclerOptions<Model> optionssearch;

    DatabaseReference searchreference, likereference;

    ProgressDialog pd;

    FirebaseDatabase database;

    FloatingActionButton fab, fab1, fab2;

    Animation rotateForward, rotateBackward, fabOpen, fabClose;

    /**
     * A single field shared by every row's like button. It is set when a like is clicked and
     * cleared once that click's listener has written its change.
     */
    boolean likechecker = false, isOpen = false;

    /**
     * Points to Users/<uid>/posts. It is both the adapter's query source and the parent for
     * per-post reads.
     */
    DatabaseReference postreference;

    /**
     * Built in LoadPost. onDestroy calls stopListening on it, so LoadPost has to run from onCreate
     * before the activity can be destroyed.
     */
    FirebaseRecyclerAdapter<Post3, MyViewHolder2> adapter;


    LinearLayoutManager linearLayoutManager;

    ActionBar actionBar;

    String predmet;

    FirebaseRecyclerOptions<Post3> options;

    final String ovo = "Biologija";

    /**
     * Shared by all rows. Each profile-image callback writes it and reads it back straight away on
     * the main thread, where Firebase callbacks run one at a time.
     */
    String profilnaslikaID;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_posts);
        getSupportActionBar().setTitle("Moje objave");

        firebaseStorage = FirebaseStorage.getInstance();


        recyclerViewrokam = findViewById(R.id.recycler_Viewrokam);
        linearLayoutManager = new LinearLayoutManager(this);
        // Reverse layout puts the query's last child at the top, and stackFromEnd anchors the list
        // there. If the query returns posts A, B, C, the screen shows C, B, A and opens at C.
        linearLayoutManager.setReverseLayout(true);
        linearLayoutManager.setStackFromEnd(true);
        recyclerViewrokam.setLayoutManager(linearLayoutManager);



        username = findViewById(R.id.pabliser);

        biologija = findViewById(R.id.btnbiologija);
        matematika = findViewById(R.id.btnmatematika);
        fizika = findViewById(R.id.btnfizika);
        hemija = findViewById(R.id.btnhemija);

        // A signed-in user is a precondition here. FirebaseAuth returns null from getCurrentUser
        // when nobody is signed in, and getUid would then throw.
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();

        postreference = FirebaseDatabase.getInstance().getReference().child("Users").child(uid).child("posts");
        database = FirebaseDatabase.getInstance();
        searchreference = database.getReference("Biologija");
        // The root likes node, shared by every post. The like button reads it and writes one child
        // under it.
        likereference = database.getReference("likes");

        LoadPost();
    }

    private void LoadPost() {

        // Each child under the user's posts node becomes one row, with its fields mapped onto a
        // Post3 by the database's class mapping.
        options = new FirebaseRecyclerOptions.Builder<Post3>()
                .setQuery(postreference, Post3.class)
                .build();

        adapter = new FirebaseRecyclerAdapter<Post3, MyViewHolder2>(options) {
            @Override
            protected void onBindViewHolder(@NonNull MyViewHolder2 myViewHolder2, int i, @NonNull Post3 post) {

                final String currentUserID = FirebaseAuth.getInstance().getCurrentUser().getUid();
                // The row's own child key. It is captured as final so that the click handlers
                // below act on the post this row showed at bind time.
                final String postkey = getRef(i).getKey();

                // The publisher's fullName is read once from Users/<publisher>. toString() is
                // called on the value directly, so this expects the node to exist.
                FirebaseDatabase.getInstance().getReference("Users").child(post.getPublisher()).child("fullName").addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        myViewHolder2.username.setText(snapshot.getValue().toString());
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {

                    }
                });

                // A profileImage of "ROKAM" selects the bundled ic_profil drawable. Any other
                // value is handed to Picasso to load. The node is read once per bind, so a
                // recycled row is not updated for the post it showed before.
                FirebaseDatabase.getInstance().getReference("Users").child(post.getPublisher()).child("profileImage").addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        profilnaslikaID = snapshot.getValue().toString();
                        if ("ROKAM".equals(profilnaslikaID)){
                            myViewHolder2.imageprofile.setImageResource(R.drawable.ic_profil);
                        } else{
                            Picasso.get().load(profilnaslikaID).into(myViewHolder2.imageprofile);
                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {

                    }
                });

                // Title and description come straight from the Post3 fields, with no extra read.
                myViewHolder2.deskripcija.setText(post.getDescription());
                myViewHolder2.naslov.setText(post.getNaslov());

                // "ROKAM" in postimage means the post has no image to load. In that case the image
                // view is capped at height 0 so it takes no space in the row, and a row reused for
                // an image post lifts that cap again.
                if (!"ROKAM".equals(post.getPostimage())){
                    myViewHolder2.postslika.setMaxHeight(Integer.MAX_VALUE);
                    Picasso.get().load(post.getPostimage()).into(myViewHolder2.postslika);
                }
                else {
                    myViewHolder2.postslika.setMaxHeight(0);
                }

                myViewHolder2.setLikesbuttonStatus(postkey);

                myViewHolder2.commentbtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The receiving activity must read the extra under this same "postkey"
                        // name.
                        Intent commentintent = new Intent(MyPosts.this, MyPostsCommentActivity.class);
                        commentintent.putExtra("postkey", postkey);
                        startActivity(commentintent);
                    }
                });


                myViewHolder2.likebutton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // likechecker lets the listener toggle the like only once per click
                        likechecker = true;
                        // A like is stored as likes/<postKey>/<userId> = true, and removing that
                        // value is an unlike. The likes node is read once per click.
                        likereference.addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot snapshot) {

                                if (likechecker){
                                    // The single read fetches the whole likes node, and only this
                                    // post's child is inspected. For example, if likes/K already
                                    // has the user's id, that entry is removed. Otherwise it is
                                    // set to true.
                                    if (snapshot.child(postkey).hasChild(currentUserID)){
                                        // Removing the last like under a post also removes
                                        // likes/<postKey> itself, because the Realtime Database
                                        // keeps no empty nodes.
                                        likereference.child(postkey).child(currentUserID).removeValue();
                                        likechecker = false;
                                    }
                                    else {
                                        likereference.child(postkey).child(currentUserID).setValue(true);
                                        likechecker = false;


                                    }
                                }
                            }

                            @Override
                            public void onCancelled(@NonNull DatabaseError error) {

                            }
                        });
                    }
                });

                postreference.child(postkey).child("predmet").addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {

                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {

                    }
                });
                myViewHolder2.delete.setOnClickListener(new View.OnClickListener() {
                    public void onClick(final View view){

                        // The dialog takes its context from the clicked view. Nothing is deleted
                        // unless "Da" is chosen.
                        AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
                        builder.setMessage("Da li ste sigurni da želite da obrišete objavu?");
                        builder.setTitle("Objava će biti obrisana iz učionice u kojoj je postavljena");
                        builder.setPositiveButton("Da", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {


                                // The uid is read again when the user confirms, not taken from the
                                // bind.
                                String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();

                                DatabaseReference postref = FirebaseDatabase.getInstance().getReference().child("Users").child(uid);
                                // Deleting the user's copy removes the row from this list, because
                                // the listening adapter receives the removal. The saved copy under
                                // save goes too.
                                postref.child("posts").child(postkey).removeValue();
                                postref.child("save").child(postkey).removeValue();

                                // From here on the post is removed under every subject and grade
                                // pair: 10 subjects times 8 grades makes 80 removeValue calls. The
                                // post's predmet is never read, and removing a path that does not
                                // exist changes nothing, so the one entry that does exist is
                                // cleared wherever it was filed. A post filed under a subject or
                                // grade missing from this list keeps its entry there.
                                DatabaseReference postrefclass =  FirebaseDatabase.getInstance().getReference();

                                postrefclass.child("Biologija").child("peti").child(postkey).removeValue();
                                postrefclass.child("Biologija").child("šesti").child(postkey).removeValue();
                                postrefclass.child("Biologija").child("sedmi").child(postkey).removeValue();
                                postrefclass.child("Biologija").child("osmi").child(postkey).removeValue();
                                postrefclass.child("Biologija").child("prva").child(postkey).removeValue();
                                postrefclass.child("Biologija").child("druga").child(postkey).removeValue();
                                postrefclass.child("Biologija").child("treca").child(postkey).removeValue();
                                postrefclass.child("Biologija").child("cetvrta").child(postkey).removeValue();

                                postrefclass.child("Matematika").child("peti").child(postkey).removeValue();
                                postrefclass.child("Matematika").child("šesti").child(postkey).removeValue();
                                postrefclass.child("Matematika").child("sedmi").child(postkey).removeValue();
                                postrefclass.child("Matematika").child("osmi").child(postkey).removeValue();
                                postrefclass.child("Matematika").child("prva").child(postkey).removeValue();
                                postrefclass.child("Matematika").child("druga").child(postkey).removeValue();
                                postrefclass.child("Matematika").child("treca").child(postkey).removeValue();
                                postrefclass.child("Matematika").child("cetvrta").child(postkey).removeValue();

                                postrefclass.child("Hemija").child("peti").child(postkey).removeValue();
                                postrefclass.child("Hemija").child("šesti").child(postkey).removeValue();
                                postrefclass.child("Hemija").child("sedmi").child(postkey).removeValue();
                                postrefclass.child("Hemija").child("osmi").child(postkey).removeValue();
                                postrefclass.child("Hemija").child("prva").child(postkey).removeValue();
                                postrefclass.child("Hemija").child("druga").child(postkey).removeValue();
                                postrefclass.child("Hemija").child("treca").child(postkey).removeValue();
                                postrefclass.child("Hemija").child("cetvrta").child(postkey).removeValue();

                                postrefclass.child("Fizika").child("peti").child(postkey).removeValue();
                                postrefclass.child("Fizika").child("šesti").child(postkey).removeValue();
                                postrefclass.child("Fizika").child("sedmi").child(postkey).removeValue();
                                postrefclass.child("Fizika").child("osmi").child(postkey).removeValue();
                                postrefclass.child("Fizika").child("prva").child(postkey).removeValue();
                                postrefclass.child("Fizika").child("druga").child(postkey).removeValue();
                                postrefclass.child("Fizika").child("treca").child(postkey).removeValue();
                                postrefclass.child("Fizika").child("cetvrta").child(postkey).removeValue();

                                postrefclass.child("Srpski").child("peti").child(postkey).removeValue();
                                postrefclass.child("Srpski").child("šesti").child(postkey).removeValue();
                                postrefclass.child("Srpski").child("sedmi").child(postkey).removeValue();
                                postrefclass.child("Srpski").child("osmi").child(postkey).removeValue();
                                postrefclass.child("Srpski").child("prva").child(postkey).removeValue();
                                postrefclass.child("Srpski").child("druga").child(postkey).removeValue();
                                postrefclass.child("Srpski").child("treca").child(postkey).removeValue();
                                postrefclass.child("Srpski").child("cetvrta").child(postkey).removeValue();

                                postrefclass.child("Geografija").child("peti").child(postkey).removeValue();
                                postrefclass.child("Geografija").child("šesti").child(postkey).removeValue();
                                postrefclass.child("Geografija").child("sedmi").child(postkey).removeValue();
                                postrefclass.child("Geografija").child("osmi").child(postkey).removeValue();
                                postrefclass.child("Geografija").child("prva").child(postkey).removeValue();
                                postrefclass.child("Geografija").child("druga").child(postkey).removeValue();
                                postrefclass.child("Geografija").child("treca").child(postkey).removeValue();
                                postrefclass.child("Geografija").child("cetvrta").child(postkey).removeValue();

                                postrefclass.child("Istorija").child("peti").child(postkey).removeValue();
                                postrefclass.child("Istorija").child("šesti").child(postkey).removeValue();
                                postrefclass.child("Istorija").child("sedmi").child(postkey).removeValue();
                                postrefclass.child("Istorija").child("osmi").child(postkey).removeValue();
                                postrefclass.child("Istorija").child("prva").child(postkey).removeValue();
                                postrefclass.child("Istorija").child("druga").child(postkey).removeValue();
                                postrefclass.child("Istorija").child("treca").child(postkey).removeValue();
                                postrefclass.child("Istorija").child("cetvrta").child(postkey).removeValue();

                                postrefclass.child("StraniJezici").child("peti").child(postkey).removeValue();
                                postrefclass.child("StraniJezici").child("šesti").child(postkey).removeValue();
                                postrefclass.child("StraniJezici").child("sedmi").child(postkey).removeValue();
                                postrefclass.child("StraniJezici").child("osmi").child(postkey).removeValue();
                                postrefclass.child("StraniJezici").child("prva").child(postkey).removeValue();
                                postrefclass.child("StraniJezici").child("druga").child(postkey).removeValue();
                                postrefclass.child("StraniJezici").child("treca").child(postkey).removeValue();
                                postrefclass.child("StraniJezici").child("cetvrta").child(postkey).removeValue();

                                postrefclass.child("IT").child("peti").child(postkey).removeValue();
                                postrefclass.child("IT").child("šesti").child(postkey).removeValue();
                                postrefclass.child("IT").child("sedmi").child(postkey).removeValue();
                                postrefclass.child("IT").child("osmi").child(postkey).removeValue();
                                postrefclass.child("IT").child("prva").child(postkey).removeValue();
                                postrefclass.child("IT").child("druga").child(postkey).removeValue();
                                postrefclass.child("IT").child("treca").child(postkey).removeValue();
                                postrefclass.child("IT").child("cetvrta").child(postkey).removeValue();

                                postrefclass.child("Ostalo").child("peti").child(postkey).removeValue();
                                postrefclass.child("Ostalo").child("šesti").child(postkey).removeValue();
                                postrefclass.child("Ostalo").child("sedmi").child(postkey).removeValue();
                                postrefclass.child("Ostalo").child("osmi").child(postkey).removeValue();
                                postrefclass.child("Ostalo").child("prva").child(postkey).removeValue();
                                postrefclass.child("Ostalo").child("druga").child(postkey).removeValue();
                                postrefclass.child("Ostalo").child("treca").child(postkey).removeValue();
                                postrefclass.child("Ostalo").child("cetvrta").child(postkey).removeValue();



                            }
                        });

                        // Choosing "Ne" only closes the dialog, and the post stays.
                        builder.setNegativeButton("Ne", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                        builder.create().show();
                    }
                });

            }

            @NonNull
            @Override
            public MyViewHolder2 onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

                // attachToRoot is false because the RecyclerView adds the row view to the parent
                // itself.
                View view =  LayoutInflater.from(parent.getContext()).inflate(R.layout.my_post_item, parent, false);
                return new MyViewHolder2(view);
            }

        };

        // Listening starts as soon as the adapter is built, and rows fill in when the first
        // snapshot arrives. It stops when the screen is destroyed.
        adapter.startListening();
        // The layout manager set in onCreate must already be in place when the adapter is
        // attached, and it is, because LoadPost runs after it.
        recyclerViewrokam.setAdapter(adapter);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with startListening in LoadPost, so the query listener does not outlive the
        // activity.
        adapter.stopListening();
    }

    private void isLikes(String postKey, final ImageView imageView){
        FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
        DatabaseReference reference = FirebaseDatabase.getInstance().getReference().child("Likes").child(postKey);

        reference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (snapshot.child(firebaseUser.getUid()).exists()){
                    imageView.setImageResource(R.drawable.ic_lajkovano);
                    imageView.setTag("liked");
                }
                else {
                    imageView.setImageResource(R.drawable.ic_baseline_favorite_border_24);
                    imageView.setTag("like");
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }

    private void nrLikes(final TextView likes, String postKey){
        DatabaseReference reference = FirebaseDatabase.getInstance().getReference().child("Likes").child(postKey);
        reference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                likes.setText(snapshot.getChildrenCount()+" likes");
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }

    private void animateFab() {
        if (isOpen) {
            fab.startAnimation(rotateForward);
            fab1.startAnimation(fabClose);
            fab2.startAnimation(fabClose);
            fab1.setClickable(false);
            fab2.setClickable(false);
            isOpen = false;
        } else {
            fab.startAnimation(rotateBackward);
            fab1.startAnimation(fabOpen);
            fab2.startAnimation(fabOpen);
            fab1.setClickable(true);
            fab2.setClickable(true);
            isOpen = true;
        }
    }
}
