/*
 * Factories that give the screens their settings, billing, grown-up gate and analytics helpers;
 * each is built anew on every call, and nothing is cached. Billing checks premium through a
 * PurchaseRepository over StoreBilling and opens the subscribe screen. PremiumFlow sends a request
 * through the gate, so the caller's onActivityResult gets the answer under its own request code.
 */
package net.syvonix.loolookids

import android.app.Activity
import android.content.Context
import android.content.Intent
import analytics.AnalyticsTracker
import net.syvonix.loolookids.ui.GrownUpGateActivity
import net.syvonix.loolookids.ui.subscribe.SubscribeActivity
import net.syvonix.sharedbilling.StoreBilling
import repository.PurchaseRepository

/** Hands the screens the app's shared parts. */
object AppComponents {
    fun settingsStore(context: Context) = SettingsStore(context)

    fun billing(context: Context) = Billing(context)

    fun premiumFlow(activity: Activity) = PremiumFlow(activity)

    fun analyticsTracker(context: Context) = AnalyticsTracker(context)
}

object Repositories {
    fun purchaseRepository(context: Context) = PurchaseRepository(StoreBilling(context))
}

/** Whether the user has premium, and the way to it. */
class Billing(private val context: Context) {
    /**
     * Builds a new repository over a new StoreBilling on every call; premium means the store lists
     * at least one purchase.
     */
    fun isPremium() = Repositories.purchaseRepository(context).hasPurchases()

    /** Opens the subscribe screen; [unlocked] lets its purchases skip the grown-up gate. */
    fun require(unlocked: Boolean) {
        context.startActivity(
            Intent(context, SubscribeActivity::class.java).putExtra(SubscribeActivity.EXTRA_UNLOCKED, unlocked)
        )
    }
}

/**
 * Puts a request through the grown-up gate. It is made while the activity is constructed, so it
 * only keeps the activity; the gate's answer comes back to the activity's onActivityResult.
 */
class PremiumFlow(val activity: Activity) {
    fun launch(requestCode: Int) {
        activity.startActivityForResult(Intent(activity, GrownUpGateActivity::class.java), requestCode)
    }
}
