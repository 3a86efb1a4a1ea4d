/*
 * Shows subscription choices on a Leanback settings screen built from R.xml.subscribe. The outer
 * fragment creates the inner preference fragment with a resource and an optional root key in its
 * arguments, and it routes findPreference to that fragment. The inner fragment loads the
 * preferences, looks up the annual, monthly, free-with-ads, restore and privacy rows, observes
 * activity-scoped SubscribeViewModel data, and passes itself as the SubscribeViewBridge to a
 * SubscribePresenterImpl. Row clicks log an event and call the presenter. The bridge callbacks
 * fill in or hide rows, mostly through runnables posted to a Handler, and loading state is
 * mirrored to the host activity through SubscribeView.
 */
package net.syvonix.loolookids.ui.subscribe;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import androidx.fragment.app.FragmentActivity;
import androidx.leanback.preference.LeanbackPreferenceFragmentCompat;
import androidx.leanback.preference.LeanbackSettingsFragmentCompat;
import androidx.lifecycle.ViewModelProviders;
import androidx.preference.DialogPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceScreen;

import analytics.AnalyticsTracker;

import billing.SubscribeViewBridge;

import java.util.Objects;

import kotlin.text.StringsKt;

import net.syvonix.groovy.R;
import net.syvonix.loolookids.AppComponents;
import net.syvonix.loolookids.Repositories;
import net.syvonix.sharedbilling.model.SubscriptionDetail;

import repository.PurchaseRepository;

import util.ActivityHelper;
import util.StoreHelper;

