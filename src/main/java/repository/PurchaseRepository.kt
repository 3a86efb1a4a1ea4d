/*
 * Turns the store's raw products into drawable subscription details with formatted prices, and
 * passes purchases and the purchase check through to StoreBilling.
 */
package repository

import android.app.Activity
import java.text.NumberFormat
import java.util.Currency
import net.syvonix.sharedbilling.StoreBilling
import net.syvonix.sharedbilling.model.SubscriptionDetail

/** The app's subscriptions at the store: their details, purchases and restores. */
class PurchaseRepository(private val store: StoreBilling) {

    companion object {
        const val MONTHLY = "monthly"
        const val ANNUAL = "annual"
    }

    /** The plan as the screens draw it; the annual plan's month price is its price over twelve. */
    fun subscription(sku: String): SubscriptionDetail? = store.product(sku)?.let {
        // Example: an annual price of 11,990,000 micros becomes 999,166 micros a month after Long
        // division, shown as 1.00 in a two-decimal currency.
        val months = if (sku == ANNUAL) 12 else 1
        SubscriptionDetail(it.trialDays, format(it.priceMicros, it.currency), format(it.priceMicros / months, it.currency))
    }

    fun purchase(activity: Activity, sku: String) = store.purchase(activity, sku)

    fun hasPurchases() = store.purchases().isNotEmpty()

    private fun format(micros: Long, currency: String): String =
        NumberFormat.getCurrencyInstance().apply { this.currency = Currency.getInstance(currency) }.format(micros / 1e6)
}
