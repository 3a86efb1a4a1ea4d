/*
 * Runs the subscription paywall screen, which offers monthly, annual and ads plans, a
 * call-to-action button, and privacy, terms and restore links. Clicks are logged and passed to the
 * presenter, which updates the view model. The activity observes the view model's events, pricing,
 * trial, monetization and selected-plan data to redraw itself. The presenter calls back into the
 * draw and loading methods to fill in prices and toggle the overlay. When the screen was opened
 * without the unlocked extra, taps first launch the request flow with a numbered code, and work
 * continues in onActivityResult only on RESULT_OK.
 */
package net.syvonix.loolookids.ui.subscribe

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.annotation.StringRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.updateLayoutParams
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.google.firebase.analytics.FirebaseAnalytics
import databinding.ActivitySubscribeBinding
import net.syvonix.groovy.R
import net.syvonix.loolookids.AppComponents
import net.syvonix.loolookids.Repositories
import net.syvonix.loolookids.ui.LooLooActivity
import net.syvonix.sharedbilling.model.SubscriptionDetail
import util.StoreHelper
import util.launchMonetization
import util.logEvent
import util.openUrl
import util.setInsetsListener
import util.showToast
import util.underline

class SubscribeActivity : LooLooActivity(), SubscribeView {

    companion object {
        /**
         * Intent extra key. When true, the CTA purchases the selected plan directly instead of
         * going through the request flow.
         */
        const val EXTRA_UNLOCKED = "unlocked"
    }

    private lateinit var binding: ActivitySubscribeBinding
    private lateinit var viewModel: SubscribeViewModel
    private lateinit var presenter: SubscribePresenter
    /**
     * Created when the activity is constructed, before onCreate. The codes it is launched with are
     * the same codes that onActivityResult dispatches on.
     */
    private val requestLauncher = AppComponents.premiumFlow(this)
    /**
     * Lazy, so the intent is read on first use inside a click handler rather than at construction.
     * It defaults to false when the extra is absent.
     */
    private val unlocked: Boolean by lazy {
        intent.getBooleanExtra(EXTRA_UNLOCKED, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySubscribeBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.btClose.setOnClickListener { finish() }
        binding.monthlyOption.setOnClickListener {
            logEvent(R.string.fb_event_subscribe_option_month)
            presenter.selectPlan(SubscribeViewModel.PlanType.Month)
        }
        binding.annualOption.setOnClickListener {
            logEvent(R.string.fb_event_subscribe_option_year)
            presenter.selectPlan(SubscribeViewModel.PlanType.Year)
        }
        binding.adsOption.setOnClickListener {
            logEvent(R.string.fb_event_subscribe_option_ads)
            presenter.selectPlan(SubscribeViewModel.PlanType.Ads)
        }

        // Request codes: 60 monthly, 61 annual, 62 privacy, 63 terms, 64 restore, 65 ads
        binding.btCta.setOnClickListener {
            logEvent(R.string.fb_event_subscribe)
            // The unlocked path skips the request flow. A null selected plan matches no branch, so
            // the tap does nothing.
            if (unlocked) {
                when (viewModel.selectedPlan().value) {
                    SubscribeViewModel.PlanType.Month -> presenter.purchaseMonthly()
                    SubscribeViewModel.PlanType.Year -> presenter.purchaseAnnual()
                    SubscribeViewModel.PlanType.Ads -> presenter.purchaseAds()
                    else -> {}
                }
            } else {
                // Maps the selected plan to its request code. If no plan is selected yet, the
                // handler returns before launching anything.
                val requestCode =
                    when (viewModel.selectedPlan().value) {
                        SubscribeViewModel.PlanType.Ads -> 65
                        SubscribeViewModel.PlanType.Month -> 60
                        SubscribeViewModel.PlanType.Year -> 61
                        else -> return@setOnClickListener
                    }
                requestLauncher.launch(requestCode)
            }
        }

        binding.tvPivacy.underline()
        binding.tvPivacy.setOnClickListener {
            logEvent(R.string.fb_event_subscribe_privacy)
            requestLauncher.launch(62)
        }

        binding.tvTerms.underline()
        binding.tvTerms.setOnClickListener {
            logEvent(R.string.fb_event_subscribe_terms)
            requestLauncher.launch(63)
        }

        binding.tvRestore.underline()
        binding.tvRestore.setOnClickListener {
            logEvent(R.string.fb_event_subscribe_restore)
            requestLauncher.launch(64)
        }

        binding.tvMessage.text = getString(R.string.subscription_message, "Google Play")

        // Adds the receiver's safe insets to fixed dimension margins so the close button and
        // message clear any cutout. For example, a right inset of 80 px plus a 16 px dimension
        // gives a marginEnd of 96 px. A null receiver leaves the margins unchanged.
        binding.btClose.setInsetsListener {
            this?.apply {
                binding.btClose.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                    this.marginEnd = safeInsetRight + resources.getDimensionPixelSize(R.dimen.back_button_margin)
                }
                binding.tvMessage.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                    this.marginEnd = safeInsetRight + resources.getDimensionPixelSize(R.dimen.subscribe_message_bottom_margin)
                    this.marginStart = safeInsetLeft + resources.getDimensionPixelSize(R.dimen.subscribe_message_bottom_margin)
                }
            }
        }

