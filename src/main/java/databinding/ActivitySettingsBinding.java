/*
 * Binds the settings layout so the screen can reach its views without its own lookups. inflate
 * builds the view tree with no parent, and the private constructor finds every named view once and
 * keeps it in a public final field. The caller sets getRoot() as its content view, and the fields
 * then point into that same shown tree for as long as it lives. A second inflate makes a separate
 * tree with its own set of fields.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import net.syvonix.groovy.R;

/** View binding of R.layout.activity_settings. */
public final class ActivitySettingsBinding {

    private final RelativeLayout rootView;
    public final Button btClose;
    public final LinearLayout clLanguage;
    public final TextView ivMoreApps;
    public final LinearLayout llContent;
    public final Switch swAutoplay;
    public final Switch swDownload;
    public final Switch swHideLock;
    public final Switch swLock;
    public final Switch swRandomize;
    public final TextView tvDelete;
    public final TextView tvLanguage;
    public final TextView tvLanguageTitle;
    public final TextView tvRemoveAds;
    public final TextView tvSubscriptions;
    public final TextView tvSupport;
    public final TextView tvSupportTitle;
    public final TextView tvTitle;
    public final TextView tvUnhide;
    public final View vDownload;
    public final View vLanguage;
    public final View vRemoveAds;
    public final View vSubscriptions;
    public final View vUnhide;

    /**
     * findViewById searches the whole tree under the root, the root included; an id absent from
     * the layout leaves its field null, and nothing here checks for that.
     */
    private ActivitySettingsBinding(RelativeLayout rootView) {
        this.rootView = rootView;
        btClose = rootView.findViewById(R.id.btClose);
        clLanguage = rootView.findViewById(R.id.clLanguage);
        ivMoreApps = rootView.findViewById(R.id.ivMoreApps);
        llContent = rootView.findViewById(R.id.llContent);
        swAutoplay = rootView.findViewById(R.id.swAutoplay);
        swDownload = rootView.findViewById(R.id.swDownload);
        swHideLock = rootView.findViewById(R.id.swHideLock);
        swLock = rootView.findViewById(R.id.swLock);
        swRandomize = rootView.findViewById(R.id.swRandomize);
        tvDelete = rootView.findViewById(R.id.tvDelete);
        tvLanguage = rootView.findViewById(R.id.tvLanguage);
        tvLanguageTitle = rootView.findViewById(R.id.tvLanguageTitle);
        tvRemoveAds = rootView.findViewById(R.id.tvRemoveAds);
        tvSubscriptions = rootView.findViewById(R.id.tvSubscriptions);
        tvSupport = rootView.findViewById(R.id.tvSupport);
        tvSupportTitle = rootView.findViewById(R.id.tvSupportTitle);
        tvTitle = rootView.findViewById(R.id.tvTitle);
        tvUnhide = rootView.findViewById(R.id.tvUnhide);
        vDownload = rootView.findViewById(R.id.vDownload);
        vLanguage = rootView.findViewById(R.id.vLanguage);
        vRemoveAds = rootView.findViewById(R.id.vRemoveAds);
        vSubscriptions = rootView.findViewById(R.id.vSubscriptions);
        vUnhide = rootView.findViewById(R.id.vUnhide);
    }

    public RelativeLayout getRoot() {
        return rootView;
    }

    public static ActivitySettingsBinding inflate(LayoutInflater inflater) {
        // With a null parent and attachToRoot false, the inflated root itself comes back
        // unattached, and its own layout_ attributes go unapplied; the cast throws
        // ClassCastException if the layout's top view is not a RelativeLayout.
        return new ActivitySettingsBinding((RelativeLayout) inflater.inflate(R.layout.activity_settings, null, false));
    }
}
