/*
 * Shows the shared feed of posts under the "Saveti" node in a list that stays in step with that
 * node, using FirebaseUI's recycler adapter and the saveti_item row layout. Binding a row fetches
 * the publisher's name and profile image once by publisher id, sets the description, and shows or
 * collapses the post image. The floating button opens DodajSavet. The adapter starts listening
 * when LoadPost builds it in onCreate and stops in onDestroy. One helper attaches an ongoing
 * listener under Likes/<postid> to show a like icon.
 */
package com.IxriTia.e_help;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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

public class SavetiActivity extends AppCompatActivity {
    RecyclerView recyclerView;
    FloatingActionButton fb;
    LinearLayoutManager linearLayoutManager;
    FirebaseRecyclerAdapter<Post3, MyViewHolder2> adapter;
    FirebaseRecyclerOptions<Post3> options;
    DatabaseReference postreference;
    String profilnaslikaID;
    /**
     * Points at the "like" node.
     */
    DatabaseReference likereference;
    boolean likechecker=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saveti);
        fb=findViewById(R.id.floatingActionButton36);
        recyclerView=findViewById(R.id.savetiview);
        postreference= FirebaseDatabase.getInstance().getReference().child("Saveti");
        likereference=FirebaseDatabase.getInstance().getReference().child("like");
        getSupportActionBar().setTitle("Saveti");
        linearLayoutManager=new LinearLayoutManager(SavetiActivity.this);
        // With a reversed layout that stacks from the end, the query's last child is shown first,
        // at the top, and the list opens there.
        linearLayoutManager.setReverseLayout(true);
        linearLayoutManager.setStackFromEnd(true);
        recyclerView.setLayoutManager(linearLayoutManager);
        fb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter keeps listening while this screen is in the back stack, so a post
                // added there appears here without a reload.
                Intent intent=new Intent(SavetiActivity.this, DodajSavet.class);
                startActivity(intent);
            }
        });
        LoadPost();

    }
    private void LoadPost()
    {
        // The query takes every child of "Saveti" in the database's default order.
        options= new FirebaseRecyclerOptions.Builder<Post3>().setQuery(postreference,Post3.class).build();
        adapter= new FirebaseRecyclerAdapter<Post3, MyViewHolder2>(options) {
            @Override
            protected void onBindViewHolder(@NonNull MyViewHolder2 myViewHolder2, int i, @NonNull Post3 post) {
                final String currentUserID= FirebaseAuth.getInstance().getCurrentUser().getUid();
                final String postkey= getRef(i).getKey();
                // Name and profile picture are looked up by publisher id, once for each bound row.
                FirebaseDatabase.getInstance ().getReference ( "Users" ).child ( post.getPublisher ()).child ("fullName").addListenerForSingleValueEvent ( new ValueEventListener () {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        myViewHolder2.username.setText( snapshot.getValue().toString());
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {

                    }
                } );
                FirebaseDatabase.getInstance ().getReference ( "Users" ).child ( post.getPublisher ()).child ("profileImage").addListenerForSingleValueEvent ( new ValueEventListener () {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        // A missing profileImage makes getValue() null, and toString() throws. The
                        // "ROKAM" marker selects the built-in person icon; any other value is
                        // loaded by Picasso.
                        profilnaslikaID=snapshot.getValue().toString();
                        if(profilnaslikaID.equals( "ROKAM" ))
                        {
                            myViewHolder2.imageprofile.setImageResource(R.drawable.ic_person);
                        }else{
                            Picasso.get().load(profilnaslikaID).into(myViewHolder2.imageprofile);
                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {

                    }
                } );
                myViewHolder2.deskripcija.setText(post.getDescription());
                // A post whose image field is "ROKAM" has no picture; its image view is collapsed
                // to zero height rather than loaded, and opened again for a picture.
                if(!"ROKAM".equals(post.getPostimage())){
                    myViewHolder2.postslika.setMaxHeight(Integer.MAX_VALUE);
                    Picasso.get().load(post.getPostimage()).into(myViewHolder2.postslika);
                }else{
                    myViewHolder2.postslika.setMaxHeight(0);
                }
            }

            @NonNull
            @Override
            public MyViewHolder2 onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                // attachToRoot is false because the RecyclerView adds the row itself.
                View view= LayoutInflater.from(parent.getContext()).inflate( R.layout.saveti_item,parent,false);
                return new MyViewHolder2(view);

            }
        };
        // Listening starts before the adapter is attached, and rows appear as the first data
        // arrives.
        adapter.startListening ();
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping here ends the adapter's listener on "Saveti" that LoadPost started.
        adapter.stopListening();
    }
    /**
     * Attaches an ongoing listener to Likes/<postid>. On each change it shows the filled or
     * outline heart and tags the view "liked" or "like", depending on whether the current user's
     * id is a child there.
     */
    private void isLikes(String postid, final ImageView imageView)
    {
        final FirebaseUser firebaseUser= FirebaseAuth.getInstance().getCurrentUser();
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

}
