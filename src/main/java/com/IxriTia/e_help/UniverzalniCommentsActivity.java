/*
 * Shows the comments on one post in a classroom node chosen by subject and year. It lets the
 * signed-in user add a comment, with or without a cropped image, or reply to an existing comment.
 * onCreate reads the subject, year and post key from the launching intent and builds the database
 * references. A listener on the post's publisher fills postrefUser, under which the posting paths
 * write a copy of each comment and a notification. Sending first reads the user's full name, then
 * either uploads the image to Storage and writes the comment with its download URL, or writes the
 * text at once. onStart binds a FirebaseRecyclerAdapter over the comments, with a nested adapter
 * in each row for that comment's replies, and onStop stops it.
 */
package com.IxriTia.e_help;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.firebase.ui.database.FirebaseRecyclerOptions;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.StorageTask;
import com.squareup.picasso.Picasso;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * The fields below are set in onCreate, in onActivityResult or by asynchronous Firebase callbacks,
 * and are read later by click handlers and completion listeners. Their values therefore depend on
 * which callbacks have already run.
 */
public class UniverzalniCommentsActivity extends AppCompatActivity {

    /**
     * Comment list. It is laid out newest-first by the layout manager set in onCreate.
     */
    private RecyclerView recyclerView_comment;
    /**
     * Points to PREDMET/GODINA/postkey/comments. It is both the adapter's query and the place
     * where new comments are written, so it must be set in onCreate before onStart builds the
     * adapter.
     */
    DatabaseReference postref;
    /**
     * Users/<publisherID>, the post owner's user node. It stays null until the publisher listener
     * in onCreate has fired, and both posting paths call child on it.
     */
    DatabaseReference postrefUser;
    Comments comments;
    Post3 post3;
    private Button post_comment;
    private EditText editText_comment_input;
    /**
     * PREDMET is the top-level database key and the Storage folder. GODINA is the year code under
     * it. Both are passed on again when this screen returns to UniverzalniViewPosts.
     */
    String PREDMET;
    String GODINA;
    /**
     * Holds the text captured when Send is pressed. It is a field so that the upload completion
     * callback can still read it after the input has been cleared.
     */
    String comment_post;
    /**
     * Key of the post whose comments are shown. It also keys the notification node and the
     * publisher's copy of the post.
     */
    private String postkey;
    /**
     * Root of the Users tree. The click handler reads the current user's node from it to get
     * fullName.
     */
    DatabaseReference databaseReference;
    DatabaseReference saveref;
    /**
     * Readable label for GODINA, such as "3. godina SŠ" for "treca". It stays null when GODINA
     * matches none of the eight codes in onCreate. It is used only in the text-only and reply
     * notification messages.
     */
    String godina;
    /**
     * userId and userID both receive the current user's uid in onCreate. userId is the one used
     * for comment and notification fields.
     */
    String userId;
    String userID;
    /**
     * Uid stored in the post's publisher field. It is refreshed by the listener in onCreate and is
     * also used to write reply copies under the publisher's node.
     */
    String publisherID;


    /**
     * Opens the image cropper. The crop result comes back to onActivityResult.
     */
    private Button slikabtn;
    /**
     * Set only by a successful crop. When it is non-null, CommentFeature takes the upload path
     * instead of the text-only path.
     */
    Uri imageUri;
    String imagekomentar;

    /**
     * Storage folder PREDMET/GODINA. Each uploaded comment image gets its own file name under it.
     */
    StorageReference storageReference;
    /**
     * Holds the running upload. The continuation chain in CommentFeature starts from it.
     */
    StorageTask uploadTask;
    /**
     * Rebuilt in every onStart and stopped in onStop.
     */
    FirebaseRecyclerAdapter<Comments, CommentsViewHolder> adapter;

    /**
     * Stored as the image field of comments and replies. It keeps its initial value until an
     * upload's download URL replaces it, so text-only comments and replies store whatever it holds
     * at that moment.
     */
    String myUri = "ROKAM";
    /**
     * Preview of the cropped image, filled in onActivityResult.
     */
    ImageView slikakomentar;