        // ViewModelProviders scopes the view model to this activity, so the same instance and its
        // LiveData values survive configuration changes.
        viewModel = ViewModelProviders.of(this).get(SubscribeViewModel::class.java)

        // Null values are skipped. handleViewState sets some events back to null, and those resets
        // arrive here and are ignored.
        viewModel.events().observe(this, Observer {
            if (it != null) {
                handleViewState(it)
            }
        })

        // Only true reveals the pricing layout. False or null leaves the layout as it is, and
        // nothing here hides it again.
        viewModel.pricingAvailable().observe(this, Observer {
            if (it == true) {
                showPricingLayout()
            }
        })

        // Chooses the trial or no-trial variants of the title and CTA text, and reveals the title
        // and subtitle the first time a value arrives.
        viewModel.trialAvailable().observe(this, Observer {
            binding.tvTitle.setText(if (it) R.string.subscription_title else R.string.subscription_title_no_trial)
            binding.tvTitle.visibility = View.VISIBLE
            binding.tvSubtitle.visibility = View.VISIBLE
            binding.btCta.setText(if (it) R.string.subscription_cta else R.string.subscription_cta_no_trial)
        })

        viewModel.monetization().observe(this, Observer {
            launchMonetization(it)
        })

        viewModel.selectedPlan().observe(this, Observer {
            updateOptionSelection(it)
        })

