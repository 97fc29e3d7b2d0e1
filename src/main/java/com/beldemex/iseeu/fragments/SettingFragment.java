/*
 * Settings screen that reads and writes user preferences through SecurePreferences: language,
 * location accuracy, map type, location update delay, whether geofences show on the map, and the
 * notification tone. initView fills each control from the stored value before attaching its
 * listener. The language, accuracy and delay listeners use a flag to skip the first callback,
 * which the spinner fires for that initial value. A change to accuracy or delay stops and restarts
 * NotificationService so it runs with the new value. A language change restarts MainActivity.
 */
package com.beldemex.iseeu.fragments;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.beldemex.iseeu.MainActivity;
import com.beldemex.iseeu.R;
import com.beldemex.iseeu.helper.LocaleHelper;
import com.beldemex.iseeu.helper.SecurePreferences;
import com.beldemex.iseeu.service.NotificationService;

import java.util.ArrayList;
import java.util.List;

public class SettingFragment extends Fragment {
    @BindView(R.id.spinner_language)
    Spinner spinner_language;
    @BindView(R.id.spinner_accuracy)
    Spinner spinner_accuracy;
    @BindView(R.id.spinner_map)
    Spinner spinner_map;
    @BindView(R.id.spinner_location)
    Spinner spinner_location;
    @BindView(R.id.switch_geo)
    Switch switch_geo;
    @BindView(R.id.txt_ringtone)
    TextView txt_ringtone;

