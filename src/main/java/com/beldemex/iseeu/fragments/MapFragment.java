/*
 * Shows the signed-in user's geofences, favourite places and the members of one circle on a Google
 * map, all loaded from Parse, and redraws the members every 10 seconds. onCreateView starts the
 * MapView and calls initView, which builds the refresh runnable, starts the chained geofence,
 * group and favourite queries, and asks for the map. Query callbacks and onMapReady can finish in
 * either order, so both of them draw fences. Every member refresh goes through addMarkerInMap,
 * which clears the map and redraws members, connecting lines, fences and favourites from the
 * shared lists. A battery receiver updates the percentage label, and the stop-tracking button
 * resets preferences and returns to login.
 */
package com.beldemex.iseeu.fragments;

import android.animation.IntEvaluator;
import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.Dash;
import com.google.android.gms.maps.model.Gap;
import com.google.android.gms.maps.model.GroundOverlay;
import com.google.android.gms.maps.model.GroundOverlayOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PatternItem;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.beldemex.iseeu.LoginActivity;
import com.beldemex.iseeu.MainActivity;
import com.beldemex.iseeu.R;
import com.beldemex.iseeu.helper.MyProgressDailog;
import com.beldemex.iseeu.helper.SecurePreferences;
import com.beldemex.iseeu.helper.ToastMessages;
import com.beldemex.iseeu.model.FavouriteModel;
import com.beldemex.iseeu.model.GeoModel;
import com.beldemex.iseeu.model.MemberModel;
import com.beldemex.iseeu.model.ViewCircleModel;
import com.beldemex.iseeu.service.NotificationService;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseGeoPoint;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Holds the map and the lists drawn on it. The public flags and indexes below choose what each
 * redraw shows.
 */
public class MapFragment extends Fragment {
    /**
     * The MapView's lifecycle is forwarded by hand from onCreateView, onResume, onPause and
     * onDestroy.
     */
    @BindView(R.id.mapView)
    MapView mapView;
    /**
     * Written by mBatInfoReceiver on each battery-change broadcast.
     */
    @BindView(R.id.txt_battery_per)
    TextView txt_battery_per;

    /**
     * Null until onMapReady assigns it. showOnMapGeoFance does nothing while it is still null.
     */
    private GoogleMap googleMap;
    /**
     * Runs the member refresh. onResume posts the runnable and onPause removes it.
     */
    private Handler myHandler = new Handler();
    /**
     * Built in initView. It reposts itself after each run.
     */
    private Runnable runnable;
    /**
     * Stays null until a geofence query returns at least one row. An empty result keeps the
     * previous list.
     */
    private List<GeoModel> geoFence_list;
    /**
     * Replaced by a new empty list each time getAllFavouritePlaces starts, then filled when the
     * query answers.
     */
    private List<FavouriteModel> list_favourite_places;
    /**
     * Rebuilt on every successful member query. When the current user is found, that user is at
     * index 0.
     */
    private ArrayList<MemberModel> member_list;
    /**
     * Only circles whose status is "1". It is replaced only when the query returns rows.
     */
    private List<ViewCircleModel> list_groups;
    // the running fence pulses, cancelled when their overlays are cleared
    private List<ValueAnimator> fence_animators = new ArrayList<>();

    /**
     * Index into geoFence_list of the one fence drawn when showsingleGeo is true. It must be in
     * range whenever that list is drawn.
     */
    public int geoPosition;
    /**
     * Index of the favourite place the camera centres on, once, in showFavouritePlace.
     */
    public int favPosition = 0;

    /**
     * Set by getListOfCircleMember. The marker click listener looks up members only once it is
     * non-empty.
     */
    public String circle_id;
    /**
     * showsingleGeo picks one fence over all fences. is_moved stays true until showFavouritePlace
     * has moved the camera once.
     */
    public boolean showsingleGeo, is_moved = true;
    /**
     * When true, each redraw adds the favourite flags, and marker clicks also search favourites.
     */
    public boolean showFavourite;

    @BindView(R.id.img_stop_traking)
    ImageView img_stop_traking;

    /**
     * Image view inside the shared custom marker layout. Every member icon is rendered through
     * this one view.
     */
    private ImageView mMarkerImageView;
    private View mCustomMarkerView;

