/*
 * The surface the subscribe presenter draws into: one call for each plan's details, and a pair to
 * show or hide loading.
 */
package net.syvonix.loolookids.ui.subscribe

import net.syvonix.sharedbilling.model.SubscriptionDetail

/** What the subscribe presenter draws into; a null detail is a plan the store does not offer. */
interface SubscribeView {
    fun drawAnnualSubscription(detail: SubscriptionDetail?)
    fun drawMonthlySubscription(detail: SubscriptionDetail?)
    fun showLoading()
    fun hideLoading()
}
