package com.IxriTia.e_help;

/**
 * A comment, a reply or a notification as stored: the texts a row shows, the picture ("ROKAM" =
 * none), and the uid and godina written beside them. The database fills the public fields.
 */
public class Comments {

    public String comment, date, time, username, image, uid, godina;

    public Comments() {

    }

    public String getComment() {
        return comment;
    }

    public String getDate() {
        return date;
    }

    public String getTime() {
        return time;
    }

    public String getUsername() {
        return username;
    }

    public String getImage() {
        return image;
    }
}