        // The presenter is built last because it needs the view model created above. It receives
        // its own premiumFlow instance, separate from requestLauncher.
        val analytics = AppComponents.analyticsTracker(this)
        val repository = Repositories.purchaseRepository(this)
        presenter = SubscribePresenterImpl(this, analytics, repository, viewModel, AppComponents.premiumFlow(this))
    }

    /**
     * ERROR and NO_SUBSCRIPTIONS show a toast. SUBSCRIPTION_RESTORED finishes the screen. Every
     * event, including unmatched ones, ends by hiding the loading overlay.
     */
    private fun handleViewState(state: SubscribeViewModel.ViewEvent) {
        when (state) {
            SubscribeViewModel.ViewEvent.ERROR -> {
                showToast(getString(R.string.common_error))
                // Resetting the event to null stops the toast from showing again when LiveData
                // redelivers its last value to a new observer, for example after rotation.
                viewModel.events().value = null
            }
            SubscribeViewModel.ViewEvent.NO_SUBSCRIPTIONS -> {
                showToast(getString(R.string.subscription_restore_empty))
                viewModel.events().value = null
            }
            SubscribeViewModel.ViewEvent.SUBSCRIPTION_RESTORED -> finish()
            else -> {}
        }
        hideLoading()
    }

    /**
     * Shows the ads column, the ads option and the CTA, and gives both columns the same horizontal
     * margin. The layout params are reassigned so the views pick up the new margins.
     */
    private fun showPricingLayout() {
        binding.adsColumn.visibility = View.VISIBLE
        binding.adsOption.visibility = View.VISIBLE
        binding.btCta.visibility = View.VISIBLE
        val margin = resources.getDimensionPixelSize(R.dimen.subscribe_column_margin_horizontal_with_ads)
        (binding.subscriptionColumn.layoutParams as ConstraintLayout.LayoutParams).apply {
            marginStart = margin
            marginEnd = margin
        }.also {
            binding.subscriptionColumn.layoutParams = it
        }
        (binding.adsColumn.layoutParams as ConstraintLayout.LayoutParams).apply {
            marginStart = margin
            marginEnd = margin
        }.also {
            binding.adsColumn.layoutParams = it
        }
    }

    /**
     * Highlights only the option that matches the plan. For example, Year shows the annual check
     * mark, gives the annual texts the dark green color and uses the selected background. Month
     * and ads then get black20 and the not-selected background. Any other value leaves all three
     * options unselected.
     */
    private fun updateOptionSelection(plan: SubscribeViewModel.PlanType) {
        val selectedColor = ContextCompat.getColor(this, R.color.button_green_dark_end)
        val unselectedColor = ContextCompat.getColor(this, R.color.black20)

        val monthSelected = plan == SubscribeViewModel.PlanType.Month
        val monthColor = pickColor(selectedColor, unselectedColor, monthSelected)
        binding.ivMonthlySelected.visibility = if (monthSelected) View.VISIBLE else View.GONE
        binding.tvTrialMonthly.setTextColor(monthColor)
        binding.tvMonthlyPrice.setTextColor(monthColor)
        binding.monthlyOptionBackground.setBackgroundResource(optionBackground(monthSelected))

        val yearSelected = plan == SubscribeViewModel.PlanType.Year
        val yearColor = pickColor(selectedColor, unselectedColor, yearSelected)
        binding.ivAnnualSelected.visibility = if (yearSelected) View.VISIBLE else View.GONE
        binding.tvTrialAnnually.setTextColor(yearColor)
        binding.tvAnnualPrice.setTextColor(yearColor)
        binding.annualOptionBackground.setBackgroundResource(optionBackground(yearSelected))

        val adsSelected = plan == SubscribeViewModel.PlanType.Ads
        val adsColor = pickColor(selectedColor, unselectedColor, adsSelected)
        binding.ivAdsSelected.visibility = if (adsSelected) View.VISIBLE else View.GONE
        binding.tvAdsLabel.setTextColor(adsColor)
        binding.tvAdsPrice.setTextColor(adsColor)
        binding.adsOptionBackground.setBackgroundResource(optionBackground(adsSelected))
    }

    private fun optionBackground(selected: Boolean): Int =
        if (selected) R.drawable.bg_subscribe_option_selected else R.drawable.bg_subscribe_option_not_selected

    private fun pickColor(selected: Int, unselected: Int, isSelected: Boolean): Int =
        if (isSelected) selected else unselected

    /**
     * A null detail draws nothing. The update is posted to the price view so it runs on the main
     * thread, and any exception is printed instead of propagating to the caller.
     */
    override fun drawAnnualSubscription(detail: SubscriptionDetail?) {
        detail?.let { subscription ->
            binding.tvAnnualPrice.post {
                try {
                    binding.tvTrialAnnually.text =
                        getString(R.string.subscription_trial, subscription.trialPeriod)
                    // trialPeriod decides the layout. With 7, the trial label shows and the price
                    // uses the "after" string. With 0, the label is hidden and the plain annual
                    // price string is used, although the trial text is still set.
                    binding.tvTrialAnnually.visibility = if (subscription.trialPeriod > 0)
                        View.VISIBLE else View.GONE
                    binding.tvAnnualPrice.text =
                        if (subscription.trialPeriod > 0)
                            getString(
                                R.string.subscription_annual_price_after,
                                subscription.subscriptionPrice
                            )
                        else getString(
                            R.string.subscription_annual_price,
                            subscription.subscriptionPrice
                        )
                    // On the Amazon store the best-deal label uses a fixed string that ignores
                    // monthPrice.
                    binding.tvBestDeal.text = if (StoreHelper.isAmazonStore())
                        getString(R.string.subscription_best_deal_amazon)
                    else getString(R.string.subscription_best_deal, subscription.monthPrice)
                    binding.annualOption.visibility = View.VISIBLE
                    binding.btCta.visibility = View.VISIBLE
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Follows the same pattern as drawAnnualSubscription, with the monthly strings and no
     * best-deal label.
     */
    override fun drawMonthlySubscription(detail: SubscriptionDetail?) {

        detail?.let { subscription ->
            binding.tvMonthlyPrice.post {
                try {
                    binding.tvMonthlyPrice.text =
                        if (subscription.trialPeriod > 0)
                            getString(R.string.subscription_month_price_after, subscription.subscriptionPrice)
                        else getString(R.string.subscription_month_price, subscription.subscriptionPrice)
                    binding.tvTrialMonthly.text =
                        getString(R.string.subscription_trial, subscription.trialPeriod)
                    binding.tvTrialMonthly.visibility =
                        if (subscription.trialPeriod > 0) View.VISIBLE else View.GONE
                    binding.monthlyOption.visibility = View.VISIBLE
                    binding.btCta.visibility = View.VISIBLE
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Exceptions from dispose are swallowed so that super.onDestroy always runs. This also covers
     * a presenter that was never assigned because onCreate stopped early.
     */
    override fun onDestroy() {
        try {
            presenter.dispose()
        } catch (e: Exception) {
        }
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // Reports this screen's name to Firebase Analytics on every resume.
        FirebaseAnalytics.getInstance(this).setCurrentScreen(
            this, getString(R.string.fb_screen_subscribe), null
        )
    }

    /**
     * Only RESULT_OK continues, and any other result goes to super. Codes 62 and 63 resolve to a
     * URL string resource and reach openUrl below. The other known codes act and return. Unknown
     * codes are ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == Activity.RESULT_OK) {
            @StringRes val url = when (requestCode) {
                62 -> R.string.privacy_url
                63 -> R.string.terms_url
                64 -> {
                    presenter.restorePurchases()
                    return
                }

                // Monthly and annual purchases show the loading overlay first. Restore and ads do
                // not show it here.
                60 -> {
                    showLoading()
                    presenter.purchaseMonthly()
                    return
                }

                61 -> {
                    showLoading()
                    presenter.purchaseAnnual()
                    return
                }

                65 -> {
                    logEvent(R.string.fb_event_subscribe_ads)
                    presenter.purchaseAds()
                    return
                }

                else -> return
            }
            openUrl(getString(url))
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Shows the overlay synchronously, so it must be called on the main thread. hideLoading
     * differs by posting its changes.
     */
    override fun showLoading() {
        binding.loadingOverlay?.visibility = View.VISIBLE
        binding.progressLoading?.visibility = View.VISIBLE
    }

    override fun hideLoading() {
        // Posting lets the presenter call this from any thread. The overlay hides after the work
        // already queued on the view, and exceptions are ignored.
        binding.loadingOverlay.post {
            try {
                binding.loadingOverlay.visibility = View.GONE
                binding.progressLoading.visibility = View.GONE
            } catch (e: Exception) {
            }
        }
    }
}
