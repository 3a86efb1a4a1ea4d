// Stand-in for leanback-preference's settings fragment, which the registries here do not serve:
// it shows one preference fragment at a time in its own frame, built on androidx.preference.
package androidx.leanback.preference;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.preference.PreferenceFragmentCompat;

public abstract class LeanbackSettingsFragmentCompat extends Fragment
        implements PreferenceFragmentCompat.OnPreferenceStartFragmentCallback,
        PreferenceFragmentCompat.OnPreferenceStartScreenCallback {

    /**
     * Screens go into android.R.id.list_container here, while leanback inflates its own layout and
     * uses its settings_preference_fragment_container id.
     */
    private static final int CONTAINER = android.R.id.list_container;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The host may give the returned view its own id (a <fragment> tag does), so the screens
        // go into an inner frame.
        FrameLayout frame = new FrameLayout(inflater.getContext());
        FrameLayout screens = new FrameLayout(inflater.getContext());
        screens.setId(CONTAINER);
        frame.addView(screens);
        return frame;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            onPreferenceStartInitialScreen();
        }
    }

    /** Called once, when the first screen is to be shown through startPreferenceFragment. */
    public abstract void onPreferenceStartInitialScreen();

    /**
     * Shows the fragment; every one after the first goes on the back stack. Reordering is allowed
     * so that the fragment is added before it is created, as its onCreate expects.
     */
    public void startPreferenceFragment(Fragment fragment) {
        FragmentManager manager = getChildFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction()
                .setReorderingAllowed(true)
                .replace(CONTAINER, fragment);
        if (manager.findFragmentById(CONTAINER) != null) {
            transaction.addToBackStack(null);
        }
        transaction.commit();
    }
}
