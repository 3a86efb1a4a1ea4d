// Stand-in for the store's billing service, which cannot be reached here. It serves the app's two
// subscription products and answers every purchase unpaid. Owned purchases are kept in the app's
// SharedPreferences; only grant(), which a test calls itself, adds one.
package net.syvonix.sharedbilling

import android.app.Activity
import android.content.Context

class StoreBilling(context: Context) {

    class Product(val sku: String, val priceMicros: Long, val currency: String, val trialDays: Int)

    private val prefs = context.getSharedPreferences("store_billing", Context.MODE_PRIVATE)
    private val products = listOf(
        Product("monthly", 4_990_000, "USD", 7),
        Product("annual", 29_990_000, "USD", 7)
    )

    fun product(sku: String): Product? = products.find { it.sku == sku }

    /** Whether the store completed the purchase: never, as no payment can be taken here. */
    fun purchase(activity: Activity, sku: String): Boolean = false

    fun purchases(): Set<String> = prefs.getStringSet(PURCHASES, null) ?: emptySet()

    fun grant(sku: String) = prefs.edit().putStringSet(PURCHASES, purchases() + sku).apply()

    private companion object {
        const val PURCHASES = "purchases"
    }
}
