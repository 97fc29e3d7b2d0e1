/*
 * A plain holder for a favourite: id, title, owning user id and a Parse geo point.
 */
package com.beldemex.iseeu.model;

import com.parse.ParseGeoPoint;

public class FavouriteModel {
    public String fav_id;
    public String fav_title;
    public String fav_user_id;
    public ParseGeoPoint parseGeoPoint;
}
