package com.IxriTia.e_help;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

/**
 * One post row of my_post_item, row_post_item or saveti_item. A view its layout lacks stays null,
 * so each screen uses only the views of its own row.
 */
public class MyViewHolder2 extends RecyclerView.ViewHolder {

    TextView username, deskripcija, naslov, likesdisplay;
    ImageView imageprofile, postslika;
    ImageButton likebutton;
    Button commentbtn, delete, save;
    DatabaseReference likes;
    ValueEventListener likesListener;

    public MyViewHolder2(@NonNull View itemView) {
        super(itemView);
        username = itemView.findViewById(R.id.username);
        imageprofile = itemView.findViewById(R.id.imageprofile);
        deskripcija = itemView.findViewById(R.id.deskripcija);
        naslov = itemView.findViewById(R.id.naslov);
        postslika = itemView.findViewById(R.id.postslika);
        commentbtn = itemView.findViewById(R.id.commentbtn);
        likebutton = itemView.findViewById(R.id.likebutton);
        likesdisplay = itemView.findViewById(R.id.likesdisplay);
        delete = itemView.findViewById(R.id.delete);
        save = itemView.findViewById(R.id.save);
    }

    /**
     * Follows likes/<postkey>, the node the like buttons write: the liked or not-liked icon for the
     * signed-in user, and the number of likes. A row bound again stops following the post it showed
     * before.
     */
    public void setLikesbuttonStatus(final String postkey) {
        final String userId = FirebaseAuth.getInstance().getCurrentUser().getUid();
        if (likes != null) {
            likes.removeEventListener(likesListener);
        }
        likes = FirebaseDatabase.getInstance().getReference("likes").child(postkey);
        likesListener = likes.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (snapshot.hasChild(userId)) {
                    likebutton.setImageResource(R.drawable.ic_lajkovano);
                } else {
                    likebutton.setImageResource(R.drawable.ic_baseline_favorite_border_24);
                }
                likesdisplay.setText(snapshot.getChildrenCount() + " likes");
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }
}
