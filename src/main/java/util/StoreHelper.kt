/*
 * Decides the store from Build.MANUFACTURER, compared without regard to case, so AMAZON counts
 * too; subscriptions are offered only where the store is not Amazon's.
 */
package util

import android.os.Build

/** Which store the app runs from: the Amazon store on an Amazon device, else Google Play. */
object StoreHelper {
    const val AMAZON = "amazon"
    const val GOOGLE = "google"

    fun isAmazonStore() = Build.MANUFACTURER.equals("Amazon", ignoreCase = true)

    fun storeName() = if (isAmazonStore()) AMAZON else GOOGLE

    fun isSubscriptionAvailable() = !isAmazonStore()
}
