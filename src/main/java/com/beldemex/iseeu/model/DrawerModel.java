/*
 * A plain holder for a drawer entry: an int image id and an item name.
 */
package com.beldemex.iseeu.model;

public class DrawerModel {
    public int image_id;
    public String item_name;
}
