/*
 * What the subscribe screen calls: plan choice, purchases, restore and teardown.
 */
package net.syvonix.loolookids.ui.subscribe

interface SubscribePresenter {
    fun selectPlan(plan: SubscribeViewModel.PlanType)
    fun purchaseMonthly()
    fun purchaseAnnual()
    fun purchaseAds()
    fun restorePurchases()
    fun dispose()
}
