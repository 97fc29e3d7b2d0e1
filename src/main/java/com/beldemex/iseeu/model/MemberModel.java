/*
 * A plain mutable holder for a circle member's identity, location, device and profile fields.
 */
package com.beldemex.iseeu.model;

import com.parse.ParseGeoPoint;

import java.util.Date;

public class MemberModel {

    public String member_u_id;
    public String member_circle_id;
    public String memaber_f_name;
    public String member_l_name;
    public String member_is_owner;
    public String member_phone_no;
    public ParseGeoPoint member_location;
    public String address;
    public String id;
    public boolean isin_geo;
    public String facebook_profile,instagram_profile,geo_id;
    public int battery_status;
    public String device_name;
    /**
     * Defaults to "1" until the caller sets it.
     */
    public String notification_trigger = "1";
    public int gender;
    public int user_type;
    /**
     * Defaults to "none" when no device type is set.
     */
    public String device_type= "none";
    /**
     * Null until a caller assigns a time.
     */
    public Date last_seen;
    public String IMEI;
}
