/*
 * Keeps one FirebaseAnalytics instance and logs each event by its name alone, with no parameters.
 */
package analytics

import android.content.Context
import com.google.firebase.analytics.FirebaseAnalytics

/** Sends the app's analytics events. */
class AnalyticsTracker(context: Context) {
    private val firebase = FirebaseAnalytics.getInstance(context)

    fun logEvent(name: String) = firebase.logEvent(name, null)
}
