/*
 * Robolectric tests for the TV subscribe screen, SubscribeTVActivity, drive the preference
 * fragment nested in its SubscribeTVFragment. They check each row's text, what a click does,
 * toasts and analytics log lines. row() finds a preference by its key, while click() finds the
 * row's view by its displayed title and performs a real click on it.
 */
package net.syvonix.loolookids.ui

import android.view.View
import android.widget.TextView
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import net.syvonix.groovy.R
import net.syvonix.loolookids.analyticsLog
import net.syvonix.loolookids.idle
import net.syvonix.loolookids.start
import net.syvonix.loolookids.ui.subscribe.SubscribePreference
import net.syvonix.loolookids.ui.subscribe.SubscribeTVActivity
import net.syvonix.loolookids.ui.subscribe.SubscribeTVFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h2000dp")
class SubscribeTVTest {

    /**
     * JUnit makes a new test instance for each test method, so the lazy start gives every test its
     * own activity, created on first use.
     */
    private val activity by lazy { start(SubscribeTVActivity::class.java) }

    /** The preference fragment shown now in the TV fragment. */
    private fun shown(): PreferenceFragmentCompat {
        val tv = activity.supportFragmentManager.findFragmentById(R.id.subscribeFragment) as SubscribeTVFragment
        // The fragment is looked up again on every call rather than cached, because opening a
        // nested screen replaces whatever sits in android.R.id.list_container.
        return tv.childFragmentManager.findFragmentById(android.R.id.list_container) as PreferenceFragmentCompat
    }

    private fun row(key: String): Preference = shown().findPreference(key)!!

    /** Clicks the row whose title is [title], through its view in the list. */
    private fun click(title: String) {
        // Only row views currently laid out in the list are searched. first() throws when none
        // shows the title, so a row must be on screen to be clicked.
        val list = shown().listView
        (0 until list.childCount).map { list.getChildAt(it) }
            .first { it.findViewById<TextView>(android.R.id.title)?.text == title }
            .performClick()
    }

    @Test
    fun openShowsPlansRestoreAndPrivacy() {
        // Keys and titles differ: the row keyed "Annual" shows "7-day free trial", and that title
        // is the text click() must match.
        val annual = row("Annual") as SubscribePreference

        assertTrue(annual.isVisible)
        assertEquals("7-day free trial", annual.title)
        assertEquals("then $29.99 / year", annual.summary)
        assertEquals("then $4.99 / month", row("Monthly").summary)
        assertEquals("Best deal: $2.50 / month", activity.findViewById<TextView>(R.id.tvAnnualPrice).text.toString())
        assertEquals("Free", row("Free with ads").title)
        assertEquals("With ads", row("Free with ads").summary)
        assertTrue(row("Restore purchases").isVisible)
        assertTrue(row("Privacy policy").summary!!.startsWith("PRIVACY POLICY: https://example.com/privacy\n"))
        assertEquals("Start your free trial", activity.title)
        assertTrue("screen_view subscribe" in analyticsLog())
    }

    @Test
    fun restoreRowSaysNoSubscriptions() {
        click("Restore purchases")

        assertEquals("No subscriptions found", ShadowToast.getTextOfLatestToast())
        assertTrue("event subscribe_restore" in analyticsLog())
    }

    @Test
    fun planRowShowsLoadingThenErrorAndRowsBack() {
        click("7-day free trial")
        // These checks run before idle(), so they capture the pending state: loading shown,
        // restore row hidden and the error toast already out.
        val loading = activity.findViewById<View>(R.id.loadingView)
        assertTrue(loading.isShown)
        assertFalse(row("Restore purchases").isVisible)
        assertEquals("Something went wrong. Please try again.", ShadowToast.getTextOfLatestToast())

        idle()
        assertFalse(loading.isShown)
        assertTrue(row("Restore purchases").isVisible && row("Annual").isVisible && row("Monthly").isVisible)
    }

    @Test
    fun freeWithAdsRowLaunchesAdsMonetization() {
        click("Free")

        assertTrue(activity.isFinishing)
        assertTrue("event subscribe_ads" in analyticsLog())
    }

    @Test
    fun privacyRowOpensItsNestedScreen() {
        click("Privacy policy")
        // The fragment change is committed asynchronously, so idle() must run before shown() can
        // return the nested screen.
        idle()

        assertEquals("Privacy policy", shown().preferenceScreen.key)
        assertEquals("https://example.com/terms", shown().preferenceScreen.getPreference(1).summary)
    }
}
