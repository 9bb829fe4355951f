package com.IxriTia.e_help;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * One row of comment_item (a comment with its picture, its replies and a reply button) or of
 * odgovor_item (the texts alone); a view its layout lacks stays null.
 */
public class CommentsViewHolder extends RecyclerView.ViewHolder {

    TextView komentar, datum, vreme, korisnik;
    ImageView imageView;
    RecyclerView recyclerView;
    Button odgovorcomment;

    public CommentsViewHolder(@NonNull View itemView) {
        super(itemView);
        komentar = itemView.findViewById(R.id.komentar);
        datum = itemView.findViewById(R.id.datum);
        vreme = itemView.findViewById(R.id.vreme);
        korisnik = itemView.findViewById(R.id.korisnik);
        imageView = itemView.findViewById(R.id.slikakomentara);
        recyclerView = itemView.findViewById(R.id.odgovori);
        odgovorcomment = itemView.findViewById(R.id.odgovorcomment);
    }

    public void Comments(Context context, String comment, String date, String time, String username) {
        komentar.setText(comment);
        datum.setText(date);
        vreme.setText(time);
        korisnik.setText(username);
    }
}
