/*
 * Shows the posts stored under one subject and school year in the Firebase Realtime Database and
 * lets the user move between subjects and years, open a comment screen, and start a new text or
 * image post. The subject and year arrive as the "PREDMET" and "GODINA" intent extras. onCreate
 * reads them, builds the path /PREDMET/GODINA and the other references, wires the buttons, and
 * only then calls LoadPost, which binds that node to the RecyclerView through a FirebaseUI
 * adapter. Each bound row looks up its publisher's name and picture under Users, and wires a save
 * toggle under Users/<uid>/save and a like toggle under likes/<postkey>/<uid>. onDestroy stops the
 * adapter that LoadPost started.
 */
package com.IxriTia.e_help;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.model.Model;
import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.firebase.ui.database.FirebaseRecyclerOptions;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.List;

public class UniverzalniViewPosts extends AppCompatActivity {

    RecyclerView recyclerViewrokam;
    LinearLayoutManager linearLayoutManager;
    /**
     * Created and started in LoadPost and stopped in onDestroy. Its rows are the children of
     * postreference, mapped to Post3.
     */
    FirebaseRecyclerAdapter<Post3, MyViewHolder2> adapter;
    FirebaseRecyclerOptions<Model> optionssearch;
    FirebaseRecyclerOptions<Post3> options;
    FirebaseDatabase database;
    /**
     * postreference is /PREDMET/GODINA, the node the list shows. likereference is the root "likes"
     * node, whose children are keyed first by post key and then by user id.
     */
    DatabaseReference postreference, searchreference, likereference;
    /**
     * Shared by every row. Each profile-image callback overwrites it and reads it back at once
     * within the same callback.
     */
    String profilnaslikaID;
    private List<Post3> postList;
    FloatingActionButton fab, fab1, fab2;
    Animation fabOpen, fabClose, rotateForward, rotateBackward;
    /**
     * Subject key taken from the intent. It is used verbatim as the top-level database child, in
     * the action bar title, and in every intent this screen starts.
     */
    String PREDMET;
    /**
     * Raw year key such as "peti" or "treca", used as the second database child. The readable
     * label for it is kept in godina.
     */
    String GODINA;
    Button biologija;
    Button matematika;
    Button fizika;
    Button hemija;
    Button geografija;
    final String ime = "matematika";
    Button istorija;
    Button srpski;
    Button peti;
    Button sesti;
    Button sedmi;
    Button osmi;
    Button prva;
    Button druga;
    Button treca;
    Button cetvrta;
    Button strani;
    Button IT;
    Button ostalo;
    TextView username;
    Class<?> loadedClass = null;
    /**
     * Display label derived from GODINA in onCreate, used only in the action bar title.
     */
    String godina;
    // One-shot guards: set by a click, cleared once its toggle is written
    boolean likechecker = false;
    boolean savechecker = false;
    TextView textpredmet;
    /**
     * Whether the floating-button submenu is expanded. Only animateFab flips it.
     */
    boolean isOpen = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_biologija);
        try {
            loadedClass = Class.forName(ime);
        } catch (ClassNotFoundException e) {

            e.printStackTrace();
        }

        recyclerViewrokam = findViewById(R.id.recycler_Viewrokam);
        linearLayoutManager = new LinearLayoutManager(this);
        // With a reversed layout that also stacks from the end, the last child in query order is
        // drawn at the top, so the list reads from the end of the node backwards.
        linearLayoutManager.setReverseLayout(true);
        linearLayoutManager.setStackFromEnd(true);
        recyclerViewrokam.setLayoutManager(linearLayoutManager);

        // The extras are read directly, so this screen must be started with both keys. GODINA must
        // be non-null because equals is called on it right below.
        PREDMET = getIntent().getExtras().getString("PREDMET");
        GODINA = getIntent().getExtras().getString("GODINA");

        // Maps the year key to its title label. For example, "treca" gives "3. godina SŠ". A key
        // not listed here leaves godina null, and the title then ends in "null". "šesti" is
        // matched with its diacritic, which is the same spelling the sixth-year button sends.
        if (GODINA.equals("peti"))
            godina = "5. razred OŠ";
        else if (GODINA.equals("šesti"))
            godina = "6. razred OŠ";
        else if (GODINA.equals("sedmi"))
            godina = "7. razred OŠ";
        else if (GODINA.equals("osmi"))
            godina = "8. razred OŠ";
        else if (GODINA.equals("prva"))
            godina = "1. godina SŠ";
        else if (GODINA.equals("druga"))
            godina = "2. godina SŠ";
        else if (GODINA.equals("treca"))
            godina = "3. godina SŠ";
        else if (GODINA.equals("cetvrta"))
            godina = "4. godina SŠ";

        username = findViewById(R.id.pabliser);
        biologija = findViewById(R.id.btnbiologija);
        matematika = findViewById(R.id.btnmatematika);
        fizika = findViewById(R.id.btnfizika);
        hemija = findViewById(R.id.btnhemija);
        geografija = findViewById(R.id.btngeografija);
        istorija = findViewById(R.id.btnistorija);
        srpski = findViewById(R.id.btnsrpski);
        strani = findViewById(R.id.btnstranijezici);
        IT = findViewById(R.id.btnIT);
        ostalo = findViewById(R.id.btnostalo);
        peti = findViewById(R.id.btnpeti);
        sesti = findViewById(R.id.btnsesti);
        sedmi = findViewById(R.id.btnsedmi);
        osmi = findViewById(R.id.btnosmi);
        prva = findViewById(R.id.btnprva);
        druga = findViewById(R.id.btndruga);
        treca = findViewById(R.id.btntreca);
        cetvrta = findViewById(R.id.btncetvrta);
        // For example, PREDMET "Fizika" with GODINA "sedmi" gives the title "Fizika -> 7. razred
        // OŠ".
        getSupportActionBar().setTitle(PREDMET + " -> " + godina);

        // Each subject button starts a new instance of this activity with a fixed subject and the
        // current year key. The new instance's onCreate reads the extras again and rebuilds the
        // list for the new path.
        biologija.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent otvori = new Intent(UniverzalniViewPosts.this, UniverzalniViewPosts.class);
                otvori.putExtra("PREDMET", "Biologija");
                otvori.putExtra("GODINA", GODINA);
                startActivity(otvori);
            }
        });
        matematika.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent otvori = new Intent(UniverzalniViewPosts.this, UniverzalniViewPosts.class);
                otvori.putExtra("PREDMET", "Matematika");
                otvori.putExtra("GODINA", GODINA);
                startActivity(otvori);
            }
        });
        fizika.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent otvori = new Intent(UniverzalniViewPosts.this, UniverzalniViewPosts.class);
                otvori.putExtra("PREDMET", "Fizika");
                otvori.putExtra("GODINA", GODINA);
                startActivity(otvori);
            }
        });
        hemija.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent otvori = new Intent(UniverzalniViewPosts.this, UniverzalniViewPosts.class);
                otvori.putExtra("PREDMET", "Hemija");
                otvori.putExtra("GODINA", GODINA);
                startActivity(otvori);
            }
        });
        geografija.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent otvori = new Intent(UniverzalniViewPosts.this, UniverzalniViewPosts.class);
                otvori.putExtra("PREDMET", "Geografija");
                otvori.putExtra("GODINA", GODINA);
                startActivity(otvori);
            }
        });
        istorija.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent otvori = new Intent(UniverzalniViewPosts.this, UniverzalniViewPosts.class);
                otvori.putExtra("PREDMET", "Istorija");
                otvori.putExtra("GODINA", GODINA);
                startActivity(otvori);
            }
        });
        srpski.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent otvori = new Intent(UniverzalniViewPosts.this, UniverzalniViewPosts.class);
                otvori.putExtra("PREDMET", "Srpski");
                otvori.putExtra("GODINA", GODINA);
                startActivity(otvori);
            }
        });
        strani.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent otvori = new Intent(UniverzalniViewPosts.this, UniverzalniViewPosts.class);
                // The value is a database node name rather than a display label, so it has to
                // match the stored key exactly, including case.
                otvori.putExtra("PREDMET", "StraniJezici");
                otvori.putExtra("GODINA", GODINA);
                startActivity(otvori);
            }
        });
        IT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent otvori = new Intent(UniverzalniViewPosts.this, UniverzalniViewPosts.class);
                otvori.putExtra("PREDMET", "IT");
                otvori.putExtra("GODINA", GODINA);
                startActivity(otvori);
            }
        });
        ostalo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent otvori = new Intent(UniverzalniViewPosts.this, UniverzalniViewPosts.class);
                otvori.putExtra("PREDMET", "Ostalo");
                otvori.putExtra("GODINA", GODINA);
                startActivity(otvori);
            }
        });
        // The year buttons do the reverse of the subject buttons: they keep the current PREDMET
        // and replace only GODINA.
        peti.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent otvori = new Intent(UniverzalniViewPosts.this, UniverzalniViewPosts.class);
                otvori.putExtra("PREDMET", PREDMET);
                otvori.putExtra("GODINA", "peti");
                startActivity(otvori);
            }
        });
        sesti.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent otvori = new Intent(UniverzalniViewPosts.this, UniverzalniViewPosts.class);
                otvori.putExtra("PREDMET", PREDMET);
                // Must stay spelled with the diacritic so that it matches both the check in
                // onCreate and the database node.
                otvori.putExtra("GODINA", "šesti");
                startActivity(otvori);
            }
        });
        sedmi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent otvori = new Intent(UniverzalniViewPosts.this, UniverzalniViewPosts.class);
                otvori.putExtra("PREDMET", PREDMET);
                otvori.putExtra("GODINA", "sedmi");
                startActivity(otvori);
            }
        });
        osmi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent otvori = new Intent(UniverzalniViewPosts.this, UniverzalniViewPosts.class);
                otvori.putExtra("PREDMET", PREDMET);
                otvori.putExtra("GODINA", "osmi");
                startActivity(otvori);
            }
        });
        prva.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent otvori = new Intent(UniverzalniViewPosts.this, UniverzalniViewPosts.class);
                otvori.putExtra("PREDMET", PREDMET);
                otvori.putExtra("GODINA", "prva");
                startActivity(otvori);
            }
        });
        druga.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent otvori = new Intent(UniverzalniViewPosts.this, UniverzalniViewPosts.class);
                otvori.putExtra("PREDMET", PREDMET);
                otvori.putExtra("GODINA", "druga");
                startActivity(otvori);
            }
        });
        treca.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent otvori = new Intent(UniverzalniViewPosts.this, UniverzalniViewPosts.class);
                otvori.putExtra("PREDMET", PREDMET);
                otvori.putExtra("GODINA", "treca");
                startActivity(otvori);
            }
        });
        cetvrta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent otvori = new Intent(UniverzalniViewPosts.this, UniverzalniViewPosts.class);
                otvori.putExtra("PREDMET", PREDMET);
                otvori.putExtra("GODINA", "cetvrta");
                startActivity(otvori);
            }
        });

        // fab is the main toggle. fab1 opens the text-post screen and fab2 opens the image-post
        // screen. The four animations drive the expand and collapse in animateFab.
        fab = findViewById(R.id.floatingActionButton);
        fab1 = findViewById(R.id.floatingActionButton2);
        fab2 = findViewById(R.id.floatingActionButton3);
        fabOpen = AnimationUtils.loadAnimation(this, R.anim.fab_open);
        fabClose = AnimationUtils.loadAnimation(this, R.anim.fab_close);
        rotateForward = AnimationUtils.loadAnimation(this, R.anim.fab_forward);
        rotateBackward = AnimationUtils.loadAnimation(this, R.anim.fab_backward);


        // For example, "Fizika" and "sedmi" point at /Fizika/sedmi. Each child of that node is one
        // post, and its key is what the rows use as postkey.
        postreference = FirebaseDatabase.getInstance().getReference().child(PREDMET).child(GODINA);

        database = FirebaseDatabase.getInstance();
        searchreference = database.getReference("Biologija");
        // Likes are kept in a separate tree instead of inside the post nodes, so toggling a like
        // does not rewrite the post itself.
        likereference = database.getReference("likes");

        // The main button only expands or collapses the submenu.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                animateFab();
            }
        });
        fab1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // animateFab flips the menu state, so a click while the menu is open collapses it
                // before the next screen opens.
                animateFab();
                Intent tekst = new Intent(UniverzalniViewPosts.this, UniverzalniTextPost.class);
                // Forwards the current subject and year to the post editor.
                tekst.putExtra("PREDMET", PREDMET);
                tekst.putExtra("GODINA", GODINA);
                startActivity(tekst);
            }
        });
        fab2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                animateFab();
                // Same flow as fab1, but for the image-post screen.
                Intent slika = new Intent(UniverzalniViewPosts.this, UniverzalniPostImage.class);
                slika.putExtra("PREDMET", PREDMET);
                slika.putExtra("GODINA", GODINA);
                startActivity(slika);
            }
        });
        LoadPost();
    }

    /**
     * Builds and starts the adapter for the current subject and year. It must run after
     * postreference is set.
     */
    private void LoadPost() {
        // The query is the whole postreference node, with no ordering or limit, and each child is
        // deserialized into Post3.
        options = new FirebaseRecyclerOptions.Builder<Post3>().setQuery(postreference, Post3.class).build();
        adapter = new FirebaseRecyclerAdapter<Post3, MyViewHolder2>(options) {
            @Override
            protected void onBindViewHolder(@NonNull final MyViewHolder2 holder, int position, @NonNull final Post3 model) {
                // Requires a signed-in user. The id is captured here for the like toggle below.
                final String currentUserID = FirebaseAuth.getInstance().getCurrentUser().getUid();
                // Key of this row's child under /PREDMET/GODINA. The save, like and comment
                // actions all address the post through it.
                final String postkey = getRef(position).getKey();

                // The name is read once on every bind, so a recycled holder is not updated for its
                // earlier post. Users/<publisher>/fullName must exist, or snapshot.getValue() is
                // null and toString() throws.
                FirebaseDatabase.getInstance().getReference("Users").child(model.getPublisher()).child("fullName").addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        holder.username.setText(snapshot.getValue().toString());
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {
                    }
                });


                // The stored value "ROKAM" marks a user without a picture and gets the placeholder
                // icon. Any other value is handed to Picasso as an image location. Like the name
                // lookup, it runs once per bind and needs the node to exist.
                FirebaseDatabase.getInstance().getReference("Users").child(model.getPublisher()).child("profileImage").addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        profilnaslikaID = snapshot.getValue().toString();
                        if (profilnaslikaID.equals("ROKAM"))
                            holder.imageprofile.setImageResource(R.drawable.ic_person);
                        else
                            Picasso.get().load(profilnaslikaID).into(holder.imageprofile);
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {

                    }
                });
                // Title and description come straight from the bound model, so they are always
                // current for this position, unlike the two asynchronous lookups above.
                holder.deskripcija.setText(model.getDescription());
                holder.naslov.setText(model.getNaslov());
                // "ROKAM" is called first, so a null postimage does not throw here. A "ROKAM" post
                // has no image, and a max height of 0 collapses the view for such text-only posts.
                // A holder reused for an image post has that cap lifted again.
                if (!"ROKAM".equals(model.getPostimage())) {
                    holder.postslika.setMaxHeight(Integer.MAX_VALUE);
                    Picasso.get().load(model.getPostimage()).into(holder.postslika);
                } else
                    holder.postslika.setMaxHeight(0);
                // Toggles whether this post is in the signed-in user's saved list. The list is
                // read once: if it already holds postkey, that entry is removed, and otherwise the
                // post is copied in.
                holder.save.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        savechecker = true;
                        // Same path as postreference.child(postkey): the node this row was read
                        // from.
                        final DatabaseReference kljuc = FirebaseDatabase.getInstance().getReference().child(PREDMET).child(GODINA).child(postkey);
                        final String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
                        // The saved copies live under Users/<uid>/save/<postkey>, so saving the
                        // same post twice overwrites a single entry instead of adding a duplicate.
                        DatabaseReference savereference = FirebaseDatabase.getInstance().getReference().child("Users").child(uid).child("save");
                        savereference.addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot snapshot) {
                                // Only acts once per click. A callback that runs after the flag
                                // has been cleared does nothing.
                                if (savechecker) {
                                    if (snapshot.hasChild(postkey)) {
                                        // Removing an entry shows no toast, unlike saving one.
                                        savereference.child(postkey).removeValue();
                                        savechecker = false;
                                    } else {
                                        // The post is re-read from its own node rather than taken
                                        // from the bound model, so the copy reflects what is
                                        // currently stored.
                                        kljuc.addListenerForSingleValueEvent(new ValueEventListener() {
                                            @Override
                                            public void onDataChange(@NonNull DataSnapshot snapshot) {
                                                // The copy holds the five post fields plus the
                                                // subject and year, so a saved entry records where
                                                // the original post lives. Each of the five fields
                                                // must exist in the post node, or getValue() returns
                                                // null and toString() throws.
                                                HashMap sacuvaj = new HashMap();
                                                sacuvaj.put("description", snapshot.child("description").getValue().toString());
                                                sacuvaj.put("naslov", snapshot.child("naslov").getValue().toString());
                                                sacuvaj.put("postid", snapshot.child("postid").getValue().toString());
                                                sacuvaj.put("postimage", snapshot.child("postimage").getValue().toString());
                                                sacuvaj.put("publisher", snapshot.child("publisher").getValue().toString());
                                                sacuvaj.put("predmet", PREDMET);
                                                sacuvaj.put("godina", GODINA);
                                                // The toast reports whether the write succeeded or
                                                // failed.
                                                savereference.child(postkey).setValue(sacuvaj).addOnCompleteListener(new OnCompleteListener<Void>() {
                                                    @Override
                                                    public void onComplete(@NonNull Task<Void> task) {
                                                        if (task.isSuccessful())
                                                            Toast.makeText(UniverzalniViewPosts.this, "Objava je sacuvana", Toast.LENGTH_SHORT).show();
                                                        else
                                                            Toast.makeText(UniverzalniViewPosts.this, "Objava nije sacuvana", Toast.LENGTH_SHORT).show();
                                                    }
                                                });
                                            }

                                            @Override
                                            public void onCancelled(@NonNull DatabaseError error) {

                                            }
                                        });
                                        // Cleared right after the inner listener is attached,
                                        // before its data arrives.
                                        savechecker = false;
                                    }
                                }
                            }

                            @Override
                            public void onCancelled(@NonNull DatabaseError error) {

                            }
                        });
                    }
                });

                holder.setLikesbuttonStatus(postkey);

                // Opens the comment screen with the post key and the subject and year needed to
                // locate the post.
                holder.commentbtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent commentintent = new Intent(UniverzalniViewPosts.this, UniverzalniCommentsActivity.class);
                        commentintent.putExtra("postkey", postkey);
                        commentintent.putExtra("PREDMET", PREDMET);
                        commentintent.putExtra("GODINA", GODINA);
                        startActivity(commentintent);
                    }
                });

                // Toggles the current user's like on this post. For example, if
                // likes/<postkey>/<uid> exists it is removed, and if it is absent it is set to
                // true. Presence of the child is what counts as a like.
                holder.likebutton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Set before attaching, so the callback of the new listener sees true.
                        likechecker = true;

                        // Reads the whole likes tree once per click, not just this post's node,
                        // and then checks postkey inside the snapshot.
                        likereference.addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot snapshot) {
                                // The likes node is read once per click, and likechecker is reset
                                // in both branches once the toggle is written.
                                if (likechecker) {
                                    if (snapshot.child(postkey).hasChild(currentUserID)) {
                                        likereference.child(postkey).child(currentUserID).removeValue();
                                        likechecker = false;
                                    } else {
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
            }

            @NonNull
            @Override
            public MyViewHolder2 onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

                // Inflated with attachToRoot false because the RecyclerView attaches the row
                // itself.
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_post_item, parent, false);
                return new MyViewHolder2(view);
            }

        };
        // The FirebaseUI adapter fills rows only after startListening(). Without it the list stays
        // empty. It stops when the screen is destroyed.
        adapter.startListening();
        recyclerViewrokam.setAdapter(adapter);
    }

    @Override
    protected void onDestroy() {
        // Calls the superclass first and then detaches the adapter's database listeners. adapter
        // is set because LoadPost runs at the end of onCreate.
        super.onDestroy();
        adapter.stopListening();
    }

    private void isLikes(String postid, final ImageView imageView) {
        final FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
        DatabaseReference reference = FirebaseDatabase.getInstance().getReference().child("Likes").child(postid);
        reference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (snapshot.child(firebaseUser.getUid()).exists()) {
                    imageView.setImageResource(R.drawable.ic_lajkovano);
                    imageView.setTag("liked");
                } else {
                    imageView.setImageResource(R.drawable.ic_baseline_favorite_border_24);
                    imageView.setTag("like");
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }

    private void nrLikes(final TextView likes, String postid) {
        DatabaseReference referenceall = FirebaseDatabase.getInstance().getReference().child("Likes").child(postid);
        referenceall.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                likes.setText(snapshot.getChildrenCount() + " likes");
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }

    /**
     * Flips the submenu between its two states. Starting from isOpen false, the first click
     * rotates the main button backward, shows both child buttons, makes them clickable and sets
     * isOpen. The next click reverses all of that. Making the children unclickable keeps the
     * hidden buttons from firing.
     */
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
