/*
 * Shows the main screen only when a saved login flag is set, and otherwise hands off to
 * LoginActivity and finishes. The left drawer is built from two parallel arrays, and a row's index
 * is passed to openMenu, which swaps in one screen fragment. Fragments fill the right drawer by
 * calling setGroupsAdapter, setGeoFenceAdapter or setPlaceAdapter, each of which rebuilds the rows
 * and opens the drawer. A right-drawer click opens a fresh MapFragment set up for that row; for
 * circles it reads list_groups, which only setGroupsAdapter fills. Location permission controls
 * whether NotificationService is started.
 */
package com.beldemex.iseeu;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.beldemex.iseeu.fragments.FavouriteFragment;
import com.beldemex.iseeu.fragments.GeoFragment;
import com.beldemex.iseeu.fragments.GroupTabFrag;
import com.beldemex.iseeu.fragments.LogsFragment;
import com.beldemex.iseeu.fragments.MapFragment;
import com.beldemex.iseeu.fragments.SettingFragment;
import com.beldemex.iseeu.helper.Constans;
import com.beldemex.iseeu.helper.MyProgressDailog;
import com.beldemex.iseeu.helper.SecurePreferences;
import com.beldemex.iseeu.model.DrawerModel;
import com.beldemex.iseeu.model.FavouriteModel;
import com.beldemex.iseeu.model.GeoModel;
import com.beldemex.iseeu.model.ViewCircleModel;
import com.beldemex.iseeu.service.NotificationService;

import java.util.ArrayList;
import java.util.List;

