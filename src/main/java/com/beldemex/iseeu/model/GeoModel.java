/*
 * A plain holder for a geofence's id, name, owner, radius, times and map flag, all as strings.
 */
package com.beldemex.iseeu.model;

import com.parse.ParseGeoPoint;

public class GeoModel {

    public String geo_user_id;
    public String geo_id;
    public String geo_name;
    public String geo_radius;
    public String geo_date_time;
    public String geo_timer_date;
    /**
     * The centre point, as a Parse SDK ParseGeoPoint.
     */
    public ParseGeoPoint geo_location;
    public String geo_show_on_map;
    public int member_count;


}
