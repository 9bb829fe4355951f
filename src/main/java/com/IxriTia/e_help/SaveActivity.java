/*
 * Lists the posts the signed-in user has saved, read from Users/<uid>/save through a FirebaseUI
 * recycler adapter that keeps the list in step with that node. For each bound row, the publisher's
 * name and profile image are fetched once by publisher id, and the description, title and post
 * image are filled in. Each row also gets three actions: removing the saved entry, opening
 * comments, and toggling a like under the "likes" node. The adapter starts listening when the list
 * is built in onCreate and stops in onDestroy. Two helpers attach ongoing listeners under
 * Likes/<postid> to show a like icon and a like count.
 */
package com.IxriTia.e_help;

import android.app.ProgressDialog;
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
import com.squareup.picasso.Picasso;

import java.util.List;

public class SaveActivity extends AppCompatActivity {
    Button biologija,matematika,fizika,hemija;
    FloatingActionButton fab,fab1,fab2;
    Animation fabOpen,fabClose,rotateForward,rotateBackward;
    RecyclerView recyclerViewrokam;
    LinearLayoutManager linearLayoutManager;
    /**
     * The adapter is created and started by LoadPost and stopped in onDestroy, so LoadPost must
     * have run before the activity is destroyed.
     */
    FirebaseRecyclerAdapter<Post3, MyViewHolder2> adapter;
    FirebaseRecyclerOptions<Post3> options;
    DatabaseReference postreference;
    String profilnaslikaID,predmet,postkeyp;
    final String ovo="Biologija";
    boolean isOpen=false;
    ProgressDialog pd;
    private List<Post3> postList;
    FirebaseDatabase database;
    DatabaseReference searchreference,likereference;
    FirebaseRecyclerOptions<Model> optionssearch;
    TextView username,pokazi;
    /**
     * One flag is shared by every row. A like tap sets it, and it is cleared once that tap's
     * toggle has been written.
     */
    boolean likechecker=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_posts);
        getSupportActionBar().setTitle("Sačuvano");
        recyclerViewrokam=findViewById(R.id.recycler_Viewrokam);
        linearLayoutManager=new LinearLayoutManager(SaveActivity.this);
        linearLayoutManager.setReverseLayout(true);
        linearLayoutManager.setStackFromEnd(true);
        recyclerViewrokam.setLayoutManager(linearLayoutManager);
        linearLayoutManager=new LinearLayoutManager(SaveActivity.this);
        recyclerViewrokam.setLayoutManager(linearLayoutManager);
        username = findViewById(R.id.pabliser);
        biologija=findViewById(R.id.btnbiologija);
        matematika=findViewById(R.id.btnmatematika);
        fizika=findViewById(R.id.btnfizika);
        hemija=findViewById(R.id.btnhemija);

        String userid= FirebaseAuth.getInstance().getCurrentUser().getUid();
        // Each child of Users/<uid>/save is one saved post, keyed by its post key. The node is
        // both the list's query and the source of the subject and year read when comments are
        // opened.
        postreference= FirebaseDatabase.getInstance().getReference().child("Users").child(userid).child("save");
        database=FirebaseDatabase.getInstance();
        searchreference=database.getReference("Biologija");
        // The likes node is keyed first by post key and then by user id, with true as the value.
        likereference=database.getReference("likes");

        LoadPost();


    }
    private void LoadPost()
    {

        // The query takes every child of the save node, and the adapter adds or drops rows as
        // children appear or disappear.
        options= new FirebaseRecyclerOptions.Builder<Post3>().setQuery(postreference,Post3.class).build();
        adapter=new FirebaseRecyclerAdapter<Post3, MyViewHolder2>(options) {
            @Override
            protected void onBindViewHolder(@NonNull MyViewHolder2 myViewHolder2, int i, @NonNull final Post3 post) {
                final String currentUserID= FirebaseAuth.getInstance().getCurrentUser().getUid();
                // The key of the saved child at this position serves as the post key for the
                // remove, comment and like actions.
                final String postkey= getRef(i).getKey();

                FirebaseDatabase.getInstance ().getReference ( "Users" ).child ( post.getPublisher ()).child ("fullName").addListenerForSingleValueEvent ( new ValueEventListener () {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        // If the publisher has no fullName, getValue() returns null and toString()
                        // throws.
                        myViewHolder2.username.setText( snapshot.getValue().toString());
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {

                    }
                } );

                FirebaseDatabase.getInstance ().getReference ( "Users" ).child ( post.getPublisher ()).child ("profileImage").addListenerForSingleValueEvent ( new ValueEventListener () {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        // The image value goes into a field shared by all rows and is used at
                        // once. "ROKAM" selects the built-in profile icon; any other value is
                        // loaded by Picasso as an image location.
                        profilnaslikaID=snapshot.getValue().toString();
                        if(profilnaslikaID.equals("ROKAM"))
                        {
                            myViewHolder2.imageprofile.setImageResource(R.drawable.ic_profil);
                        }else{
                            Picasso.get().load(profilnaslikaID).into(myViewHolder2.imageprofile);
                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {

                    }
                } );


                myViewHolder2.deskripcija.setText(post.getDescription());
                myViewHolder2.naslov.setText(post.getNaslov());
                // The same "ROKAM" marker on a post means it has no image, and the image view is
                // collapsed to zero height; a row reused for an image post is opened again.
                if(!"ROKAM".equals(post.getPostimage())){
                    myViewHolder2.postslika.setMaxHeight(Integer.MAX_VALUE);
                    Picasso.get().load(post.getPostimage()).into(myViewHolder2.postslika);
                }else{
                    myViewHolder2.postslika.setMaxHeight(0);
                }


                // Removing the saved child also removes this row, because the adapter follows the
                // save node.
                myViewHolder2.save.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DatabaseReference reference=FirebaseDatabase.getInstance().getReference().child("Users").child(currentUserID).child("save").child(postkey);
                        reference.removeValue();
                    }
                });

                myViewHolder2.setLikesbuttonStatus(postkey);
                myViewHolder2.commentbtn.setOnClickListener ( new View.OnClickListener () {
                    @Override
                    public void onClick(View v) {
                        // Reads the saved copy of the post once. Its predmet and godina children
                        // must both exist, or toString() throws; they are passed with the post key
                        // to the comments screen.
                        postreference.child(postkey).addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot snapshot) {
                                Intent intent =new Intent(SaveActivity.this, UniverzalniCommentsActivity.class);
                                intent.putExtra("PREDMET",snapshot.child("predmet").getValue().toString());
                                intent.putExtra("GODINA",snapshot.child("godina").getValue().toString());
                                intent.putExtra("postkey",postkey);
                                startActivity(intent);
                            }

                            @Override
                            public void onCancelled(@NonNull DatabaseError error) {

                            }
                        });
                    }
                } );

                myViewHolder2.likebutton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The likes node is read once per tap, and the flag is cleared once the
                        // toggle is written.
                        likechecker=true;
                        // The read covers the whole likes node, not only this post's entry.
                        likereference.addListenerForSingleValueEvent ( new ValueEventListener () {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot snapshot) {
                                if(likechecker==true)
                                {
                                    // Toggle: if likes/<postkey>/<uid> exists, it is removed;
                                    // otherwise it is set to true. For example, if user A has
                                    // liked post P, one tap removes likes/P/A and a second tap
                                    // writes it back as true.
                                    if(snapshot.child ( postkey ).hasChild (currentUserID ))
                                    {
                                        likereference.child ( postkey ).child ( currentUserID ).removeValue ();
                                        likechecker=false;
                                    }else
                                    {
                                        likereference.child ( postkey ).child ( currentUserID ).setValue ( true );
                                        likechecker=false;
                                    }
                                }

                            }

                            @Override
                            public void onCancelled(@NonNull DatabaseError error) {

                            }
                        } );

                    }
                });


            }

            @NonNull
            @Override
            public MyViewHolder2 onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                // attachToRoot is false because the RecyclerView adds the row itself.
                View view= LayoutInflater.from(parent.getContext()).inflate( R.layout.row_post_item,parent,false);
                return new MyViewHolder2(view);

            }
        };
        // Listening starts as soon as the adapter is built, and the list fills as the first data
        // for the save node arrives.
        adapter.startListening ();
        recyclerViewrokam.setAdapter(adapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        adapter.stopListening();
    }

    /**
     * Attaches an ongoing listener to Likes/<postid>. On each change it shows the filled or
     * outline heart and sets the view's tag to "liked" or "like" to match the current user's
     * entry.
     */
    private void isLikes(String postid, final ImageView imageView)
    {
        final FirebaseUser firebaseUser=FirebaseAuth.getInstance().getCurrentUser();
        DatabaseReference reference= FirebaseDatabase.getInstance().getReference()
                .child("Likes")
                .child(postid);
        reference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if(snapshot.child(firebaseUser.getUid()).exists())
                {
                    imageView.setImageResource(R.drawable.ic_lajkovano);
                    imageView.setTag("liked");
                }else
                {
                    imageView.setImageResource(R.drawable.ic_baseline_favorite_border_24);
                    imageView.setTag("like");
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }
    /**
     * Attaches an ongoing listener to Likes/<postid> and shows its child count. Three user
     * entries, for example, give "3 likes".
     */
    private void nrLikes(final TextView likes, String postid)
    {
        DatabaseReference reference=FirebaseDatabase.getInstance().getReference()
                .child("Likes")
                .child(postid);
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
}
