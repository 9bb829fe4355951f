/*
 * Plain holder for a user's name, age, email and profile image, all public strings; the empty
 * constructor leaves them null.
 */
package com.IxriTia.e_help;

public class User {

    public String fullName, age, email, profileImage;

    public User(){

    }

    public User(String fullName, String age, String email, String profileImage){
        this.fullName = fullName;
        this.age = age;
        this.email = email;
        this.profileImage = profileImage;
    }

}
