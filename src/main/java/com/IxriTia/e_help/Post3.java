package com.IxriTia.e_help;

/**
 * A post as stored under <PREDMET>/<GODINA>/<postkey>, and its copies under Users/<uid>/posts and
 * Users/<uid>/save. As in User, the public fields and the empty constructor let the database fill
 * it field by field.
 */
public class Post3 {

    public String description, naslov, postid, postimage, publisher;

    public String getDescription() {
        return description;
    }

    public String getNaslov() {
        return naslov;
    }

    public String getPostimage() {
        return postimage;
    }

    public String getPublisher() {
        return publisher;
    }
}