    /**
     * Registers the battery receiver before the map starts. ACTION_BATTERY_CHANGED is a sticky
     * broadcast, so the label gets the current level right away.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.map_fragment, container, false);
        ButterKnife.bind(this, view);
        if (getActivity() != null) {
            getActivity().registerReceiver(this.mBatInfoReceiver,
                    new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        }
        // mapView.onCreate has to run before initView calls getMapAsync. A failure here is only
        // printed, and initView still runs.
        try {
            mapView.onCreate(savedInstanceState);
            mapView.onResume();
            MapsInitializer.initialize(getActivity());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Needs the ButterKnife binding above, because initView uses mapView.
        initView();
        return view;
    }

    /**
     * The runnable was built in initView during onCreateView, so it exists here. The first refresh
     * comes from onMapReady's 1-second post, and this one follows 10 seconds later.
     */
    @Override
    public void onResume() {
        myHandler.postDelayed(runnable, 10000);
        mapView.onResume();
        super.onResume();
    }

    /**
     * Stops further refreshes while paused. A query already sent can still answer and redraw.
     */
    @Override
    public void onPause() {
        myHandler.removeCallbacks(runnable);
        mapView.onPause();
        super.onPause();
    }

    /**
     * The icon switches to "off" at once and goes back to "on" only if the user answers No.
     */
    @OnClick(R.id.img_stop_traking)
    public void onStopTrakingClick() {
        img_stop_traking.setImageResource(R.drawable.off_btn);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(getResources().getString(R.string.stoptraking))
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Stops the background NotificationService before the session data is
                        // wiped.
                        getActivity().stopService(new Intent(getActivity(), NotificationService.class));
                        // keep these settings across the preference reset
                        boolean is_agree = SecurePreferences.getBooleanPreference(getActivity(), "IS_AGREE", false);
                        String language = SecurePreferences.getStringLanguagePreference(getActivity(), "language");
                        String lastAdd = SecurePreferences.getStringLanguagePreference(getActivity(), "LASTAD");
                        String email = SecurePreferences.getStringPreference(getActivity(), "email");
                        // Clearing wipes every secure preference, including the login data. Only
                        // the four values read above are written back; the email is prefilled on
                        // the login screen.
                        SecurePreferences.clearSecurepreference(getActivity());
                        SecurePreferences.savePreferences(getActivity(), "IS_AGREE", is_agree);
                        SecurePreferences.savePreferences(getActivity(), "language", language);
                        SecurePreferences.savePreferences(getActivity(), "LASTAD", lastAdd);
                        SecurePreferences.savePreferences(getActivity(), "email", email);
                        // Closes the host activity so the login screen becomes the only screen.
                        getActivity().finish();
                        Intent i = new Intent(getActivity(), LoginActivity.class);
                        startActivity(i);
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        img_stop_traking.setImageResource(R.drawable.on_btn);
                    }
                }).show();
    }

    /**
     * Must run after binding. It builds the refresh loop, starts the geofence → groups →
     * favourites query chain and requests the map. Fences loaded before the map is ready are drawn
     * from onMapReady.
     */
    public void initView() {
        LayoutInflater mInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent. It is never shown and serves only as a template for drawing
        // marker bitmaps.
        mCustomMarkerView = mInflater.inflate(R.layout.view_custom_marker, null);
        mMarkerImageView = mCustomMarkerView.findViewById(R.id.profile_image);

        // refreshes the circle members every 10 seconds
        runnable = new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null) {
                    // With no stored circle id nothing is fetched, but the loop still reschedules
                    // below.
                    if (!SecurePreferences.getStringPreference(getActivity(), "ALWAYS_CIRCLE_ID").isEmpty()) {
                        getListOfCircleMember(SecurePreferences.getStringPreference(getActivity(), "ALWAYS_CIRCLE_ID"));
                    }
                }
                // Reposts even when the fragment is detached, so only onPause ends the loop.
                myHandler.postDelayed(runnable, 10000);
            }
        };
        // Starts before the map is ready. If it answers first, showOnMapGeoFance skips the drawing
        // because googleMap is still null, and onMapReady draws the fences instead.
        getGeoFence();
        mapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap mMap) {
                googleMap = mMap;
                // Clears the map before anything is drawn on it.
                googleMap.clear();
                googleMap.getUiSettings().setMapToolbarEnabled(false);
                // Any non-empty map_type other than "road" (any case) gives hybrid. Empty or
                // "road" gives the normal road map.
                if (!SecurePreferences.getStringPreference(getActivity(), "map_type").isEmpty() &&
                        !SecurePreferences.getStringPreference(getActivity(), "map_type").equalsIgnoreCase("road"))
                    googleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                else
                    googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);

                // Circles carry their fence's geo_id as tag. The match opens the sheet at that
                // fence's index in geoFence_list.
                googleMap.setOnCircleClickListener(new GoogleMap.OnCircleClickListener() {
                    @Override
                    public void onCircleClick(Circle circle) {
                        // Circles are drawn only from geoFence_list, so the list exists whenever a
                        // circle can be clicked.
                        for (int i = 0; i < geoFence_list.size(); i++) {
                            if (geoFence_list.get(i).geo_id.equalsIgnoreCase(circle.getTag().toString())) {
                                CircleSheetFragment circleSheetFragment = new CircleSheetFragment(geoFence_list, i);
                                if (getFragmentManager() != null) {
                                    MyProgressDailog.loadFragmentFull(getFragmentManager(), circleSheetFragment, "CircleSheetFragment");
                                }
                                break;
                            }
                        }
                    }
                });

                // Member markers carry the member's user id as title, so they are matched by
                // title. Returning true consumes the click, so the map shows no info window and
                // does not move the camera.
                googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                    @Override
                    public boolean onMarkerClick(Marker marker) {
                        boolean isClicked = false;
                        // The current-location marker has no title, so it never matches a member.
                        if (circle_id != null && !circle_id.isEmpty() && member_list != null) {
                            String sub_title = marker.getTitle();
                            for (int i = 0; i < member_list.size(); i++) {
                                if (member_list.get(i).member_u_id.equalsIgnoreCase(sub_title)) {
                                    isClicked = true;
                                    UserSheetFragment user_sheet = new UserSheetFragment(member_list, i);
                                    if (getFragmentManager() != null) {
                                        MyProgressDailog.loadFragmentFull(getFragmentManager(), user_sheet, "UserSheetFragment");
                                    }
                                    break;
                                }
                            }

                        }

                        // favourite markers are matched by position
                        if (showFavourite && list_favourite_places != null) {
                            if (!isClicked) {
                                for (int j = 0; j < list_favourite_places.size(); j++) {
                                    // Exact double comparison works because each flag was placed
                                    // from the same geo point values it is compared with.
                                    if (list_favourite_places.get(j).parseGeoPoint.getLatitude() == marker.getPosition().latitude &&
                                            list_favourite_places.get(j).parseGeoPoint.getLongitude() == marker.getPosition().longitude) {
                                        FavSheetFragment fav_sheet = new FavSheetFragment(list_favourite_places, j);
                                        if (getFragmentManager() != null) {
                                            MyProgressDailog.loadFragmentFull(getFragmentManager(), fav_sheet, "FavSheetFragment");
                                        }
                                        break;
                                    }
                                }
                            }
                        }
                        return true;
                    }
                });

                // Both stored coordinates must be non-empty. A non-numeric value makes parseDouble
                // throw.
                if (SecurePreferences.getStringPreference(getActivity(), "latitude") != null &&
                        !SecurePreferences.getStringPreference(getActivity(), "latitude").isEmpty()) {
                    if (SecurePreferences.getStringPreference(getActivity(), "logitude") != null &&
                            !SecurePreferences.getStringPreference(getActivity(), "logitude").isEmpty()) {
                        googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(
                                Double.parseDouble(SecurePreferences.getStringPreference(getActivity(), "latitude")),
                                Double.parseDouble(SecurePreferences.getStringPreference(getActivity(), "logitude"))
                        ), 15));
                        LatLng latLng = new LatLng(Double.parseDouble(SecurePreferences.getStringPreference(getActivity(), "latitude")),
                                Double.parseDouble(SecurePreferences.getStringPreference(getActivity(), "logitude")));
                        MarkerOptions markerOptions = new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.fromResource(R.drawable.current_loc));
                        // Drawn only here, so the next addMarkerInMap clear removes it until the
                        // map becomes ready again.
                        googleMap.addMarker(markerOptions);
                    }

                }
                // fences that were loaded before the map was ready
                if (geoFence_list != null) {
                    // geoPosition must index geoFence_list, otherwise get throws.
                    if (showsingleGeo)
                        showOnMapGeoFance(geoFence_list.get(geoPosition), true);
                    else
                        drawAllGeoFence();
                }
                // Loads the members 1 second after the map is ready, sooner than the 10-second
                // loop. The activity check covers a fragment that has been detached in the
                // meantime.
                if (!SecurePreferences.getStringPreference(getActivity(), "ALWAYS_CIRCLE_ID").isEmpty()) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (getActivity() != null)
                                getListOfCircleMember(SecurePreferences.getStringPreference(getActivity(), "ALWAYS_CIRCLE_ID"));
                        }
                    }, 1000);
                }
            }
        });

    }

    /**
     * Loads the user's geofences behind a progress dialog. On success it draws them and continues
     * with getAllGroups, even when there are no rows. On error it shows a toast and loads neither
     * groups nor favourites.
     */
    private void getGeoFence() {
        MyProgressDailog.showProgressDailog(getActivity());
        ParseQuery<ParseObject> parseQuery = ParseQuery.getQuery("Geofence_Master");
        // whereMatches compares with a regular expression, so the stored user id is used as a
        // pattern.
        parseQuery.whereMatches("geo_user_id", SecurePreferences.getStringPreference(getActivity(), "users_id"));
        parseQuery.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> objects, ParseException e) {
                MyProgressDailog.hideProgressDailog();
                // The answer can arrive after the map was left for another screen.
                if (getActivity() == null)
                    return;
                if (e == null) {
                    // With zero rows, geoFence_list keeps its earlier value, which is null on the
                    // first load.
                    if (objects.size() > 0) {
                        geoFence_list = new ArrayList<>();
                        for (int i = 0; i < objects.size(); i++) {
                            GeoModel model = new GeoModel();
                            model.geo_id = objects.get(i).getObjectId();
                            model.geo_name = objects.get(i).getString("geo_name");
                            model.geo_radius = objects.get(i).getString("geo_radius");
                            model.geo_show_on_map = objects.get(i).getString("geo_show_on_map");
                            model.geo_user_id = objects.get(i).getString("geo_user_id");
                            model.geo_location = objects.get(i).getParseGeoPoint("geo_location");
                            model.member_count = 0;
                            geoFence_list.add(model);
                        }
                        // Same choice as in onMapReady. Drawing here does anything only if the map
                        // is already ready.
                        if (showsingleGeo) {
                            showOnMapGeoFance(geoFence_list.get(geoPosition), true);
                        } else {
                            drawAllGeoFence();
                        }
                    }
                    // Chained here, so groups and favourites are requested only after the geofence
                    // query has succeeded.
                    getAllGroups();

                } else {
                    ToastMessages.showToast(getActivity(), e.getMessage());
                }

            }
        });
    }

    /**
     * Adds a flag for each favourite, titled with its id. The camera is moved to favPosition only
     * while is_moved is true. With three places and favPosition 5, all three flags are added, then
     * get(5) throws and is logged, the camera stays put and is_moved stays true.
     */
    private void showFavouritePlace() {
        try {
            for (int i = 0; i < list_favourite_places.size(); i++) {
                MarkerOptions markerOptions = new MarkerOptions().title(list_favourite_places.get(i).fav_id).position(new LatLng(list_favourite_places.get(i).parseGeoPoint.getLatitude(), list_favourite_places.get(i).parseGeoPoint.getLongitude()))
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_flag));
                googleMap.addMarker(markerOptions);
            }
            if (is_moved) {
                googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(list_favourite_places.get(favPosition).parseGeoPoint.getLatitude(),
                        list_favourite_places.get(favPosition).parseGeoPoint.getLongitude()), 15));
                is_moved = false;
            }
        } catch (Exception e) {
            Log.d("DATA", "" + e.getMessage());
        }
    }

    /**
     * Loads the circles the user belongs to, with the member and circle pointers fetched in the
     * same query. The favourites query starts right away without waiting for this callback, so the
     * two run in parallel.
     */
    private void getAllGroups() {
        ParseQuery<ParseObject> parseQuery = ParseQuery.getQuery("Circle_Member_Master");
        parseQuery.whereMatches("member_id", SecurePreferences.getStringPreference(getActivity(), "users_id"));
        parseQuery.include("member_id");
        parseQuery.include("circle_id");
        parseQuery.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> objects, ParseException e) {
                if (e == null) {
                    if (objects.size() > 0) {
                        list_groups = new ArrayList<>();
                        for (ParseObject object : objects) {
                            ParseObject user = object.getParseObject("member_id");
                            ParseObject circle = object.getParseObject("circle_id");
                            ViewCircleModel view_model = new ViewCircleModel();
                            view_model.circle_id = circle.getObjectId();
                            view_model.circle_name = circle.getString("circle_name");
                            view_model.is_owner = object.getString("is_owner");
                            // The owner fields come from this row's member, who is the signed-in
                            // user.
                            view_model.owner_name = user.getString("first_name") + " " + user.getString("last_name");
                            view_model.owner_email = user.getString("email");
                            view_model.owner_phone = user.getString("phone_number");

                            // Only circles whose status string is "1" reach the drawer list.
                            if (circle.getString("status").equals("1"))
                                list_groups.add(view_model);
                        }
                    }
                } else {
                    ToastMessages.showToast(getActivity(), e.getMessage());
                }
            }
        });
        getAllFavouritePlaces();
    }

    /**
     * The list is replaced before the query is sent. Until it answers, showDrawer(3) sees an empty
     * list and does nothing.
     */
    private void getAllFavouritePlaces() {
        list_favourite_places = new ArrayList<>();
        ParseQuery<ParseObject> parseQuery = ParseQuery.getQuery("favourite_master");
        parseQuery.whereMatches("fav_user_id", SecurePreferences.getStringPreference(getActivity(), "users_id"));
        parseQuery.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> objects, ParseException e) {
                if (e == null) {
                    if (objects.size() > 0) {
                        for (int i = 0; i < objects.size(); i++) {
                            FavouriteModel model = new FavouriteModel();
                            model.fav_user_id = objects.get(i).getString("fav_user_id");
                            model.fav_title = objects.get(i).getString("fav_title");
                            model.fav_id = objects.get(i).getObjectId();
                            model.parseGeoPoint = objects.get(i).getParseGeoPoint("fav_location");
                            list_favourite_places.add(model);
                        }
                    }
                } else {
                    ToastMessages.showToast(getActivity(), e.getMessage());
                }

            }
        });

    }

    /**
     * Draws every fence on top of what is already on the map, unless the "geo_on_off_on_map"
     * setting is false. The setting counts as true when it is unset.
     */
    private void drawAllGeoFence() {
        if (getActivity() != null) {
            if (geoFence_list != null && geoFence_list.size() > 0 &&
                    SecurePreferences.getBooleanPreference(getActivity(), "geo_on_off_on_map", true)) {
                for (int i = 0; i < geoFence_list.size(); i++) {
                    showOnMapGeoFance(geoFence_list.get(i), false);
                }
            }
        }
    }

    /**
     * Rebuilds the whole map. Clearing removes markers, lines, fences and the current-location
     * marker, and the fence animators are cancelled with it. Then members, connecting lines,
     * fences and favourites are drawn again from the shared lists. It is called only after
     * member_list has been assigned.
     */
    private void addMarkerInMap() {
        if (googleMap != null)
            googleMap.clear();
        cancelFenceAnimators();
        if (member_list.size() > 0) {
            for (int i = 0; i < member_list.size(); i++) {
                Marker[] marker = new Marker[member_list.size()];
                LatLng latLng = new LatLng(member_list.get(i).member_location.getLatitude(), member_list.get(i).member_location.getLongitude());

                // Red icon by default. Otherwise the device type picks the icon without regard to
                // case, e.g. "TRUCK" gives the truck icon.
                int icon_res = R.drawable.user_icon_red;
                if (member_list.get(i).device_type.equalsIgnoreCase("Man")) {
                    icon_res = R.drawable.man;
                } else if (member_list.get(i).device_type.equalsIgnoreCase("Women")) {
                    icon_res = R.drawable.profile_female;
                } else if (member_list.get(i).device_type.equalsIgnoreCase("parent")) {
                    icon_res = R.drawable.parents;
                } else if (member_list.get(i).device_type.equalsIgnoreCase("child")) {
                    icon_res = R.drawable.baby;
                } else if (member_list.get(i).device_type.equalsIgnoreCase("camera")) {
                    icon_res = R.drawable.camera;
                } else if (member_list.get(i).device_type.equalsIgnoreCase("truck")) {
                    icon_res = R.drawable.truck;
                } else if (member_list.get(i).device_type.equalsIgnoreCase("Bicycle")) {
                    icon_res = R.drawable.cyclist;
                } else if (member_list.get(i).device_type.equalsIgnoreCase("Motorcycle")) {
                    icon_res = R.drawable.scooter;
                } else if (member_list.get(i).device_type.equalsIgnoreCase("Gps")) {
                    icon_res = R.drawable.navigator;
                }
                // A failure while rendering one member's icon is swallowed, so only that marker is
                // missing.
                try {
                    Bitmap icon = BitmapFactory.decodeResource(getResources(), icon_res);
                    // The title is the member's user id, which the marker click listener matches
                    // on.
                    MarkerOptions markerOptions = new MarkerOptions().title(member_list.get(i).member_u_id).position(latLng).icon(BitmapDescriptorFactory.fromBitmap(getMarkerBitmapFromView(mCustomMarkerView, icon)));
                    googleMap.addMarker(markerOptions);
                } catch (Exception e) {

                }
            }
            // connect every member to the first one
            if (member_list.size() > 1) {
                LatLng latLng1 = new LatLng(member_list.get(0).member_location.getLatitude(), member_list.get(0).member_location.getLongitude());
                for (int i = 1; i < member_list.size(); i++) {
                    LatLng latLng2 = new LatLng(member_list.get(i).member_location.getLatitude(), member_list.get(i).member_location.getLongitude());
                    drawLine(latLng1, latLng2);
                }
            }
        }
        // Passes false so the map is not cleared again and the camera does not jump on every
        // refresh. geoFence_list must be loaded when showsingleGeo is true.
        if (showsingleGeo) {
            showOnMapGeoFance(geoFence_list.get(geoPosition), false);
        } else {
            drawAllGeoFence();
        }

        if (showFavourite && list_favourite_places != null && list_favourite_places.size() > 0) {
            showFavouritePlace();
        }
    }

    /**
     * Draws two overlaid polylines of width 5 between the points: a red one with 20-pixel dashes
     * and gaps, and a gray one with 1-pixel dashes and gaps.
     */
    private void drawLine(LatLng latLng1, LatLng latLng2) {
        // red dashed line
        List<PatternItem> pattern = null;
        float dashLength = 20;
        float gapLength = 20;
        PatternItem dot = new Dash(dashLength);
        PatternItem gap = new Gap(gapLength);
        // Each pattern starts with a gap, so the line begins blank at latLng1.
        pattern = Arrays.asList(gap, dot);
        Polyline polyline2 = googleMap.addPolyline(new PolylineOptions()
                .add(latLng1, latLng2)
                .width(5)
                .color(Color.RED));
        polyline2.setPattern(pattern);

        // gray finely dashed line on top
        List<PatternItem> pattern2 = null;
        float dashLength2 = 1;
        float gapLength2 = 1;
        PatternItem dot2 = new Dash(dashLength2);
        PatternItem gap2 = new Gap(gapLength2);
        pattern2 = Arrays.asList(gap2, dot2);
        Polyline polyline3 = googleMap.addPolyline(new PolylineOptions()
                .add(latLng1, latLng2)

                .width(5)
                .color(Color.GRAY));
        polyline3.setPattern(pattern2);
    }

    /**
     * Remembers the circle id and loads its members with their user rows. Only users with
     * user_status 0 are kept, and they are ordered so the current user comes first. The map is
     * redrawn only when at least one member was kept.
     */
    private void getListOfCircleMember(String circle_id) {
        this.circle_id = circle_id;
        ParseQuery parseQuery = ParseQuery.getQuery("Circle_Member_Master");
        parseQuery.whereMatches("circle_id", circle_id);
        parseQuery.include("member_id");
        parseQuery.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> objects, ParseException e) {
                if (e == null) {

                    if (objects.size() > 0) {
                        List<MemberModel> tmp_model = new ArrayList<>();
                        // Replaced before filtering. If no member passes, the list stays empty and
                        // the map is not redrawn, so old markers remain.
                        member_list = new ArrayList<>();
                        for (int i = 0; i < objects.size(); i++) {
                            MemberModel model = new MemberModel();
                            ParseObject object = objects.get(i);
                            ParseObject user = object.getParseObject("member_id");
                            // Rows with no user, or with a user whose status is not 0, are
                            // skipped.
                            if (user != null && user.getInt("user_status") == 0) {
                                model.id = object.getObjectId();
                                model.member_circle_id = object.getString("circle_id");
                                model.member_u_id = user.getObjectId();
                                model.member_is_owner = object.getString("is_owner");
                                model.memaber_f_name = user.getString("first_name");
                                model.member_l_name = user.getString("last_name");
                                model.member_phone_no = user.getString("phone_number");
                                model.member_location = user.getParseGeoPoint("location");
                                model.gender = user.getInt("gender");
                                model.battery_status = user.getInt("battery_status");
                                model.facebook_profile = user.getString("facebook_profile");
                                model.instagram_profile = user.getString("instagram_profile");
                                model.device_type = user.getString("device_type");
                                model.last_seen = user.getUpdatedAt();
                                model.user_type = user.getInt("user_type");
                                model.IMEI = user.getString("IMEI");
                                model.device_name = user.getString("device_name");

                                tmp_model.add(model);
                            }
                        }

                        if (tmp_model.size() > 0) {
                            // the current user comes first, then the other members
                            for (int i = 0; i < tmp_model.size(); i++) {
                                // Matching uses contains, so a stored phone "123" also matches a
                                // member phone "+99123". Every matching type-0 member with a
                                // location goes in front.
                                if (tmp_model.get(i).user_type == 0 && tmp_model.get(i).member_location != null && tmp_model.get(i).member_phone_no.contains(
                                        SecurePreferences.getStringPreference(getActivity(), "phone_number"))) {
                                    member_list.add(tmp_model.get(i));
                                }
                            }
                            for (int i = 0; i < tmp_model.size(); i++) {
                                // Type-0 and type-1 members are kept only with a location. Any
                                // other user_type is dropped. Member order here fixes which member
                                // the lines are drawn from.
                                if (tmp_model.get(i).user_type == 0 && tmp_model.get(i).member_location != null && !tmp_model.get(i).member_phone_no.contains(
                                        SecurePreferences.getStringPreference(getActivity(), "phone_number"))) {
                                    member_list.add(tmp_model.get(i));
                                } else if (tmp_model.get(i).user_type == 1 && tmp_model.get(i).member_location != null) {
                                    member_list.add(tmp_model.get(i));
                                }
                            }

                            // The redraw happens only when at least one active member was found.
                            addMarkerInMap();
                        }
                    } else {
                        // Zero rows show a toast and leave the map as it is.
                        if (getActivity() != null) {
                            ToastMessages.showToast(getActivity(), "No Item Found");
                        }
                    }

                } else {
                    if (getActivity() != null) {
                        ToastMessages.showToast(getActivity(), e.getMessage());
                    }
                }
            }
        });
    }

    /**
     * Puts the icon into the shared marker view, measures and lays it out at its natural size, and
     * draws it into a new ARGB bitmap. The view is shared, so bitmaps have to be made one after
     * another.
     */
    private Bitmap getMarkerBitmapFromView(View view, Bitmap bitmap) {
        mMarkerImageView.setImageBitmap(bitmap);
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.buildDrawingCache();
        Bitmap returnedBitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);
        canvas.drawColor(Color.WHITE, PorterDuff.Mode.SRC_IN);
        Drawable drawable = view.getBackground();
        if (drawable != null)
            drawable.draw(canvas);
        view.draw(canvas);
        return returnedBitmap;
    }

    /**
     * Each animator repeats forever and holds its overlay. Clearing the map does not stop the
     * animators, so they are cancelled and dropped here.
     */
    private void cancelFenceAnimators() {
        for (ValueAnimator animator : fence_animators)
            animator.cancel();
        fence_animators.clear();
    }

    /**
     * Stops fence animations, destroys the map and unregisters the battery receiver. An exception
     * from unregistering, for example when the fragment is no longer attached, is printed and
     * ignored.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        cancelFenceAnimators();
        mapView.onDestroy();
        try {
            if (mBatInfoReceiver != null) getActivity().unregisterReceiver(this.mBatInfoReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Prints the raw EXTRA_LEVEL value with a percent sign. If the extra is missing, it shows 0.
     */
    private BroadcastReceiver mBatInfoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            txt_battery_per.setText(level + "%");
        }
    };

    /**
     * Draws one fence as a pulsing translucent ground overlay plus a static clickable circle, both
     * centred on the fence and tagged with its id. Nothing is drawn before the map is ready.
     */
    void showOnMapGeoFance(GeoModel model, boolean singleFence) {
        if (googleMap != null) {
            // For a single-fence view the map is cleared first and the camera is centred on the
            // fence. With false the fence is added on top of whatever is already drawn.
            if (singleFence) {
                googleMap.clear();
                cancelFenceAnimators();
            }

            GradientDrawable d = new GradientDrawable();
            d.setShape(GradientDrawable.OVAL);
            // The intrinsic size set here gives the 500×500 bitmap below.
            d.setSize(500, 500);
            d.setColor(0x555751FF);
            d.setStroke(5, Color.TRANSPARENT);
            Bitmap bitmap = Bitmap.createBitmap(d.getIntrinsicWidth(), d.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            d.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            d.draw(canvas);

            // The radius string is parsed as whole metres. A non-numeric value throws
            // NumberFormatException to the caller.
            int radius = Integer.parseInt(model.geo_radius);
            // The overlay width is given in metres and its height follows the image's aspect
            // ratio. A radius of 100 gives a disc 200 m across.
            GroundOverlay overlay = googleMap.addGroundOverlay(new GroundOverlayOptions()
                    .position(new LatLng(model.geo_location.getLatitude(), model.geo_location.getLongitude()), radius * 2).image(BitmapDescriptorFactory.fromBitmap(bitmap)));

            overlay.setTag(model.geo_id);
            if (singleFence)
                googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(model.geo_location.getLatitude(), model.geo_location.getLongitude()), 15));

            // pulsing overlay growing from the centre up to the fence radius
            ValueAnimator valueAnimator = new ValueAnimator();
            valueAnimator.setRepeatCount(ValueAnimator.INFINITE);
            valueAnimator.setRepeatMode(ValueAnimator.RESTART);
            // Only the animated fraction is read below, so the integer values mainly start the
            // animation running.
            valueAnimator.setIntValues(0, radius);
            valueAnimator.setDuration(1300);
            valueAnimator.setEvaluator(new IntEvaluator());
            valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    float animatedFraction = valueAnimator.getAnimatedFraction();
                    // The width grows from 0 to the full diameter every 1300 ms. At fraction 0.5
                    // with radius 100, the disc is 100 m wide, half its full size.
                    overlay.setDimensions(animatedFraction * radius * 2);
                }
            });
            valueAnimator.start();
            // Kept so that addMarkerInMap, a single-fence redraw or onDestroy can cancel it.
            fence_animators.add(valueAnimator);

            // The circle is the click target. Its tag is the geo_id that the circle click listener
            // looks up.
            googleMap.addCircle(new CircleOptions()
                    .center(new LatLng(model.geo_location.getLatitude(), model.geo_location.getLongitude()))
                    .radius(Integer.parseInt(model.geo_radius))
                    .strokeColor(Color.parseColor("#40D81B60"))
                    .fillColor(Color.parseColor("#40D81B60"))
                    .strokeWidth(2)
                    .clickable(true)).setTag(model.geo_id);

        }

    }

    /**
     * Centres the camera on the member at zoom 15. The map must be ready and the member's location
     * must be set.
     */
    void moveMap(MemberModel model) {
        ParseGeoPoint member_location = model.member_location;
        googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(member_location.getLatitude(),
                member_location.getLongitude()), 15));
    }

    /**
     * Centres the camera on the favourite place at zoom 15. The map must be ready.
     */
    void moveFavMap(FavouriteModel model) {
        ParseGeoPoint geoPoint = model.parseGeoPoint;
        googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(geoPoint.getLatitude(),
                geoPoint.getLongitude()), 15));
    }

    @OnClick(R.id.rel_circle)
    void onGeoFenceClick() {
        loadFragment(new OptionFragment(), "OptionFragment");
    }

    /**
     * Adds the fragment into frame_full without replacing anything and puts it on the back stack,
     * so Back removes it and the map stays underneath.
     */
    private void loadFragment(Fragment fragment, String name) {
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(R.id.frame_full, fragment, name);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * 1 sends the circles, 2 the geofences and 3 the favourites to the host's drawer adapters. A
     * null or empty list sends nothing. The host must be a MainActivity, otherwise the cast
     * throws.
     */
    public void showDrawer(int drawer) {
        if (drawer == 1) {
            if (list_groups != null && list_groups.size() > 0) {
                ((MainActivity) getActivity()).setGroupsAdapter(list_groups);
            }
        } else if (drawer == 2) {
            if (geoFence_list != null && geoFence_list.size() > 0) {
                ((MainActivity) getActivity()).setGeoFenceAdapter(geoFence_list);
            }
        } else if (drawer == 3) {
            if (list_favourite_places != null && list_favourite_places.size() > 0) {
                ((MainActivity) getActivity()).setPlaceAdapter(list_favourite_places);
            }
        }
    }
}
