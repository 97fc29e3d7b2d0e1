/*
 * A plain holder for a user's id, names, email, phone and owner flag.
 */
package com.beldemex.iseeu.model;

public class UserModel {

    public String user_id;
    public String user_first_name;
    public String user_last_name;
    public String user_email;
    public String user_phone_no;
    public String is_owner;
}