public final class SubscribeTVFragment extends LeanbackSettingsFragmentCompat
        implements DialogPreference.TargetFragment {

    /**
     * Implemented by the host activity to show and hide its loading overlay. The inner fragment
     * forwards its own loading state here only when the activity implements this interface.
     */
    public interface SubscribeView {
        void showLoading();
        void hideLoading();
    }

    /**
     * Root preference fragment created in onPreferenceStartInitialScreen. findPreference reads
     * from it, so findPreference needs that call to have run first.
     */
    private SubscribePreferenceFragment preferenceFragment;

    public static final class SubscribePreferenceFragment extends LeanbackPreferenceFragmentCompat implements SubscribeViewBridge {

        /**
         * Created with the no-argument constructor, so it posts to the looper of the thread that
         * constructs the fragment. The draw callbacks and hideLoading use it to run row updates
         * later, in the order they were posted.
         */
        private final Handler handler = new Handler();
        private SubscribePresenter presenter;
        private SubscribePreference annualPreference;
        private SubscribePreference monthlyPreference;
        private SubscribePreference freeWithAdsPreference;
        private Preference restorePreference;
        /**
         * Host activity cast to SubscribeView, or null when the activity doesn't implement it. It
         * is only assigned when an activity is attached during onCreatePreferences.
         */
        private SubscribeView listener;
        private String pendingMessage;
        /**
         * Visibility that finishLoading restores. showLoading takes a snapshot of it, and a drawn
         * detail sets it to true, so a row drawn during loading becomes visible once loading ends.
         */
        private boolean annualActive;
        private boolean monthlyActive;
        private SubscribeViewModel viewModel;

        /**
         * The order matters here. Preferences are loaded before the rows are looked up, and the
         * rows are looked up before the observers and presenter that write to them are created. A
         * row that is missing from the resource, or is of another type, leaves its field null, and
         * every later use skips it.
         */
        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            Activity activity = getActivity();
            if (activity != null) {
                listener = activity instanceof SubscribeView ? (SubscribeView) activity : null;
            }

            // A null root loads the whole resource through addPreferencesFromResource(). Otherwise the resource is loaded
            // from that root. The arguments are always set by newPreferenceFragment.
            String root = getArguments().getString("root", null);
            int preferences = getArguments().getInt("preferenceResource");
            if (root == null) {
                addPreferencesFromResource(preferences);
            } else {
                setPreferencesFromResource(preferences, root);
            }

            Preference annual = findPreference(getString(R.string.subscription_annual_billed));
            annualPreference = annual instanceof SubscribePreference ? (SubscribePreference) annual : null;
            Preference monthly = findPreference(getString(R.string.subscription_monthly_billed));
            monthlyPreference = monthly instanceof SubscribePreference ? (SubscribePreference) monthly : null;
            Preference freeWithAds = findPreference(getString(R.string.subscription_free_with_ads));
            freeWithAdsPreference = freeWithAds instanceof SubscribePreference ? (SubscribePreference) freeWithAds : null;
            restorePreference = findPreference(getString(R.string.subscription_restore));
            Preference svPrivacy = findPreference(getString(R.string.subscription_privacy));
            if (svPrivacy != null) {
                svPrivacy.setSummary(buildPrivacyText());
            }

            FragmentActivity fragmentActivity = getActivity();
            // Without a host activity, this returns before the view model, observers and
            // presenter are created.
            if (fragmentActivity == null) {
                return;
            }

            // The view model is obtained from the activity, not the fragment, and the observers
            // use the activity as their lifecycle owner. LiveData therefore delivers values
            // according to the activity's lifecycle, including the current value once the activity
            // is started.
            viewModel = ViewModelProviders.of(fragmentActivity).get(SubscribeViewModel.class);
            viewModel.events().observe(fragmentActivity, event -> dispatchEvent(this, event));
            viewModel.pricingAvailable().observe(fragmentActivity, isFree -> onFreeModeChanged(this, isFree));

            // The screen title switches between the trial text and the no-trial text each time
            // trialAvailable changes.
            viewModel.trialAvailable().observe(fragmentActivity, isTrial ->
                    setTitle(getString(isTrial ? R.string.subscription_title : R.string.subscription_title_no_trial)));

            // The activity is read again when each value arrives rather than reusing
            // fragmentActivity. A null monetization type makes requireNonNull throw
            // NullPointerException.
            viewModel.monetization().observe(fragmentActivity, monetizationType -> {
                Activity current = getActivity();
                if (current != null) {
                    Objects.requireNonNull(monetizationType);
                    ActivityHelper.showMonetization(current, monetizationType);
                }
            });

            AnalyticsTracker tracker = AppComponents.INSTANCE.analyticsTracker(fragmentActivity);
            PurchaseRepository purchaseRepository = Repositories.INSTANCE.purchaseRepository(fragmentActivity);
            // Built last, once the rows and observers exist. It gets this fragment as its view
            // bridge and the same view model that the observers read.
            presenter = new SubscribePresenterImpl(this, tracker,
                purchaseRepository,
                viewModel,
                AppComponents.INSTANCE.premiumFlow(fragmentActivity));
        }

        /**
         * Compares the clicked key with the four row keys. The first three keys are resolved
         * through getActivity(), so they compare against null when the fragment is detached. Each
         * match logs an event through ActivityHelper and then calls the matching presenter method.
         * Every click, matched or not, still goes to super.
         */
        @Override
        public boolean onPreferenceTreeClick(Preference preference) {
            String key = preference.getKey();
            if (Objects.equals(key, getActivity() != null ? getActivity().getString(R.string.subscription_restore) : null)) {
                if (getActivity() != null) {
                    ActivityHelper.logEvent(getActivity(), R.string.fb_event_subscribe_restore);
                }
                presenter.restorePurchases();
            } else if (Objects.equals(key, getActivity() != null ? getActivity().getString(R.string.subscription_monthly_billed) : null)) {
                if (getActivity() != null) {
                    ActivityHelper.logEvent(getActivity(), R.string.fb_event_subscribe_month);
                }
                presenter.purchaseMonthly();
            } else if (Objects.equals(key, getActivity() != null ? getActivity().getString(R.string.subscription_annual_billed) : null)) {
                if (getActivity() != null) {
                    ActivityHelper.logEvent(getActivity(), R.string.fb_event_subscribe_year);
                }
                presenter.purchaseAnnual();
            } else if (Objects.equals(key, getString(R.string.subscription_free_with_ads))) {
                if (getActivity() != null) {
                    ActivityHelper.logEvent(getActivity(), R.string.fb_event_subscribe_click_ads);
                }
                if (getActivity() != null) {
                    ActivityHelper.logEvent(getActivity(), R.string.fb_event_subscribe_ads);
                }
                presenter.purchaseAds();
            }

            return super.onPreferenceTreeClick(preference);
        }

        private void setFreeMode(boolean isFree) {
            // Free mode sets both texts, capitalised. Otherwise the texts and billing period are
            // cleared. setVisible(isFree) is applied in both cases.
            if (isFree) {
                if (freeWithAdsPreference != null) {
                    freeWithAdsPreference.setTitle(StringsKt.capitalize(getString(R.string.subscription_free)));
                }
                if (freeWithAdsPreference != null) {
                    freeWithAdsPreference.setSummary(StringsKt.capitalize(getString(R.string.subscription_with_ads)));
                }
            } else {
                if (freeWithAdsPreference != null) {
                    freeWithAdsPreference.setTitle("");
                }
                if (freeWithAdsPreference != null) {
                    freeWithAdsPreference.setSummary("");
                }
                if (freeWithAdsPreference != null) {
                    freeWithAdsPreference.setBillingPeriod("");
                }
            }
            if (freeWithAdsPreference != null) {
                freeWithAdsPreference.setVisible(isFree);
            }
        }

        /**
         * isAdded is checked only when this is called. The posted update runs later, and
         * updateAnnualDetail swallows any exception it raises.
         */
        @Override
        public void drawAnnualSubscription(final SubscriptionDetail pi) {
            if (!isAdded()) {
                return;
            }

            final SubscribePreferenceFragment fragment = this;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    updateAnnualDetail(fragment, pi);
                }
            });
        }

        /**
         * A null detail hides the row. A non-null detail fills the title, the summary and the
         * price line, and it marks the row active for finishLoading.
         */
        private static void updateAnnualDetail(final SubscribePreferenceFragment f, SubscriptionDetail pi) {
            try {
                if (f.annualPreference != null) {
                    f.annualPreference.setVisible(pi != null);
                }

                if (pi != null) {
                    if (f.annualPreference != null) {
                        // A trial period of 0 or less passes null to setTitle and uses the plain price
                        // format. A positive period, e.g. 7, formats subscription_trial with 7 and
                        // uses the "after trial" price format.
                        f.annualPreference.setTitle(pi.getTrialPeriod() <= 0 ? null : f.getString(R.string.subscription_trial, pi.getTrialPeriod()));
                    }
                    if (f.annualPreference != null) {
                        f.annualPreference.setSummary(pi.getTrialPeriod() > 0 ? f.getString(R.string.subscription_annual_price_after, pi.getSubscriptionPrice()) : f.getString(R.string.subscription_annual_price, pi.getSubscriptionPrice()));
                    }
                    // This is the price line that SubscribePreference shows. Outside the Amazon
                    // store it is subscription_best_deal formatted with pi.getMonthPrice(). On
                    // Amazon it is the fixed subscription_best_deal_amazon text.
                    if (f.annualPreference != null) {
                        f.annualPreference.setAnnualPrice(!StoreHelper.INSTANCE.isAmazonStore() ? f.getString(R.string.subscription_best_deal, pi.getMonthPrice()) : f.getString(R.string.subscription_best_deal_amazon));
                    }
                    // The flag is only ever set to true here. A null detail leaves it as it was,
                    // even though setVisible(false) was applied.
                    f.annualActive = true;
                }
            } catch (Exception ignored) {

            }
        }

        @Override
        public void drawMonthlySubscription(final SubscriptionDetail pi) {
            if (!isAdded()) {
                return;
            }

            final SubscribePreferenceFragment fragment = this;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    updateMonthlyDetail(fragment, pi);
                }
            });
        }

        /**
         * Follows the same steps as updateAnnualDetail, using the monthly price strings and the
         * monthly flag.
         */
        private static void updateMonthlyDetail(final SubscribePreferenceFragment f, SubscriptionDetail pi) {
            try {
                if (f.monthlyPreference != null) {
                    f.monthlyPreference.setVisible(pi != null);
                }

                if (pi != null) {
                    if (f.monthlyPreference != null) {
                        f.monthlyPreference.setTitle(pi.getTrialPeriod() <= 0 ? null : f.getString(R.string.subscription_trial, pi.getTrialPeriod()));
                    }
                    if (f.monthlyPreference != null) {
                        f.monthlyPreference.setSummary(pi.getTrialPeriod() > 0 ? f.getString(R.string.subscription_month_price_after, pi.getSubscriptionPrice()) : f.getString(R.string.subscription_month_price, pi.getSubscriptionPrice()));
                    }
                    if (f.monthlyPreference != null) {
                        // A null price hides the tvAnnualPrice view in SubscribePreference, so the
                        // monthly row shows no best-deal line.
                        f.monthlyPreference.setAnnualPrice(null);
                    }
                    f.monthlyActive = true;
                }
            } catch (Exception ignored) {

            }
        }

        /**
         * Acts immediately on the caller's thread rather than through the handler, unlike
         * hideLoading, which posts its work.
         */
        @Override
        public void showLoading() {
            // Remember the current visibility so it can be restored once loading ends
            annualActive = annualPreference != null && annualPreference.isVisible();
            monthlyActive = monthlyPreference != null && monthlyPreference.isVisible();
            if (restorePreference != null) {
                // The restore row stays setVisible(false) until finishLoading applies setVisible(true).
                restorePreference.setVisible(false);
            }

            if (listener != null) {
                listener.showLoading();
            }
        }

        /**
         * finishLoading is posted rather than run directly. It therefore runs after any draw
         * updates already queued on the same handler, and it uses the annualActive and
         * monthlyActive values those updates set.
         */
        @Override
        public void hideLoading() {
            final SubscribePreferenceFragment fragment = this;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    finishLoading(fragment);
                }
            });
        }

        /**
         * Reverses showLoading. It shows the restore row, sets the annual and monthly rows to
         * their saved flags, and tells the host to hide its loading view. Exceptions are
         * swallowed, so a failure part-way through skips the remaining steps.
         */
        private static void finishLoading(final SubscribePreferenceFragment f) {
            try {
                if (f.restorePreference != null) {
                    f.restorePreference.setVisible(true);
                }
                if (f.annualPreference != null) {
                    f.annualPreference.setVisible(f.annualActive);
                }
                if (f.monthlyPreference != null) {
                    f.monthlyPreference.setVisible(f.monthlyActive);
                }
                if (f.listener != null) {
                    f.listener.hideLoading();
                }
            } catch (Exception ignored) {

            }
        }

        /**
         * Builds the privacy row summary: the upper-cased privacy label and its URL, the
         * upper-cased terms label and its URL, a blank line, and then subscription_message
         * formatted with "Google Play". toUpperCase() with no argument uses the default locale.
         */
        private String buildPrivacyText() {
            String privacyLabel = getString(R.string.subscription_privacy).toUpperCase();
            String privacyUrl = getString(R.string.privacy_url);
            String termsLabel = getString(R.string.subscription_terms).toUpperCase();

            return privacyLabel + ": " + privacyUrl + "\n"
                    + termsLabel + ": " + getString(R.string.terms_url) + "\n\n"
                    + getString(R.string.subscription_message, "Google Play");
        }

        /**
         * Skips null, so the setValue(null) that handleEvent uses to clear an event reaches this
         * observer without being handled again.
         */
        private static void dispatchEvent(SubscribePreferenceFragment f, SubscribeViewModel.ViewEvent event) {
            if (event != null) {
                f.handleEvent(event);
            }
        }

        /**
         * A null value counts as false, so the free-with-ads row stays hidden until
         * pricingAvailable emits true.
         */
        private static void onFreeModeChanged(SubscribePreferenceFragment f, Boolean isFree) {
            f.setFreeMode(Boolean.TRUE.equals(isFree));
        }

        private void handleEvent(SubscribeViewModel.ViewEvent event) {
            // A restore closes the activity. The two message events show text and then pass null
            // to setValue() on the event data. Every path, including unlisted events, ends with
            // hideLoading.
            if (event == SubscribeViewModel.ViewEvent.SUBSCRIPTION_RESTORED) {
                Activity activity = getActivity();
                if (activity != null) {
                    activity.finish();
                }
            } else if (event == SubscribeViewModel.ViewEvent.NO_SUBSCRIPTIONS) {
                FragmentActivity activity = getActivity();
                if (activity != null) {
                    ActivityHelper.showMessage(activity, getString(R.string.subscription_restore_empty));
                }
                // Clearing the value means an observer registered later, for example after the
                // activity restarts, is not given this message again.
                viewModel.events().setValue(null);
            } else if (event == SubscribeViewModel.ViewEvent.ERROR) {
                FragmentActivity activity = getActivity();
                if (activity != null) {
                    ActivityHelper.showMessage(activity, getString(R.string.common_error));
                }
                viewModel.events().setValue(null);
            }
            hideLoading();
        }

        /**
         * Exceptions from dispose are swallowed, including the NullPointerException thrown when
         * onCreatePreferences returned before creating the presenter, so super.onDestroy() always
         * runs.
         */
        @Override
        public void onDestroy() {
            try {
                presenter.dispose();
            } catch (Exception ignored) {

            }
            super.onDestroy();
        }

        /**
         * A pending message is shown when the fragment resumes and then cleared, so it is not
         * shown again on the next resume. The host's loading view is also hidden at that point.
         */
        @Override
        public void onResume() {
            super.onResume();
            if (pendingMessage != null) {
                FragmentActivity activity = getActivity();
                if (activity != null) {
                    ActivityHelper.showMessage(activity, pendingMessage);
                }
                pendingMessage = null;
                if (listener != null) {
                    listener.hideLoading();
                }
            }
        }
    }

    /**
     * Packs the preference resource and the optional root key into the arguments that
     * onCreatePreferences reads. A null root is stored as null, which loads the whole resource.
     */
    private SubscribePreferenceFragment newPreferenceFragment(int preferenceResId, String root) {
        SubscribePreferenceFragment prefFragment = new SubscribePreferenceFragment();
        Bundle b = new Bundle();
        b.putInt("preferenceResource", preferenceResId);
        b.putString("root", root);
        prefFragment.setArguments(b);
        return prefFragment;
    }

    /**
     * Satisfies DialogPreference.TargetFragment by looking the key up in the root fragment. It
     * needs onPreferenceStartInitialScreen to have set preferenceFragment first.
     */
    @Override
    public <T extends Preference> T findPreference(CharSequence key) {
        return preferenceFragment.findPreference(key);
    }

    /**
     * Returning false leaves fragment-type preferences to default handling. Only nested screens
     * are handled by this class.
     */
    @Override
    public boolean onPreferenceStartFragment(PreferenceFragmentCompat preferenceFragmentCompat, Preference preference) {
        return false;
    }

    @Override
    public boolean onPreferenceStartScreen(PreferenceFragmentCompat preferenceFragmentCompat, PreferenceScreen ps) {
        // A nested screen gets a new fragment from the same resource, rooted at ps.getKey().
        // preferenceFragment is not reassigned.
        startPreferenceFragment(newPreferenceFragment(R.xml.subscribe, ps.getKey()));
        return true;
    }

    /**
     * Opens the first screen, which is the whole R.xml.subscribe with no root. This is the only
     * place preferenceFragment is assigned.
     */
    @Override
    public void onPreferenceStartInitialScreen() {
        preferenceFragment = newPreferenceFragment(R.xml.subscribe, null);
        startPreferenceFragment(preferenceFragment);
    }
}
