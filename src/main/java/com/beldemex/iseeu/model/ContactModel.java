/*
 * Holds one contact's fields as a plain bean and supplies a shared comparator that sorts contact
 * lists into sections by their sort letter. The comparator reads only getSortLetters, so every
 * contact in a sorted list needs its sort letter set first.
 */
package com.beldemex.iseeu.model;

import java.util.Comparator;

/**
 * A phone contact with its first number, email and the letter it is listed under.
 */
public class ContactModel {

    public String id;
    private String name;
    private String number;
    private String email;
    private String sortLetters;

    /**
     * Orders by sort letter, with "#" after every letter.
     */
    public static Comparator<ContactModel> sortContact = new Comparator<ContactModel>() {
        @Override
        public int compare(ContactModel o1, ContactModel o2) {
            // Equal letters give 0, so a stable sort such as List.sort keeps the contacts of one
            // section in their existing order.
            if (o1.getSortLetters().equals(o2.getSortLetters())) {
                return 0;
            } else if (o1.getSortLetters().equals("#")) {
                return 1;
            } else if (o2.getSortLetters().equals("#")) {
                return -1;
            }
            // Other pairs fall back to String.compareTo, which compares UTF-16 code units: "B"
            // sorts before "a" because 66 is below 97.
            return o1.getSortLetters().compareTo(o2.getSortLetters());
        }
    };

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }
}
