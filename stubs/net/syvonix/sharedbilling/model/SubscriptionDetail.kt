// Stand-in for the shared-billing library's model, which the registries here do not serve: one
// subscription plan as the screens draw it.
package net.syvonix.sharedbilling.model

data class SubscriptionDetail(
    /** Free trial length in days; 0 when the plan has none. */
    val trialPeriod: Int,
    /** The plan's price per billing period, formatted in its currency. */
    val subscriptionPrice: String,
    /** The plan's price per month, formatted in its currency. */
    val monthPrice: String
)
