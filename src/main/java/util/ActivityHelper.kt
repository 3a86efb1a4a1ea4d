/*
 * Static helpers, callable from Java, for what the screens start, show and log. Each call builds
 * what it needs and keeps nothing. The Context extensions in Extensions.kt forward here.
 */
package util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import androidx.annotation.StringRes
import net.syvonix.loolookids.AppComponents
import net.syvonix.loolookids.ui.subscribe.SubscribeViewModel

/** What the screens start, show and log. */
object ActivityHelper {

    /**
     * Resolves the string resource to the event name, then logs it through a newly built
     * AnalyticsTracker.
     */
    @JvmStatic
    fun logEvent(context: Context, @StringRes event: Int) =
        AppComponents.analyticsTracker(context).logEvent(context.getString(event))

    /**
     * A long toast, shown at once.
     */
    @JvmStatic
    fun showMessage(context: Context, message: String) = Toast.makeText(context, message, Toast.LENGTH_LONG).show()

    /**
     * ACTION_VIEW on the parsed URI; when no app can handle it, startActivity throws
     * ActivityNotFoundException.
     */
    @JvmStatic
    fun openUrl(context: Context, url: String) = context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))

    /**
     * ACTION_SENDTO with a mailto: URI, so only mail apps match; the address goes into the URI as
     * given, without encoding.
     */
    @JvmStatic
    fun sendEmail(context: Context, address: String) =
        context.startActivity(Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:$address")))

    /** The store's page of this app's subscriptions. */
    @JvmStatic
    fun openSubscriptions(context: Context) = openUrl(
        context, "https://play.google.com/store/account/subscriptions?package=${context.packageName}"
    )

    /** [links] holds the more-apps page of each store, by StoreHelper's store name. */
    @JvmStatic
    fun openMoreApps(context: Context, links: Map<String, String>) = openUrl(context, links.getValue(StoreHelper.storeName()))

    /** Goes on with the chosen free plan: the subscribe screen closes. */
    @JvmStatic
    fun showMonetization(activity: Activity, plan: SubscribeViewModel.PlanType) = activity.finish()
}
