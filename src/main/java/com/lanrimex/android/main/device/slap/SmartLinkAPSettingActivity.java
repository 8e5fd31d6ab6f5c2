/*
 * Builds the preference screen in code from four text fields, each bound to a KeyFormatter key
 * with its default. addPreference gives every field its own EditPreferenceClickListener. For the
 * port field, the activity then replaces that listener with itself, so a port click runs
 * PortPreferenceClickListener first and then the port's own EditPreferenceClickListener. Each
 * field's summary shows its stored text.
 */
package com.lanrimex.android.main.device.slap;

import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.text.InputType;

import com.lanrimex.android.R;

/**
 * The plug's access-point settings: its Wi-Fi name and password, and its address and port on
 * that network (read through KeyFormatter). Each change is saved after a confirmation; the port
 * takes only 0 to 65535.
 */
public class SmartLinkAPSettingActivity extends PreferenceActivity implements Preference.OnPreferenceClickListener {
    EditTextPreference portPreference;
    PortInputWatcher portWatcher;
    private EditPreferenceClickListener portEditListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.title_ap_settings);
        PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(this);
        setPreferenceScreen(screen);
        addPreference(screen, KeyFormatter.KEY_AP_SSID, R.string.ap_name, KeyFormatter.DEFAULT_AP_SSID);
        addPreference(screen, KeyFormatter.KEY_AP_PASSWORD, R.string.ap_password, "");
        addPreference(screen, KeyFormatter.KEY_MODULE_ADDRESS, R.string.module_address, KeyFormatter.DEFAULT_MODULE_ADDRESS);
        // This field's click listener from addPreference is replaced by this activity below.
        portPreference = addPreference(screen, KeyFormatter.KEY_MODULE_PORT, R.string.module_port, KeyFormatter.DEFAULT_MODULE_PORT);
        portPreference.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
        // A separate listener is needed here because setting the activity as click listener drops
        // the one addPreference attached.
        portEditListener = new EditPreferenceClickListener(this, portPreference);
        portPreference.setOnPreferenceClickListener(this);
    }

    private EditTextPreference addPreference(PreferenceScreen screen, String key, int title, String defaultValue) {
        EditTextPreference preference = new EditTextPreference(this);
        preference.setKey(key);
        preference.setTitle(title);
        preference.setDialogTitle(title);
        // The default is set before the field is added to the screen, because adding it is what
        // loads the stored text, or this default when nothing is stored.
        preference.setDefaultValue(defaultValue);
        screen.addPreference(preference);
        preference.setOnPreferenceClickListener(new EditPreferenceClickListener(this, preference));
        // Runs after adding, so the summary shows the loaded text.
        applyPreference(preference);
        return preference;
    }

    /** The port's dialog gets both the confirmation and the range check. */
    @Override
    public boolean onPreferenceClick(Preference preference) {
        // A new PortPreferenceClickListener is made on every click and its return value is
        // ignored. The click result comes from the port's edit listener.
        new PortPreferenceClickListener(this).onPreferenceClick(preference);
        return portEditListener.onPreferenceClick(preference);
    }

    /**
     * Copies the field's current text into its summary. It has to run again after the text changes
     * to keep the summary current.
     */
    void applyPreference(EditTextPreference preference) {
        preference.setSummary(preference.getText());
    }
}
