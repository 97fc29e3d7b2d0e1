/*
 * A plain holder for the user and circle details shown with one map marker, plus a location.
 */
package com.beldemex.iseeu.model;

import com.parse.ParseGeoPoint;

public class MapMarkerModel {

    public String user_id;
    public String user_f_name;
    public String user_l_name;
    public String user_email;
    public String user_phone_no;
    public String circle_name;
    public String circle_id;
    public ParseGeoPoint user_location;
}