    List<String> language_list = new ArrayList<>();
    List<String> delay_list = new ArrayList<>();
    /**
     * Each flag starts false and is set by its listener's first callback, which is then skipped so
     * the initial selection is not handled as a user choice.
     */
    boolean is_first_delay, is_accuracy, is_firsttime;
    /**
     * The accuracy index the service was last started with, taking values 0 to 2 for low, medium
     * and high. It defaults to medium.
     */
    int current_position = 1;
    String chosenRingtone;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated without a parent, so layout params from the XML root are not
        // applied against the container.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.setting_fragment, null);
        ButterKnife.bind(this, view);
        initView();
        return view;
    }

    private void initView() {
        // Unknown or unset accuracy values fall back to medium, index 1, the same as an explicit
        // "medium".
        if (SecurePreferences.getStringLanguagePreference(getActivity(), "accuracy").equalsIgnoreCase("low")) {
            current_position = 0;
            spinner_accuracy.setSelection(0);
        } else if (SecurePreferences.getStringLanguagePreference(getActivity(), "accuracy").equalsIgnoreCase("medium")) {
            current_position = 1;
            spinner_accuracy.setSelection(1);
        } else if (SecurePreferences.getStringLanguagePreference(getActivity(), "accuracy").equalsIgnoreCase("high")) {
            current_position = 2;
            spinner_accuracy.setSelection(2);
        } else {
            current_position = 1;
            spinner_accuracy.setSelection(1);
        }

        // Only an empty value or "road" selects index 0. Any other stored value, such as "hybrid",
        // selects 1.
        if (!SecurePreferences.getStringPreference(getActivity(), "map_type").isEmpty() && !SecurePreferences.getStringPreference(getActivity(), "map_type").equalsIgnoreCase("road")) {
            spinner_map.setSelection(1);
        } else {
            spinner_map.setSelection(0);
        }

        if (SecurePreferences.getStringPreference(getActivity(), "ringtone_title").isEmpty()) {
            txt_ringtone.setText("Default Ringtone");
        } else {
            txt_ringtone.setText(SecurePreferences.getStringPreference(getActivity(), "ringtone_title"));
        }

        // Builds the language list before the adapter is created, so the saved language is the
        // first entry and is the initial selection.
        prepareLanguageArray(SecurePreferences.getStringLanguagePreference(getActivity(), "language"));
        prepareDelayArray();

        ArrayAdapter<String> languageAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, language_list);
        languageAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_language.setAdapter(languageAdapter);

        spinner_language.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (!is_firsttime) {
                    is_firsttime = true;
                } else {
                    // Matches by display text, not by position, because the order of the list
                    // depends on the saved language.
                    if (language_list.get(position).equalsIgnoreCase("English")) {
                        SecurePreferences.savePreferences(getActivity(), "language", "en");
                        LocaleHelper.setLocale(getActivity(), "en");
                    } else if (language_list.get(position).equalsIgnoreCase("\u05e2\u05b4\u05d1\u05e8\u05b4\u05d9\u05ea")) {
                        SecurePreferences.savePreferences(getActivity(), "language", "iw");
                        LocaleHelper.setLocale(getActivity(), "iw");
                    }
                    // After the locale is saved, the activity is closed and MainActivity is
                    // started fresh so its text is loaded in the new language.
                    getActivity().finish();
                    Intent i = new Intent(getActivity(), MainActivity.class);
                    startActivity(i);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spinner_accuracy.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (!is_accuracy) {
                    is_accuracy = true;
                } else {
                    // The preference is saved on every change. The service is restarted only when
                    // the new index differs from current_position, and current_position is then
                    // updated to that index.
                    if (position == 0) {
                        SecurePreferences.savePreferences(getActivity(), "accuracy", "low");
                        if (current_position != 0) {
                            stop_start_service();
                            current_position = 0;
                        }
                    } else if (position == 1) {
                        SecurePreferences.savePreferences(getActivity(), "accuracy", "medium");
                        if (current_position != 1) {
                            stop_start_service();
                            current_position = 1;
                        }
                    } else if (position == 2) {
                        SecurePreferences.savePreferences(getActivity(), "accuracy", "high");
                        if (current_position != 2) {
                            stop_start_service();
                            current_position = 2;
                        }
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // No first-call guard here, so the initial callback saves the index just shown. For
        // example, an empty "map_type" selects 0 and then saves "road".
        spinner_map.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    SecurePreferences.savePreferences(getActivity(), "map_type", "road");
                } else {
                    SecurePreferences.savePreferences(getActivity(), "map_type", "hybrid");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        ArrayAdapter<String> delayAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, delay_list);
        delayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_location.setAdapter(delayAdapter);

        spinner_location.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (!is_first_delay) {
                    is_first_delay = true;
                } else {
                    // The label is compared with each string resource to find its seconds value. A
                    // label that matches none saves nothing, but the service is still started or
                    // restarted below.
                    if (delay_list.get(position).equals(getResources().getString(R.string.sec_10))) {
                        SecurePreferences.savePreferences(getActivity(), "location_delay", 10);
                    } else if (delay_list.get(position).equals(getResources().getString(R.string.sec_20))) {
                        SecurePreferences.savePreferences(getActivity(), "location_delay", 20);
                    } else if (delay_list.get(position).equals(getResources().getString(R.string.sec_30))) {
                        SecurePreferences.savePreferences(getActivity(), "location_delay", 30);
                    } else if (delay_list.get(position).equals(getResources().getString(R.string.sec_40))) {
                        SecurePreferences.savePreferences(getActivity(), "location_delay", 40);
                    } else if (delay_list.get(position).equals(getResources().getString(R.string.sec_50))) {
                        SecurePreferences.savePreferences(getActivity(), "location_delay", 50);
                    } else if (delay_list.get(position).equals(getResources().getString(R.string.sec_60))) {
                        SecurePreferences.savePreferences(getActivity(), "location_delay", 60);
                    }
                    // If the service is not running it is only started, and there is nothing to
                    // stop. Otherwise it is stopped and restarted so it picks up the new delay.
                    if (!isMyServiceRunning(NotificationService.class)) {
                        Intent startIntent = new Intent(getActivity(), NotificationService.class);
                        startIntent.setAction("start_foreground");
                        getActivity().startService(startIntent);
                    } else {
                        stop_start_service();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Called after the adapter is set, so the index is valid. 60, the default, maps to index
        // 5; 10 maps to index 0.
        setCurrentDelay(SecurePreferences.getIntegerPreference(getActivity(), "location_delay", 60));

        // Switch state defaults to on when nothing is stored. It is set before the listener is
        // attached, so this does not trigger a save.
        if (SecurePreferences.getBooleanPreference(getActivity(), "geo_on_off_on_map", true)) {
            switch_geo.setChecked(true);
        } else {
            switch_geo.setChecked(false);
        }
        switch_geo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    SecurePreferences.savePreferences(getActivity(), "geo_on_off_on_map", true);
                } else {
                    SecurePreferences.savePreferences(getActivity(), "geo_on_off_on_map", false);
                }
            }
        });

    }

    @OnClick(R.id.txt_premium_features)
    public void onPremiumClick() {
        // add, not replace, keeps this screen underneath in frame_full. addToBackStack lets Back
        // remove the premium screen.
        getFragmentManager().beginTransaction().add(R.id.frame_full, new PremiumFeaturesFrag(), "PremiumFeaturesFrag").addToBackStack(null).commit();
    }

    /**
     * Stops NotificationService, then starts it again 1500 ms later with the "start_foreground"
     * action. The restart uses the application context taken now, so it still runs when the
     * screen was left within the 1500 ms.
     */
    private void stop_start_service() {
        // getActivity is read once here. The Runnable uses only the application context, which
        // outlives this fragment.
        final Context context = getActivity().getApplicationContext();
        getActivity().stopService(new Intent(getActivity(), NotificationService.class));
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent startIntent = new Intent(context, NotificationService.class);
                startIntent.setAction("start_foreground");
                context.startService(startIntent);
            }
        }, 1500);
    }

    private void stop_service() {
        getActivity().stopService(new Intent(getActivity(), NotificationService.class));
    }

    private void setCurrentDelay(int sec) {
        // Maps seconds to index by steps of ten, matching the order in prepareDelayArray: 10 gives
        // 0, 30 gives 2, 60 gives 5.
        spinner_location.setSelection((sec / 10) - 1);
    }

    /**
     * The list always holds two entries; only their order changes.
     */
    private void prepareLanguageArray(String lang) {
        // "iw" puts the other entry first. "en" and any other value, including empty (no saved
        // language, so English is shown), put English first.
        if (lang.equalsIgnoreCase("en")) {
            language_list.add("English");
            language_list.add("\u05e2\u05b4\u05d1\u05e8\u05b4\u05d9\u05ea");
        } else if (lang.equalsIgnoreCase("iw")) {
            language_list.add("\u05e2\u05b4\u05d1\u05e8\u05b4\u05d9\u05ea");
            language_list.add("English");
        } else {
            language_list.add("English");
            language_list.add("\u05e2\u05b4\u05d1\u05e8\u05b4\u05d9\u05ea");
        }
    }

    /**
     * The order here fixes the index-to-seconds mapping that setCurrentDelay relies on.
     */
    private void prepareDelayArray() {
        delay_list.add(getResources().getString(R.string.sec_10));
        delay_list.add(getResources().getString(R.string.sec_20));
        delay_list.add(getResources().getString(R.string.sec_30));
        delay_list.add(getResources().getString(R.string.sec_40));
        delay_list.add(getResources().getString(R.string.sec_50));
        delay_list.add(getResources().getString(R.string.sec_60));
    }

    private boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for all running services. The match is on the fully qualified
        // class name, so a service from another package with the same simple name is not counted.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    @OnClick(R.id.txt_ringtone)
    void pickRington() {
        Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
        // Lists notification sounds with nothing preselected. Request code 5 is the one
        // onActivityResult checks.
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, "Select Tone");
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, (Uri) null);
        startActivityForResult(intent, 5);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == 5) {
            // A null URI leaves the saved tone and its label unchanged.
            Uri uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);

            if (uri != null) {
                Ringtone ringtone = RingtoneManager.getRingtone(getActivity(), uri);
                String sound_title = ringtone.getTitle(getActivity());
                // The URI string and the tone's display title are stored separately. The title is
                // what initView shows next time, and the URI identifies the tone to play.
                chosenRingtone = uri.toString();
                SecurePreferences.savePreferences(getActivity(), "ringtone", chosenRingtone);
                SecurePreferences.savePreferences(getActivity(), "ringtone_title", sound_title);
                txt_ringtone.setText(sound_title);
            }
        }
    }
}
