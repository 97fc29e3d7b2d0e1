/*
 * Lets the user place a circular fence on a map and save it to the Parse class Geofence_Master,
 * either as a new object or as changes to an existing one. onCreateView binds the views, starts
 * the map view and, in edit mode, fills the form from the model; initView then wires the radius
 * bar and, once the map is ready, draws a marker and circle at the starting point. Tapping the map
 * moves both and writes the tapped coordinates into the latitude and longitude fields. The create
 * button saves what the name, coordinate, radius text and switch hold. After a successful save it
 * refreshes the screen tagged "GeoFragment" and returns to it.
 */
package com.beldemex.iseeu.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.beldemex.iseeu.R;
import com.beldemex.iseeu.helper.MyProgressDailog;
import com.beldemex.iseeu.helper.SecurePreferences;
import com.beldemex.iseeu.helper.ToastMessages;
import com.beldemex.iseeu.model.GeoModel;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseGeoPoint;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.SaveCallback;

public class AddGeoFragment extends Fragment {

    /**
     * Filled by ButterKnife.bind in onCreateView. They stay null when the screen closes itself
     * before binding, which is why the lifecycle methods check mapView.
     */
    @BindView(R.id.mapView)
    MapView mapView;

    @BindView(R.id.txt_max)
    TextView txt_max;

    @BindView(R.id.seek_radius)
    SeekBar seek_radius;

    @BindView(R.id.edt_latitude)
    EditText edt_latitude;

    @BindView(R.id.edt_longitude)
    EditText edt_longitude;

    @BindView(R.id.edt_name)
    EditText edt_name;

    @BindView(R.id.show_switch)
    Switch show_switch;

    @BindView(R.id.txt_header)
    TextView txt_header;

    @BindView(R.id.btn_create)
    Button btn_create;

    /**
     * The marker and circle drawn last; each map tap replaces both. current_circle is null until
     * the map is ready.
     */
    Marker marker;
    Circle current_circle;

    /**
     * Set in onMapReady and null before it.
     */
    private GoogleMap googleMap;

    /**
     * Null opens a new fence at the stored location; a model with geo_id opens edit mode, and the
     * update is written back into this same object.
     */
    GeoModel geoModel;

    /**
     * Used when the system re-creates the screen, which leaves geoModel null; onCreateView handles
     * that case.
     */
    public AddGeoFragment() {
    }

