/*
 * Binds the subscribe layout so a screen can reach its views without its own lookups. inflate
 * builds the tree detached from any parent, and the constructor finds each view once by id and
 * keeps it in a public final field. Ads, annual and monthly each get a FrameLayout, a LinearLayout
 * and an ImageView field, with price and trial texts beside them, and loadingOverlay and
 * progressLoading sit in the same tree. The caller sets getRoot() as its content view, and every
 * field then refers into that shown tree.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import net.syvonix.groovy.R;

/** View binding of R.layout.activity_subscribe. */
public final class ActivitySubscribeBinding {

    /**
     * Only the root is private; getRoot hands it out for setContentView.
     */
    private final ConstraintLayout rootView;
    public final LinearLayout adsColumn;
    public final FrameLayout adsOption;
    public final LinearLayout adsOptionBackground;
    public final FrameLayout annualOption;
    public final LinearLayout annualOptionBackground;
    public final Button btClose;
    public final Button btCta;
    public final ImageView ivAdsSelected;
    public final ImageView ivAnnualSelected;
    public final ImageView ivMonthlySelected;
    /**
     * Typed as a plain View, so only View members can be used on it without a cast.
     */
    public final View loadingOverlay;
    public final FrameLayout monthlyOption;
    public final LinearLayout monthlyOptionBackground;
    public final ProgressBar progressLoading;
    public final LinearLayout subscriptionColumn;
    public final TextView tvAdsLabel;
    public final TextView tvAdsPrice;
    public final TextView tvAnnualPrice;
    public final TextView tvBestDeal;
    public final TextView tvMessage;
    public final TextView tvMonthlyPrice;
    public final TextView tvPivacy;
    public final TextView tvRestore;
    public final TextView tvSubtitle;
    public final TextView tvTerms;
    public final TextView tvTitle;
    public final TextView tvTrialAnnually;
    public final TextView tvTrialMonthly;

    /**
     * Every lookup runs from the root down, so a view added to the layout needs both a field above
     * and a lookup here; an id missing from the layout leaves its field null.
     */
    private ActivitySubscribeBinding(ConstraintLayout rootView) {
        this.rootView = rootView;
        adsColumn = rootView.findViewById(R.id.adsColumn);
        adsOption = rootView.findViewById(R.id.adsOption);
        adsOptionBackground = rootView.findViewById(R.id.adsOptionBackground);
        annualOption = rootView.findViewById(R.id.annualOption);
        annualOptionBackground = rootView.findViewById(R.id.annualOptionBackground);
        btClose = rootView.findViewById(R.id.btClose);
        btCta = rootView.findViewById(R.id.btCta);
        ivAdsSelected = rootView.findViewById(R.id.ivAdsSelected);
        ivAnnualSelected = rootView.findViewById(R.id.ivAnnualSelected);
        ivMonthlySelected = rootView.findViewById(R.id.ivMonthlySelected);
        loadingOverlay = rootView.findViewById(R.id.loadingOverlay);
        monthlyOption = rootView.findViewById(R.id.monthlyOption);
        monthlyOptionBackground = rootView.findViewById(R.id.monthlyOptionBackground);
        progressLoading = rootView.findViewById(R.id.progressLoading);
        subscriptionColumn = rootView.findViewById(R.id.subscriptionColumn);
        tvAdsLabel = rootView.findViewById(R.id.tvAdsLabel);
        tvAdsPrice = rootView.findViewById(R.id.tvAdsPrice);
        tvAnnualPrice = rootView.findViewById(R.id.tvAnnualPrice);
        tvBestDeal = rootView.findViewById(R.id.tvBestDeal);
        tvMessage = rootView.findViewById(R.id.tvMessage);
        tvMonthlyPrice = rootView.findViewById(R.id.tvMonthlyPrice);
        tvPivacy = rootView.findViewById(R.id.tvPivacy);
        tvRestore = rootView.findViewById(R.id.tvRestore);
        tvSubtitle = rootView.findViewById(R.id.tvSubtitle);
        tvTerms = rootView.findViewById(R.id.tvTerms);
        tvTitle = rootView.findViewById(R.id.tvTitle);
        tvTrialAnnually = rootView.findViewById(R.id.tvTrialAnnually);
        tvTrialMonthly = rootView.findViewById(R.id.tvTrialMonthly);
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static ActivitySubscribeBinding inflate(LayoutInflater inflater) {
        // A null parent with attachToRoot false returns the inflated root itself; the cast fails
        // with ClassCastException if that root is not a ConstraintLayout.
        return new ActivitySubscribeBinding((ConstraintLayout) inflater.inflate(R.layout.activity_subscribe, null, false));
    }
}
