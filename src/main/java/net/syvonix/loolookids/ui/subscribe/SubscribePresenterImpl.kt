/*
 * Fills the subscribe view from the store as soon as it is constructed. After that it answers the
 * screen's taps by writing to the shared SubscribeViewModel, whose LiveData the views observe.
 * Purchases run through the repository with the gate's activity and end in an event, while ads and
 * plan choices only set state.
 */
package net.syvonix.loolookids.ui.subscribe

import analytics.AnalyticsTracker
import net.syvonix.loolookids.PremiumFlow
import net.syvonix.loolookids.ui.subscribe.SubscribeViewModel.ViewEvent
import repository.PurchaseRepository

/** Draws the store's plans and turns each purchase or restore into a view model event. */
class SubscribePresenterImpl(
    private val view: SubscribeView,
    private val analytics: AnalyticsTracker,
    private val repository: PurchaseRepository,
    private val viewModel: SubscribeViewModel,
    private val premiumFlow: PremiumFlow
) : SubscribePresenter {

    /**
     * Runs at construction, so the view must be ready to draw by then. Example: no monthly plan
     * and an annual plan with a 7-day trial give trialAvailable true and pricingAvailable true;
     * with both plans missing, both are false.
     */
    init {
        val monthly = repository.subscription(PurchaseRepository.MONTHLY)
        val annual = repository.subscription(PurchaseRepository.ANNUAL)
        view.drawMonthlySubscription(monthly)
        view.drawAnnualSubscription(annual)
        viewModel.trialAvailable().value = listOfNotNull(monthly, annual).any { it.trialPeriod > 0 }
        viewModel.pricingAvailable().value = monthly != null || annual != null
    }

    override fun selectPlan(plan: SubscribeViewModel.PlanType) {
        viewModel.selectedPlan().value = plan
    }

    override fun purchaseMonthly() = purchase(PurchaseRepository.MONTHLY)

    override fun purchaseAnnual() = purchase(PurchaseRepository.ANNUAL)

    override fun purchaseAds() {
        viewModel.monetization().value = SubscribeViewModel.PlanType.Ads
    }

    override fun restorePurchases() {
        // setValue has to run on the main thread, as LiveData requires.
        viewModel.events().value =
            if (repository.hasPurchases()) ViewEvent.SUBSCRIPTION_RESTORED else ViewEvent.NO_SUBSCRIPTIONS
    }

    /** Nothing is held beyond the screen. */
    override fun dispose() {}

    /** A completed purchase makes the user premium, which closes the screen as a restore does. */
    private fun purchase(sku: String) {
        view.showLoading()
        // premiumFlow.activity hosts the store's purchase; a false return becomes ERROR.
        if (repository.purchase(premiumFlow.activity, sku)) {
            analytics.logEvent("subscribe_purchased_$sku")
            viewModel.events().value = ViewEvent.SUBSCRIPTION_RESTORED
        } else {
            viewModel.events().value = ViewEvent.ERROR
        }
    }
}
