// Stand-in for leanback-preference's preference fragment, which the registries here do not serve:
// a PreferenceFragmentCompat whose title goes to the host activity and whose navigation callbacks
// go to the LeanbackSettingsFragmentCompat that holds it.
package androidx.leanback.preference;

import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceFragmentCompat;

public abstract class LeanbackPreferenceFragmentCompat extends PreferenceFragmentCompat {

    /**
     * Sets the host activity's title, unlike leanback, which writes the title into the fragment's
     * own decor title view.
     */
    public void setTitle(CharSequence title) {
        if (getActivity() != null) {
            getActivity().setTitle(title);
        }
    }

    @Override
    public Fragment getCallbackFragment() {
        return getParentFragment();
    }
}