    /**
     * A model with a geo_id opens the screen in edit mode. Otherwise the screen opens in create
     * mode, centred on the model's location if one is given.
     */
    public AddGeoFragment(GeoModel geoModel) {
        this.geoModel = geoModel;
        if (geoModel != null) {
            // Marks a screen opened with a model, which cannot be rebuilt without it.
            Bundle bundle = new Bundle();
            bundle.putBoolean("has_model", true);
            setArguments(bundle);
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Re-created by the system without the model it was opened with: close, the screens below
        // reload their own. Without a model this is a new fence and is rebuilt as one.
        if (geoModel == null && getArguments() != null && getArguments().getBoolean("has_model")) {
            getFragmentManager().popBackStack();
            return null;
        }
        View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.add_geo_fragment, null);
        ButterKnife.bind(this, rootView);
        // The map view gets no lifecycle calls of its own, so they are forwarded here and in the
        // overrides below; onCreate must run before getMapAsync in initView. Any failure is only
        // printed, so the form still opens.
        try {
            mapView.onCreate(savedInstanceState);
            mapView.onResume();
            MapsInitializer.initialize(getActivity());
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (geoModel != null && geoModel.geo_id != null) {
            txt_header.setText(getResources().getString(R.string.editgeofence));
            btn_create.setText(getResources().getString(R.string.editgeofence));
            // The radius is stored as text. The bar's listener is attached only later in initView,
            // so this call does not update txt_max, which is set directly on the next line.
            seek_radius.setProgress(Integer.parseInt(geoModel.geo_radius));
            txt_max.setText(geoModel.geo_radius);
            edt_name.setText(geoModel.geo_name);
            // Only "1", in any case, turns the switch on.
            if (geoModel.geo_show_on_map.equalsIgnoreCase("1")) {
                show_switch.setChecked(true);
            } else {
                show_switch.setChecked(false);
            }
        }

        // Runs after the form is filled, so the circle drawn when the map is ready takes the
        // model's radius from txt_max.
        initView();

        return rootView;
    }

    // The map view follows this screen's lifecycle; it is null when the screen closed itself.
    @Override
    public void onResume() {
        super.onResume();
        if (mapView != null) {
            mapView.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mapView != null) {
            mapView.onPause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mapView != null) {
            mapView.onDestroy();
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (mapView != null) {
            mapView.onLowMemory();
        }
    }

    /**
     * Leaves without saving anything.
     */
    @OnClick(R.id.img_back)
    void goBack() {
        getFragmentManager().popBackStack();
    }

    /**
     * Attaches the radius listener and asks for the map; every map step waits for onMapReady.
     */
    public void initView() {
        seek_radius.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // txt_max is the one source of the radius: the circles and both save paths read it
                // back, so progress 150 gives the text "150" and a 150 m circle.
                txt_max.setText("" + progress);
                // Moving the bar resizes the circle live without redrawing the marker. Before the
                // map is ready there is no circle yet; it is drawn later with the radius in txt_max.
                if (current_circle != null) {
                    current_circle.setRadius(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        mapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(final GoogleMap googleMap) {
                AddGeoFragment.this.googleMap = googleMap;
                // Removes any marker or circle still on the map before the starting ones are
                // added.
                AddGeoFragment.this.googleMap.clear();
                googleMap.getUiSettings().setMapToolbarEnabled(false);

                // An empty "map_type" preference or "road" in any case gives the normal map; any
                // other value gives hybrid.
                if (SecurePreferences.getStringPreference(getActivity(), "map_type").isEmpty() || SecurePreferences.getStringPreference(getActivity(), "map_type").equalsIgnoreCase("road")) {
                    googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                } else {
                    googleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                }

                LatLng latLng;
                // Without a model the start is the location stored under the preference keys
                // "latitude" and "logitude".
                if (geoModel == null) {
                    latLng = new LatLng(Double.parseDouble(SecurePreferences.getStringPreference(getActivity(), "latitude")), Double.parseDouble(SecurePreferences.getStringPreference(getActivity(), "logitude")));

                } else {
                    latLng = new LatLng(geoModel.geo_location.getLatitude(), geoModel.geo_location.getLongitude());
                }
                // The start is written into the fields that save reads, so saving without a tap
                // keeps this point. Typing in the fields does not move the marker.
                edt_latitude.setText(latLng.latitude + "");
                edt_longitude.setText(latLng.longitude + "");
                marker = googleMap.addMarker(new MarkerOptions().position(latLng));

                // Zoom 19 shows the area close up, at street level.
                googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 19.0f));

                // The radius comes from txt_max, so "100" draws a circle of 100 m around the
                // marker.
                current_circle = googleMap.addCircle(new CircleOptions()
                        .center(latLng)
                        .radius(Integer.parseInt(txt_max.getText().toString()))
                        .strokeColor(Color.BLACK)
                        .fillColor(0x22f2bbf4)
                        .strokeWidth(2));
                googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                    @Override
                    public void onMapClick(LatLng latLng) {
                        // Clearing drops the old marker and circle so only the tapped point is
                        // shown; the new ones replace the fields that the radius bar resizes.
                        googleMap.clear();
                        edt_latitude.setText(latLng.latitude + "");
                        edt_longitude.setText(latLng.longitude + "");
                        marker = googleMap.addMarker(new MarkerOptions().position(latLng));
                        googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 19.0f));

                        current_circle = googleMap.addCircle(new CircleOptions()
                                .center(latLng)
                                .radius(Integer.parseInt(txt_max.getText().toString()))
                                .strokeColor(Color.BLACK)
                                .fillColor(0x22f2bbf4)
                                .strokeWidth(2));
                    }
                });


            }
        });

    }


    /**
     * The mode is chosen by the button text: the create string saves a new object, and anything
     * else, such as the edit text set in onCreateView, updates the object with geoModel.geo_id.
     * Nothing happens when validation fails.
     */
    @OnClick(R.id.btn_create)
    void createGeofance() {
        if (validation()) {
            if (btn_create.getText().toString().equalsIgnoreCase(getResources().getString(R.string.creategeofence))) {
                // This local model shadows the field and only gathers the values to save.
                final GeoModel geoModel = new GeoModel();
                geoModel.geo_name = edt_name.getText().toString();
                geoModel.geo_radius = txt_max.getText().toString();
                geoModel.geo_user_id = SecurePreferences.getStringPreference(getActivity(), "users_id");
                if (show_switch.isChecked()) {
                    geoModel.geo_show_on_map = "1";
                } else {
                    geoModel.geo_show_on_map = "0";
                }

                ParseObject geofance = new ParseObject("Geofence_Master");
                geofance.put("geo_name", geoModel.geo_name);
                // The coordinates are parsed from the text fields at save time; validation has
                // already refused text that is not a valid latitude and longitude.
                geofance.put("geo_location", new ParseGeoPoint(Double.valueOf(edt_latitude.getText().toString().trim()), Double.valueOf(edt_longitude.getText().toString().trim())));
                geofance.put("geo_radius", geoModel.geo_radius);
                geofance.put("geo_user_id", SecurePreferences.getStringPreference(getActivity(), "users_id"));
                geofance.put("geo_show_on_map", geoModel.geo_show_on_map);
                // The save runs off the main thread; the callback comes back on it.
                geofance.saveInBackground(new SaveCallback() {
                    @Override
                    public void done(ParseException e) {
                        // The callback can run after this fragment has been detached, when
                        // getActivity() and getFragmentManager() return null.
                        if (!isAdded()) {
                            return;
                        }
                        if (e == null) {
                            Toast.makeText(getActivity(), "Geo Fancing Created Successfully", Toast.LENGTH_LONG).show();
                            // The list screen is refreshed and this screen closed only when a
                            // fragment tagged "GeoFragment" is found; otherwise the screen stays
                            // open after the message.
                            Fragment geo = getFragmentManager().findFragmentByTag("GeoFragment");
                            if (geo != null) {
                                GeoFragment geoFragment = (GeoFragment) geo;
                                geoFragment.initView();
                                getFragmentManager().popBackStack();
                            }
                        } else {
                            Toast.makeText(getActivity(), "Geo Fancing Not Created", Toast.LENGTH_LONG).show();
                        }
                    }
                });
            } else {
                // The progress dialog appears only in edit mode. Every callback branch below hides
                // it while this screen is still shown.
                MyProgressDailog.showProgressDailog(getActivity());
                // Read now, as the callbacks below can run after this fragment has been detached.
                final String users_id = SecurePreferences.getStringPreference(getActivity(), "users_id");
                ParseQuery<ParseObject> parseQuery = ParseQuery.getQuery("Geofence_Master");
                // The existing object is fetched by its id first and then changed and saved, so
                // only the five keys below are overwritten.
                parseQuery.getInBackground(geoModel.geo_id, new GetCallback<ParseObject>() {
                    @Override
                    public void done(ParseObject object, ParseException e) {
                        if (e == null) {
                            // The form is read when the fetch returns, not at the click, so edits
                            // made in between are saved.
                            geoModel.geo_name = edt_name.getText().toString();
                            geoModel.geo_radius = txt_max.getText().toString();
                            geoModel.geo_location = new ParseGeoPoint(Double.valueOf(edt_latitude.getText().toString().trim()), Double.valueOf(edt_longitude.getText().toString().trim()));
                            geoModel.geo_user_id = users_id;
                            if (show_switch.isChecked()) {
                                geoModel.geo_show_on_map = "1";
                            } else {
                                geoModel.geo_show_on_map = "0";
                            }

                            object.put("geo_name", geoModel.geo_name);
                            object.put("geo_location", geoModel.geo_location);
                            object.put("geo_radius", geoModel.geo_radius);
                            object.put("geo_user_id", users_id);
                            object.put("geo_show_on_map", geoModel.geo_show_on_map);
                            object.saveInBackground(new SaveCallback() {
                                @Override
                                public void done(ParseException e) {
                                    if (!isAdded()) {
                                        return;
                                    }
                                    if (e == null) {
                                        MyProgressDailog.hideProgressDailog();
                                        ToastMessages.showToast(getActivity(), "Successfully Update Radius");
                                        // Same return path as in create mode: refresh the list
                                        // screen, then close this one.
                                        Fragment geo = getFragmentManager().findFragmentByTag("GeoFragment");
                                        if (geo != null) {
                                            GeoFragment geoFragment = (GeoFragment) geo;
                                            geoFragment.initView();
                                            getFragmentManager().popBackStack();
                                        }
                                    } else {
                                        ToastMessages.showToast(getActivity(), e.getMessage());
                                        MyProgressDailog.hideProgressDailog();
                                    }
                                }
                            });
                        } else if (isAdded()) {
                            ToastMessages.showToast(getActivity(), e.getMessage());
                            MyProgressDailog.hideProgressDailog();
                        }
                    }
                });
            }
        }

    }


    /**
     * A non-blank name and a latitude and longitude that make a valid ParseGeoPoint are required.
     * The radius is not checked.
     */
    private boolean validation() {
        // A blank name is refused without a message.
        if (edt_name.getText().toString().trim().isEmpty()) {
            return false;
        }
        // NumberFormatException from Double.valueOf is a subclass of IllegalArgumentException, so
        // this one catch covers both parse failures and the ParseGeoPoint range check; latitude
        // 95, for example, is refused.
        try {
            new ParseGeoPoint(Double.valueOf(edt_latitude.getText().toString().trim()), Double.valueOf(edt_longitude.getText().toString().trim()));
        } catch (IllegalArgumentException e) {
            // Text that is not a number, or a number out of range, is refused here.
            ToastMessages.showToast(getActivity(), "Please enter a valid latitude and longitude");
            return false;
        }
        return true;
    }
}