/**
 * Main screen: left drawer menu, right drawer of circles, geofences or places shown on the map.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Ties the permission result back to checkLocationPermission; onRequestPermissionsResult
     * ignores results with any other request code.
     */
    private static final int LOCATION_REQUEST_CODE = 101;

    @BindView(R.id.drawer_layout)
    DrawerLayout drawer_layout;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.app_bar)
    View app_bar;
    @BindView(R.id.rec_left_drawer)
    RecyclerView rec_left_drawer;
    @BindView(R.id.rec_right_drawer)
    RecyclerView rec_right_drawer;
    @BindView(R.id.adView)
    AdView adView;

    /**
     * Circles last passed to setGroupsAdapter. The rows are built in the same order, so a click at
     * position n reads the circle id of entry n.
     */
    private List<ViewCircleModel> list_groups;

    /**
     * Index i of menu_titles pairs with index i of menu_images and is the position openMenu
     * receives, so both arrays must keep the same length and the order of openMenu's branches.
     * Indices 1, 2 and 3 of menu_images are reused as the icons for circle, geofence and place
     * rows.
     */
    private final int[] menu_titles = {R.string.drawer_map, R.string.drawer_groups, R.string.drawer_geofences,
            R.string.drawer_favourites, R.string.drawer_logs, R.string.drawer_settings};
    private final int[] menu_images = {android.R.drawable.ic_menu_mapmode, android.R.drawable.ic_menu_myplaces,
            android.R.drawable.ic_menu_compass, android.R.drawable.ic_menu_agenda,
            android.R.drawable.ic_menu_recent_history, android.R.drawable.ic_menu_preferences};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without the saved login flag the activity finishes before inflating a layout; the return
        // keeps onCreate from binding views that were never set.
        if (!SecurePreferences.getBooleanPreference(this, "is_login", false)) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
            return;
        }
        Constans.loadLanguage(this);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        // Links the toolbar's home button to the left drawer; syncState makes the icon match the
        // drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer_layout, toolbar,
                R.string.drawer_open, R.string.drawer_close);
        drawer_layout.addDrawerListener(toggle);
        toggle.syncState();

        rec_left_drawer.setLayoutManager(new LinearLayoutManager(this));
        rec_right_drawer.setLayoutManager(new LinearLayoutManager(this));
        List<DrawerModel> menu = new ArrayList<>();
        for (int i = 0; i < menu_titles.length; i++) {
            menu.add(drawerRow(menu_images[i], getResources().getString(menu_titles[i])));
        }
        // Type 0 marks these rows as menu entries, so a click goes to openMenu with the row's
        // position.
        rec_left_drawer.setAdapter(new DrawerAdapter(menu, 0));

        adView.loadAd(new AdRequest.Builder().build());
        checkLocationPermission();

        // On recreation the fragment manager restores the shown fragment itself, so loading only
        // on a first start avoids adding a second copy.
        if (savedInstanceState == null) {
            // The geofence notification opens the logs; otherwise the map.
            openMenu(getIntent().getBooleanExtra("is_geo", false) ? 4 : 0);
        }
    }

    private void checkLocationPermission() {
        // When the permission is already held the service starts at once. Otherwise it starts only
        // from onRequestPermissionsResult if the user grants it, so a denial leaves it stopped.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            startLocationService();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, LOCATION_REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is read, because a single permission was requested; an empty
        // array, which an interrupted request gives, skips the start.
        if (requestCode == LOCATION_REQUEST_CODE && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startLocationService();
        }
    }

    private void startLocationService() {
        Intent startIntent = new Intent(this, NotificationService.class);
        startIntent.setAction("start_foreground");
        startService(startIntent);
    }

    /**
     * Maps a left-drawer position to a new screen fragment and the tag it is loaded under: 0 map,
     * 1 groups, 2 geofences, 3 favourites, 4 logs, and 5 or any other value settings. A new
     * instance is made on every call, so reopening an entry rebuilds that screen.
     */
    private void openMenu(int position) {
        Fragment fragment;
        String tag;
        if (position == 0) {
            fragment = new MapFragment();
            tag = "MapFragment";
        } else if (position == 1) {
            fragment = new GroupTabFrag();
            tag = "GroupTabFrag";
        } else if (position == 2) {
            fragment = new GeoFragment();
            tag = "GeoFragment";
        } else if (position == 3) {
            fragment = new FavouriteFragment();
            tag = "FavouriteFragment";
        } else if (position == 4) {
            fragment = new LogsFragment();
            tag = "LogsFragment";
        } else {
            fragment = new SettingFragment();
            tag = "SettingFragment";
        }
        MyProgressDailog.loadFragment(getSupportFragmentManager(), fragment, tag);
    }

    /**
     * Stores the list before building rows so that a later type-1 click can look up the circle at
     * the clicked position; each row gets the groups icon and the circle name.
     */
    public void setGroupsAdapter(List<ViewCircleModel> list) {
        list_groups = list;
        List<DrawerModel> rows = new ArrayList<>();
        for (ViewCircleModel model : list) {
            rows.add(drawerRow(menu_images[1], model.circle_name));
        }
        showRightDrawer(rows, 1);
    }

    /**
     * Geofence rows keep no model, only their position, which onDrawerItemClick passes on as the
     * map's geoPosition.
     */
    public void setGeoFenceAdapter(List<GeoModel> list) {
        List<DrawerModel> rows = new ArrayList<>();
        for (GeoModel model : list) {
            rows.add(drawerRow(menu_images[2], model.geo_name));
        }
        showRightDrawer(rows, 2);
    }

    /**
     * As with geofences, the clicked position becomes the map's favPosition, so row order follows
     * the order of list.
     */
    public void setPlaceAdapter(List<FavouriteModel> list) {
        List<DrawerModel> rows = new ArrayList<>();
        for (FavouriteModel model : list) {
            rows.add(drawerRow(menu_images[3], model.fav_title));
        }
        showRightDrawer(rows, 3);
    }

    /**
     * A new adapter replaces the previous one, so the right drawer shows only the last list given,
     * and the drawer opens at the end edge straight away.
     */
    private void showRightDrawer(List<DrawerModel> rows, int type) {
        rec_right_drawer.setAdapter(new DrawerAdapter(rows, type));
        drawer_layout.openDrawer(GravityCompat.END);
    }

    private DrawerModel drawerRow(int image_id, String item_name) {
        DrawerModel model = new DrawerModel();
        model.image_id = image_id;
        model.item_name = item_name;
        return model;
    }

    /**
     * type 0 is the menu; 1 a circle, 2 a geofence and 3 a place, each shown on a new map.
     */
    private void onDrawerItemClick(int type, int position) {
        // Both drawers close first, whichever one held the clicked row.
        drawer_layout.closeDrawers();
        if (type == 0) {
            openMenu(position);
            return;
        }
        // A new MapFragment is built for every click, so flags from an earlier selection never
        // carry over.
        MapFragment mapFragment = new MapFragment();
        if (type == 1) {
            // For a circle no field on the fragment is set; the choice reaches the map only
            // through this saved preference, taken from the circle at the same position in
            // list_groups.
            SecurePreferences.savePreferences(this, "ALWAYS_CIRCLE_ID", list_groups.get(position).circle_id);
        } else if (type == 2) {
            mapFragment.showsingleGeo = true;
            mapFragment.geoPosition = position;
        } else {
            mapFragment.showFavourite = true;
            mapFragment.favPosition = position;
        }
        MyProgressDailog.loadFragment(getSupportFragmentManager(), mapFragment, "MapFragment");
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer on either side and leaves the screen only when both are
        // closed.
        if (drawer_layout.isDrawerOpen(GravityCompat.START) || drawer_layout.isDrawerOpen(GravityCompat.END)) {
            drawer_layout.closeDrawers();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * One adapter class serves both drawers; type records which list the rows came from and is
     * passed, with the row position, to onDrawerItemClick.
     */
    class DrawerAdapter extends RecyclerView.Adapter<DrawerAdapter.ItemHolder> {
        List<DrawerModel> list;
        int type;

        DrawerAdapter(List<DrawerModel> list, int type) {
            this.list = list;
            this.type = type;
        }

        @Override
        public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(MainActivity.this).inflate(R.layout.row_drawer, parent, false);
            return new ItemHolder(v);
        }

        @Override
        public void onBindViewHolder(final ItemHolder holder, final int position) {
            holder.img_drawer.setImageResource(list.get(position).image_id);
            holder.txt_drawer.setText(list.get(position).item_name);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onDrawerItemClick(type, position);
                }
            });
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        class ItemHolder extends RecyclerView.ViewHolder {
            ImageView img_drawer;
            TextView txt_drawer;

            /**
             * Views are looked up once per holder and reused as rows are recycled.
             */
            ItemHolder(View itemView) {
                super(itemView);
                img_drawer = itemView.findViewById(R.id.img_drawer);
                txt_drawer = itemView.findViewById(R.id.txt_drawer);
            }
        }
    }
}
