/*
 * Shows the TV settings layout and reports the settings screen name to Firebase Analytics each
 * time the activity resumes.
 */
package net.syvonix.loolookids.ui.settings;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import net.syvonix.groovy.R;
import net.syvonix.loolookids.ui.LooLooTVActivity;

/**
 * TV version of the settings screen.
 */
public final class SettingsTVActivity extends LooLooTVActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_tv);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reporting here rather than in onCreate logs the screen again whenever the user returns
        // to it.
        FirebaseAnalytics.getInstance(this).setCurrentScreen(this, getString(R.string.fb_screen_settings), null);
    }
}