    /**
     * Asks the ContentResolver for the MIME type of the uri and maps it to an extension, for
     * example image/jpeg to jpg. When the type has no known extension, null is returned, and the
     * upload file name then ends in ".null".
     */
    private String getFileExtension(Uri uri) {
        ContentResolver cr = getContentResolver();
        MimeTypeMap mime = MimeTypeMap.getSingleton();
        return mime.getExtensionFromMimeType(cr.getType(uri));

    }


    /**
     * Receives the cropper's result. The cropper is started with this activity as its target, so
     * its request code arrives here along with any other results.
     */
    @Override

    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful crop sets imageUri and shows the preview. Any other result leaves this
        // screen and reopens UniverzalniViewPosts with PREDMET and GODINA passed.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE && resultCode == RESULT_OK) {
            // Parses the crop result from the returned intent. The uri it holds points to the
            // cropped local file.
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            imageUri = result.getUri();
            // Only previews the image. Nothing is uploaded until the comment is sent.
            slikakomentar.setImageURI(imageUri);
        } else {
            Intent intent = new Intent(UniverzalniCommentsActivity.this, UniverzalniViewPosts.class);
            intent.putExtra("PREDMET", PREDMET);
            intent.putExtra("GODINA", GODINA);
            startActivity(intent);
            // finish removes this screen, so going back from the opened list does not return to
            // it.
            finish();

        }

    }


    /**
     * Requires the extras PREDMET, GODINA and postkey and a signed-in user. getExtras or
     * getCurrentUser returning null would throw a NullPointerException during creation.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comments);

        getSupportActionBar().setTitle("KOMENTARI");
        slikakomentar = findViewById(R.id.postslikakomentar);

        // PREDMET and GODINA become path segments both in the database and in Storage, so they
        // must be valid Firebase key names.
        PREDMET = getIntent().getExtras().getString("PREDMET");//ucitava naziv predmeta
        GODINA = getIntent().getExtras().getString("GODINA");
        postkey = getIntent().getExtras().getString("postkey");

        // Maps the year code to its label. GODINA must be non-null here because equals is called
        // on it. A code outside these eight leaves godina null, and messages built from it then
        // contain the text null.
        if (GODINA.equals("peti")) {
            godina = "5. razred OŠ";
        } else if (GODINA.equals("šesti")) {
            godina = "6. razred OŠ";
        } else if (GODINA.equals("sedmi")) {
            godina = "7. razred OŠ";
        } else if (GODINA.equals("osmi")) {
            godina = "8. razred OŠ";
        } else if (GODINA.equals("prva")) {
            godina = "1. godina SŠ";
        } else if (GODINA.equals("druga")) {
            godina = "2. godina SŠ";
        } else if (GODINA.equals("treca")) {
            godina = "3. godina SŠ";
        } else if (GODINA.equals("cetvrta")) {
            godina = "4. godina SŠ";
        }

        comments = new Comments();
        userId=FirebaseAuth.getInstance().getCurrentUser().getUid();
        databaseReference= FirebaseDatabase.getInstance().getReference().child("Users");
        userID=FirebaseAuth.getInstance().getCurrentUser().getUid();
        saveref=FirebaseDatabase.getInstance().getReference().child("Users").child(userID).child("save").child(postkey).child("comments");
        // For example, with PREDMET "X", GODINA "prva" and postkey "k", comments live at
        // X/prva/k/comments.
        postref = FirebaseDatabase.getInstance().getReference().child(PREDMET).child(GODINA).child(postkey).child("comments");
        DatabaseReference uidRef=FirebaseDatabase.getInstance().getReference().child(PREDMET).child(GODINA).child(postkey).child("publisher");
        // A persistent listener. It fires once with the current publisher and again on every
        // change of that value, and each call replaces publisherID and postrefUser.
        uidRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // If the publisher field is missing, getValue returns null and toString throws.
                // The catch then leaves for UniverzalniOdgComment, which covers a post that no
                // longer exists.
                try {
                    publisherID=snapshot.getValue().toString();
                    // Until this line runs, postrefUser is null. Sending a comment before the
                    // first callback would therefore fail when the posting code calls
                    // postrefUser.child.
                    postrefUser=FirebaseDatabase.getInstance().getReference().child("Users").child(publisherID);
                }
                catch (Exception e){
                    Intent daljeIntent = new Intent(UniverzalniCommentsActivity.this, UniverzalniOdgComment.class);

                    startActivity(daljeIntent);
                    finish();
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });

        recyclerView_comment = findViewById(R.id.recycleview_comment);

        recyclerView_comment.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        // Comment keys sort by time and the adapter query keeps key order, so a reversed layout
        // stacked from the end puts the newest comment at the top.
        linearLayoutManager.setReverseLayout(true);
        linearLayoutManager.setStackFromEnd(true);
        recyclerView_comment.setLayoutManager(linearLayoutManager);
        // Uploaded images go under PREDMET/GODINA in Storage, next to no other naming scheme than
        // the timestamp file name built in CommentFeature.
        storageReference= FirebaseStorage.getInstance().getReference(PREDMET).child(GODINA);


        post_comment = findViewById(R.id.comment_btn_post);
        editText_comment_input = findViewById(R.id.comment_et);
        slikabtn=findViewById(R.id.slikovitikomentar);

        slikabtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Enables crop guidelines and multi-touch. start sends the result to this
                // activity's onActivityResult.
                CropImage.activity().setGuidelines(CropImageView.Guidelines.ON).setMultiTouchEnabled(true).start(UniverzalniCommentsActivity.this);
            }
        });
        // The click only starts the read of the user's node. If that node does not exist, nothing
        // is written and the input keeps its text.
        post_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The user node is read once to get the display name, so a later change to this
                // user's node does not send the field's text again.
                databaseReference.child(userId).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        if(snapshot.exists()){
                            // Requires a fullName child. A missing value makes toString throw
                            // inside this callback, and the comment is not sent.
                            String userName = snapshot.child("fullName").getValue().toString();
                            CommentFeature(userName);
                            // Runs after CommentFeature has copied the text into comment_post, so
                            // clearing the field here does not affect the comment being sent.
                            editText_comment_input.setText("");

                        }

                    }
                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {

                    }
                });



            }
            // Chooses between the upload path and the text-only path by checking imageUri. Both
            // paths write the same kind of map twice: once under postref and once under the
            // publisher's Users node, at the same time-based key. After a successful comment
            // write, both then notify the publisher.
            private void CommentFeature(String userName) {

                // The text is taken untrimmed. Input made only of spaces is therefore not empty
                // and is sent.
                comment_post = editText_comment_input.getText().toString();

                // With empty input, only the field error is shown. Nothing is written, and any
                // cropped image stays selected for the next try.
                if (comment_post.isEmpty()) {
                    comment_post = editText_comment_input.getText().toString().trim();
                    editText_comment_input.setError("Unesite komentar");
                    editText_comment_input.requestFocus();
                } else {

                    // A cropped image is pending, so it is uploaded first and the comment is
                    // written only after its download URL is known.
                    if (imageUri != null) {
                        // The dialog stays up until the download URL arrives or the upload fails,
                        // and it is dismissed in both cases.
                        final ProgressDialog progressDialog = new ProgressDialog(UniverzalniCommentsActivity.this);
                        progressDialog.setMessage("Postavlja se");
                        progressDialog.show();
                        // The file name is the current millisecond count, a dot and the extension,
                        // for example the millis count followed by .jpg. Two uploads in the same
                        // millisecond would share one name.
                        final StorageReference filereferenc = storageReference.child(System.currentTimeMillis() + "." + getFileExtension(imageUri));
                        uploadTask = filereferenc.putFile(imageUri);
                        // Chains the URL request onto the upload. Rethrowing the upload's
                        // exception makes the chained task fail, so onComplete takes its failure
                        // branch and the failure listener also runs.
                        uploadTask.continueWithTask(new Continuation() {
                            @Override
                            public Object then(@NonNull Task task) throws Exception {
                                if (!task.isSuccessful()) {
                                    throw task.getException();
                                }
                                return filereferenc.getDownloadUrl();
                            }
                        }).addOnCompleteListener(new OnCompleteListener<Uri>() {
                            @Override
                            public void onComplete(@NonNull Task<Uri> task) {
                                if (task.isSuccessful()) {
                                    Uri downloadUri = task.getResult();
                                    // From here on, myUri holds this image's URL. A reply written
                                    // later from this screen would store the same value as its
                                    // image.
                                    myUri = downloadUri.toString();

                                    if (comment_post.isEmpty()) {
                                        Toast.makeText(UniverzalniCommentsActivity.this, "Usesite komentar", Toast.LENGTH_SHORT).show();
                                    } else {
                                        Calendar calfordate = Calendar.getInstance();
                                        // The date is stored for display as day, full month name
                                        // in the device's default locale, and year. The time is
                                        // stored as 24-hour HH:mm.
                                        SimpleDateFormat currentdate = new SimpleDateFormat("dd-MMMM-yyyy");
                                        String savecurrentdate = currentdate.format(calfordate.getTime());

                                        Calendar calfortime = Calendar.getInstance();
                                        SimpleDateFormat currenttimeformat = new SimpleDateFormat("HH:mm");
                                        // Seconds are kept only for the key. Displayed times stop
                                        // at minutes.
                                        SimpleDateFormat trecivrime = new SimpleDateFormat("HH:mm:ss");
                                        String trece = trecivrime.format(calfortime.getTime());
                                        String savecurrenttime = currenttimeformat.format(calfortime.getTime());
                                        // The comment key is the date as yyyy-MM-dd followed
                                        // directly by HH:mm:ss, so keys sort in the order the
                                        // comments were written. Two comments on the same post
                                        // within one second get the same key, and updateChildren
                                        // merges them into one node.
                                        String randomkey = new SimpleDateFormat("yyyy-MM-dd").format(calfordate.getTime()) + trece;
                                        // The fields the comment rows read back through the
                                        // Comments class. Here image holds the download URL just
                                        // obtained.
                                        Map<String,Object> map=new HashMap<>();
                                        map.put("uid",userId);
                                        map.put("comment",comment_post);
                                        map.put("date",savecurrentdate);
                                        map.put("time",savecurrenttime);
                                        map.put("username",userName);
                                        map.put("image",myUri);
                                        // Writes the comment under the post. Only when this write
                                        // succeeds is the publisher read for a notification.
                                        postref.child(randomkey).updateChildren(map).addOnCompleteListener(new OnCompleteListener() {
                                            @Override
                                            public void onComplete(@NonNull Task task) {
                                                if (task.isSuccessful()) {

                                                    //ako uspe zelim da mi salje notification


                                                    DatabaseReference uidRef=FirebaseDatabase.getInstance().getReference().child(PREDMET).child(GODINA).child(postkey).child("publisher");
                                                    // Reads the publisher a single time. The
                                                    // notification compares that uid with the current
                                                    // user.
                                                    uidRef.addListenerForSingleValueEvent(new ValueEventListener() {
                                                        @Override
                                                        public void onDataChange(@NonNull DataSnapshot snapshot) {
                                                            // A notification is created only when the publisher
                                                            // is someone else. It is stored under the post key,
                                                            // so each new comment's notification replaces the
                                                            // previous one for that post. The publisher is read
                                                            // once, so deleting the post later finds no listener.
                                                            if(snapshot.getValue().toString().equals(userId)){

                                                            }else {
                                                                // This message ends with the raw year code GODINA,
                                                                // while the text-only path uses the godina label.
                                                                String daljekomentar=" je postavio komentar(sliku) na vas post u ucionici "+ PREDMET + " -> " + GODINA ;
                                                                HashMap hashMap = new HashMap();
                                                                hashMap.put("uid", userId);
                                                                hashMap.put("postkey", postkey);
                                                                hashMap.put("predmet", PREDMET);
                                                                hashMap.put("comment", daljekomentar);
                                                                hashMap.put("date", savecurrentdate);
                                                                hashMap.put("time", savecurrenttime);
                                                                hashMap.put("username",userName);
                                                                hashMap.put("godina", GODINA);
                                                                postrefUser.child("notification").child(postkey).setValue(hashMap);
                                                            }

                                                        }

                                                        @Override
                                                        public void onCancelled(@NonNull DatabaseError error) {
                                                            progressDialog.dismiss();
                                                        }
                                                    });
                                                } else {
                                                    // The post-level write failed, so no notification is
                                                    // attempted. The publisher copy below was started
                                                    // independently and may still succeed.
                                                    Toast.makeText(UniverzalniCommentsActivity.this, "nije uspelo", Toast.LENGTH_SHORT).show();
                                                }
                                            }
                                        }).addOnFailureListener(new OnFailureListener() {
                                            @Override
                                            public void onFailure(@NonNull Exception e) {
                                            }
                                        });
                                        // Starts the second copy under
                                        // Users/<publisherID>/posts/postkey/comments at the same
                                        // key, without waiting for the first write. Each write
                                        // reports its own toast.
                                        postrefUser.child("posts").child(postkey).child("comments").child(randomkey).updateChildren(map).addOnCompleteListener(new OnCompleteListener() {
                                            @Override
                                            public void onComplete(@NonNull Task task) {
                                                if (task.isSuccessful()) {
                                                    Toast.makeText(UniverzalniCommentsActivity.this, "Uspesno", Toast.LENGTH_SHORT).show();
                                                } else {
                                                    Toast.makeText(UniverzalniCommentsActivity.this, "nije uspelo", Toast.LENGTH_SHORT).show();
                                                }
                                            }
                                        }).addOnFailureListener(new OnFailureListener() {
                                            @Override
                                            public void onFailure(@NonNull Exception e) {
                                            }
                                        }).addOnCompleteListener(new OnCompleteListener() {
                                            @Override
                                            public void onComplete(@NonNull Task task) {

                                            }
                                        });
                                    }
                                    // This runs as soon as the upload's download URL is known. The
                                    // database writes started above are not awaited.
                                    progressDialog.dismiss();
                                    // The image path closes this screen once the URL is known. The
                                    // text-only path below keeps the user on it.
                                    finish();


                                } else {
                                    // The upload or the URL request failed. The dialog closes, and
                                    // imageUri stays set, so pressing Send again retries the
                                    // upload.
                                    progressDialog.dismiss();
                                    Toast.makeText(UniverzalniCommentsActivity.this, "Nije uspelo", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }).addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(@NonNull Exception e) {
                                // Runs for the same failed task as the else branch above, so a
                                // failure shows both toasts.
                                Toast.makeText(UniverzalniCommentsActivity.this, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        });
                    } else {
                        if (comment_post.isEmpty()) {
                            Toast.makeText(UniverzalniCommentsActivity.this, "Unesite komentar", Toast.LENGTH_SHORT).show();
                        } else {

                            // Builds the date, time and key exactly as the upload path does, so
                            // both kinds of comment sort together by key.
                            Calendar calfordate = Calendar.getInstance();
                            SimpleDateFormat currentdate = new SimpleDateFormat("dd-MMMM-yyyy");
                            String savecurrentdate = currentdate.format(calfordate.getTime());

                            Calendar calfortime = Calendar.getInstance();
                            SimpleDateFormat currenttimeformat = new SimpleDateFormat("HH:mm");
                            SimpleDateFormat trecivrime = new SimpleDateFormat("HH:mm:ss");
                            String trece = trecivrime.format(calfortime.getTime());
                            String savecurrenttime = currenttimeformat.format(calfortime.getTime());
                            String randomkey = new SimpleDateFormat("yyyy-MM-dd").format(calfordate.getTime()) + trece;
                            // The same fields as the upload path, with image holding myUri's
                            // current value and an extra godina field that the upload path's map
                            // does not include.
                            Map<String,Object> map=new HashMap<>();
                            map.put("uid",userId);
                            map.put("comment",comment_post);
                            map.put("date",savecurrentdate);
                            map.put("time",savecurrenttime);
                            map.put("username",userName);
                            map.put("image",myUri);
                            map.put("godina",GODINA);
                            // The post-level write. Its success triggers the publisher
                            // notification and one toast.
                            postref.child(randomkey).updateChildren(map).addOnCompleteListener(new OnCompleteListener() {
                                @Override
                                public void onComplete(@NonNull Task task) {
                                    if (task.isSuccessful()) {
                                        DatabaseReference uidRef=FirebaseDatabase.getInstance().getReference().child(PREDMET).child(GODINA).child(postkey).child("publisher");
                                        uidRef.addListenerForSingleValueEvent(new ValueEventListener() {
                                            @Override
                                            public void onDataChange(@NonNull DataSnapshot snapshot) {
                                                if(snapshot.getValue().toString().equals(userId)){

                                                }else {
                                                    // The message ends with the readable label, for
                                                    // example "1. godina SŠ" for "prva".
                                                    String daljekomentar=" je postavio komentar na vasu objavu u ucionici "+ PREDMET + " -> " + godina ;
                                                    HashMap hashMap = new HashMap();
                                                    hashMap.put("uid", userId);
                                                    hashMap.put("postkey", postkey);
                                                    hashMap.put("predmet", PREDMET);
                                                    hashMap.put("comment", daljekomentar);
                                                    hashMap.put("date", savecurrentdate);
                                                    hashMap.put("time", savecurrenttime);
                                                    hashMap.put("username", userName);
                                                    hashMap.put("godina", GODINA);
                                                    postrefUser.child("notification").child(postkey).setValue(hashMap);
                                                }

                                            }

                                            @Override
                                            public void onCancelled(@NonNull DatabaseError error) {

                                            }
                                        });
                                        // The publisher-copy write below shows its own toast, so a
                                        // fully successful send shows "Uspesno" twice.
                                        Toast.makeText(UniverzalniCommentsActivity.this, "Uspesno", Toast.LENGTH_SHORT).show();
                                    } else {
                                        Toast.makeText(UniverzalniCommentsActivity.this, "nije uspelo", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }).addOnFailureListener(new OnFailureListener() {
                                @Override
                                public void onFailure(@NonNull Exception e) {
                                }
                            });
                            // The publisher's copy of the comment, written in parallel with the
                            // post-level write, with the same map and key.
                            postrefUser.child("posts").child(postkey).child("comments").child(randomkey).updateChildren(map).addOnCompleteListener(new OnCompleteListener() {
                                @Override
                                public void onComplete(@NonNull Task task) {
                                    if (task.isSuccessful()) {
                                        Toast.makeText(UniverzalniCommentsActivity.this, "Uspesno", Toast.LENGTH_SHORT).show();
                                    } else {
                                        Toast.makeText(UniverzalniCommentsActivity.this, "nije uspelo", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }).addOnFailureListener(new OnFailureListener() {
                                @Override
                                public void onFailure(@NonNull Exception e) {
                                }
                            });
                        }
                    }

                }
            }
        });
    }

    /**
     * Any exception thrown while building the adapter is caught and ignored, which leaves the list
     * without a new adapter for this start.
     */
    @Override
    protected void onStart() {
        super.onStart();
        try {
            // The query is postref itself with no ordering call, so rows come in key order, which
            // is the order comments were written.
            FirebaseRecyclerOptions<Comments> options =
                    new FirebaseRecyclerOptions.Builder<Comments>()//FirebaseRecyclerOptions.Builder<Comments> je deo koji se odnosi na data!
                            .setQuery(postref, Comments.class)
                            .build();

            adapter =
                    new FirebaseRecyclerAdapter<Comments, CommentsViewHolder>(options) {
                        @Override
                        protected void onBindViewHolder(@NonNull CommentsViewHolder holder, int i, Comments comments) {
                            // Passes the comment's text, date, time and username to the holder for
                            // display.
                            holder.Comments(getApplication(),comments.getComment(),comments.getDate(),comments.getTime(),comments.getUsername());
                            // Key of the bound comment, such as the date, time and seconds string
                            // built when it was sent. It addresses the comment's odgovori child
                            // and the reply notification.
                            String postkey2 = getRef(i).getKey();
                            // Loads whatever string the comment stores as image into the row's
                            // image view.
                            Picasso.get().load(comments.getImage()).into(holder.imageView);
                            // The replies of this comment live at comments/<comment key>/odgovori,
                            // read with the same Comments model.
                            FirebaseRecyclerOptions<Comments> options2 =
                                    new FirebaseRecyclerOptions.Builder<Comments>()
                                            .setQuery(postref.child(postkey2).child("odgovori"), Comments.class)
                                            .build();
                            // A new replies adapter is created on every bind. It listens from here
                            // until the row is recycled.
                            FirebaseRecyclerAdapter<Comments,CommentsViewHolder> adapter2 =
                                    new FirebaseRecyclerAdapter<Comments,CommentsViewHolder>(options2) {
                                        @Override
                                        protected void onBindViewHolder(@NonNull final CommentsViewHolder holder, int i1, Comments comments) {
                                            holder.Comments(getApplication(),comments.getComment(),comments.getDate(),comments.getTime(),comments.getUsername());
                                        }

                                        @NonNull
                                        @Override
                                        public CommentsViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, int i) {
                                            View view = LayoutInflater.from(parent.getContext())
                                                    .inflate(R.layout.odgovor_item, parent, false);
                                            return new CommentsViewHolder(view);
                                        }
                                    };

                            // Starts listening before the adapter is attached, so replies begin
                            // arriving as soon as the row is shown.
                            adapter2.startListening();
                            // Replies use the same newest-first layout as the comment list.
                            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(UniverzalniCommentsActivity.this);
                            linearLayoutManager.setReverseLayout(true);
                            linearLayoutManager.setStackFromEnd(true);
                            holder.recyclerView.setLayoutManager(linearLayoutManager);
                            holder.recyclerView.setAdapter(adapter2);

                            // The listener is set again on each bind. It replaces the one from the
                            // row's previous comment, so the dialog always targets postkey2 of the
                            // current bind.
                            holder.odgovorcomment.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {


                                    // The dialog's only content is this EditText. Its text is read
                                    // when the positive button is tapped.
                                    final EditText odgovor = new EditText(v.getContext());
                                    AlertDialog.Builder odgovorDialog = new AlertDialog.Builder(v.getContext());
                                    odgovorDialog.setTitle("Odgovor");
                                    odgovorDialog.setView(odgovor);
                                    final ProgressDialog progressDialog=new ProgressDialog(v.getContext());
                                    progressDialog.setMessage("Postavlja se");
                                    // Everything below runs when the user taps the positive
                                    // button. The date and time are taken at that moment, not when
                                    // the dialog opened.
                                    odgovorDialog.setPositiveButton("Postavi", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int which) {

                                            Calendar calfordate = Calendar.getInstance();
                                            SimpleDateFormat currentdate = new SimpleDateFormat("dd-MMMM-yyyy");
                                            String savecurrentdate = currentdate.format(calfordate.getTime());

                                            Calendar calfortime = Calendar.getInstance();
                                            SimpleDateFormat currenttimeformat = new SimpleDateFormat("HH:mm");
                                            SimpleDateFormat trecivrime = new SimpleDateFormat("HH:mm:ss");
                                            String trece = trecivrime.format(calfortime.getTime());
                                            String savecurrenttime = currenttimeformat.format(calfortime.getTime());

                                            // The uid is read again here and used both as the
                                            // replier and as part of the reply key.
                                            String userodg = FirebaseAuth.getInstance().getCurrentUser().getUid();
                                            // The reply key is the time, as in a comment key,
                                            // followed by the replier's uid, so replies sort in the
                                            // order they were written and replies by different
                                            // users in the same second get different keys. Two
                                            // replies by one user in the same second still share
                                            // one key.
                                            final String randomkey = new SimpleDateFormat("yyyy-MM-dd").format(calfordate.getTime()) + trece + userodg;
                                            // Points straight at the replier's fullName value
                                            // rather than the whole user node.
                                            final DatabaseReference reference=FirebaseDatabase.getInstance().getReference().child("Users").child(userodg).child("fullName");
                                            // The replier's fullName is read once, first, because
                                            // it is stored as "username".
                                            reference.addListenerForSingleValueEvent(new ValueEventListener() {
                                                @Override
                                                public void onDataChange(@NonNull final DataSnapshot snapshot) {
                                                    // The same path as postref, rebuilt from PREDMET,
                                                    // GODINA and postkey.
                                                    DatabaseReference postref2 = FirebaseDatabase.getInstance().getReference().child(PREDMET).child(GODINA).child(postkey).child("comments");
                                                    Map<String,Object> map=new HashMap<>();
                                                    map.put("uid",userodg);
                                                    // The reply text is used as typed. The shown code
                                                    // does not check whether it is empty.
                                                    map.put("comment",odgovor.getText().toString());
                                                    map.put("date",savecurrentdate);
                                                    map.put("time",savecurrenttime);
                                                    // Requires fullName to exist. A missing value throws
                                                    // here and the reply is not written.
                                                    map.put("username",snapshot.getValue().toString());
                                                    map.put("image",myUri);
                                                    map.put("godina",GODINA);
                                                    // setValue replaces any node at this key. Its
                                                    // completion listener does not check
                                                    // task.isSuccessful, so the notification step runs
                                                    // whether or not the write succeeded.
                                                    postref2.child(postkey2).child("odgovori").child(randomkey).setValue(map).addOnCompleteListener(new OnCompleteListener<Void>() {
                                                        @Override
                                                        public void onComplete(@NonNull Task<Void> task) {
                                                            // Points at the replied-to comment. Its uid child is
                                                            // the author who receives the reply notification.
                                                            DatabaseReference postref3 = FirebaseDatabase.getInstance().getReference().child(PREDMET).child(GODINA).child(postkey).child("comments").child(postkey2);
                                                            DatabaseReference reference = FirebaseDatabase.getInstance().getReference();
                                                            //ako uspe zelim da mi salje notification
                                                            postref3.child("uid").addListenerForSingleValueEvent(new ValueEventListener() {
                                                                @Override
                                                                public void onDataChange(@NonNull DataSnapshot snapshot2) {
                                                                    // The notification goes to the comment's author, not
                                                                    // to the post's publisher, and is skipped when the
                                                                    // author is the current user.
                                                                    if(snapshot2.getValue().toString().equals(userId)){

                                                                    }else {
                                                                        String daljekomentar=" je odgovorio na vas komentar na objavu u ucionici "+PREDMET + " -> " + godina;
                                                                        HashMap hashMap = new HashMap();
                                                                        hashMap.put("uid", userId);
                                                                        hashMap.put("postkey", postkey);
                                                                        hashMap.put("predmet", PREDMET);
                                                                        hashMap.put("comment", daljekomentar);
                                                                        hashMap.put("date", savecurrentdate);
                                                                        hashMap.put("time", savecurrenttime);
                                                                        // Stores a fixed username text instead of the
                                                                        // replier's name.
                                                                        hashMap.put("username", "Obavestenje");
                                                                        hashMap.put("godina", GODINA);
                                                                        // Keyed by the comment key, so later replies to the
                                                                        // same comment replace this author's previous
                                                                        // notification for it.
                                                                        reference.child("Users").child(snapshot2.getValue().toString()).child("notification").child(postkey2).setValue(hashMap);
                                                                        // The reply copy is written under the publisher's
                                                                        // Users/<uid>/posts node, at the same comment key
                                                                        // and reply key. This happens only when a
                                                                        // notification was sent.
                                                                        reference.child("Users").child(publisherID).child("posts").child(postkey).child("comments").child(postkey2).child("odgovori").child(randomkey).setValue(map);
                                                                    }

                                                                }

                                                                @Override
                                                                public void onCancelled(@NonNull DatabaseError error) {

                                                                }
                                                            });


                                                        }
                                                    });
                                                }

                                                @Override
                                                public void onCancelled(@NonNull DatabaseError error) {

                                                }
                                            });
                                        }


                                    });

                                    AlertDialog alertDialog = odgovorDialog.create();
                                    alertDialog.show();
                                }
                            });
                        }

                        // Inflates comment_item. The holder is expected to expose the text views,
                        // imageView, the nested recyclerView and the odgovorcomment button used in
                        // onBindViewHolder.
                        @NonNull
                        @Override
                        public CommentsViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, int i) {
                            View view = LayoutInflater.from(parent.getContext())
                                    .inflate(R.layout.comment_item, parent, false);
                            return new CommentsViewHolder(view);
                        }

                        // A recycled comment row stops the replies adapter its last bind started.
                        @Override
                        public void onViewRecycled(@NonNull CommentsViewHolder holder) {
                            ((FirebaseRecyclerAdapter) holder.recyclerView.getAdapter()).stopListening();
                        }
                    };
            // The adapter receives data only while listening. Listening starts here in onStart,
            // after postref has been set in onCreate, and stops in onStop.
            adapter.startListening();//ucitava data iz firebase
            // The adapter is attached only after listening has started. onStop detaches it so that
            // the replies adapters are stopped through recycling.
            recyclerView_comment.setAdapter(adapter);//setuje adapter u our recyclerview..
        }
        catch (Exception e){
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        // onStart builds new adapters, so the ones it started stop here. Removing the adapter
        // recycles the comment rows, which stops their replies adapters.
        adapter.stopListening();
        recyclerView_comment.setAdapter(null);
    }



}
