/*
 * Robolectric tests for the phone subscribe screen, SubscribeActivity, cover several cases.
 * EXTRA_UNLOCKED decides whether protected taps first pass GrownUpGateActivity. throughGate is the
 * shared path: tap, check that the gate was started for a result with the expected request code,
 * drain it from the plain-start list, hand back a result, then idle. The tests cover plan text,
 * option highlighting, purchase, restore, the privacy and terms links, the gate's own answer and
 * the cutout margins.
 */
package net.syvonix.loolookids.ui

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import net.syvonix.groovy.R
import net.syvonix.loolookids.analyticsLog
import net.syvonix.loolookids.applyCutout
import net.syvonix.loolookids.idle
import net.syvonix.loolookids.start
import net.syvonix.loolookids.ui.subscribe.SubscribeActivity
import net.syvonix.sharedbilling.StoreBilling
import net.syvonix.sharedbilling.model.SubscriptionDetail
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SubscribeTest {

    /**
     * 0xFF2E7D32 is above Int.MAX_VALUE, so Kotlin types it as Long. toInt() keeps the same 32
     * bits as an Int, so it can be compared with currentTextColor.
     */
    private val green = 0xFF2E7D32.toInt()

    /**
     * The default false opens the screen locked, so purchase, restore and link taps are expected
     * to pass the grown-up gate first.
     */
    private fun open(unlocked: Boolean = false) = start(
        SubscribeActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), SubscribeActivity::class.java)
            .putExtra(SubscribeActivity.EXTRA_UNLOCKED, unlocked)
    )

    private fun Activity.view(id: Int): View = findViewById(id)
    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun Activity.click(id: Int) = findViewById<View>(id).performClick()

    /** Taps [id], which goes through the grown-up gate, and answers the gate with [result]. */
    private fun Activity.throughGate(id: Int, requestCode: Int, result: Int = Activity.RESULT_OK) {
        click(id)
        // This pops the next activity started for a result from the shadow's queue. It is null
        // when none was started, which the no-gate tests rely on.
        val request = shadowOf(this).nextStartedActivityForResult
        assertEquals(GrownUpGateActivity::class.java.name, request.intent.component?.className)
        assertEquals(requestCode, request.requestCode)
        // Popping it here keeps later nextStartedActivity checks, such as the privacy and terms
        // URLs, from seeing the gate instead.
        shadowOf(this).nextStartedActivity // the gate, also listed among plain starts
        // The activity gets the chosen result code with no data under the request's own intent, as
        // if the gate had finished.
        shadowOf(this).receiveResult(request.intent, result, null)
        idle()
    }

    @Test
    fun openShowsStorePlansAndLogsScreen() {
        val activity = open()

        assertEquals("then $4.99 / month", activity.text(R.id.tvMonthlyPrice))
        assertEquals("7-day free trial", activity.text(R.id.tvTrialMonthly))
        assertEquals("then $29.99 / year", activity.text(R.id.tvAnnualPrice))
        assertEquals("Best deal: $2.50 / month", activity.text(R.id.tvBestDeal))
        assertEquals("Start your free trial", activity.text(R.id.tvTitle))
        assertEquals("Start free trial", activity.text(R.id.btCta))
        assertTrue(activity.view(R.id.adsColumn).isShown && activity.view(R.id.annualOption).isShown)
        assertTrue("screen_view subscribe" in analyticsLog())
    }

    @Test
    fun plansWithoutTrialAndAmazonBestDeal() {
        // Robolectric resets Build.MANUFACTURER between tests, so this setting holds for this test
        // only. With it, the best-deal text is expected without a per-month price.
        ShadowBuild.setManufacturer("Amazon")
        val activity = open()
        // Worked case: trialPeriod 0 and price "$1.00" are expected to give "$1.00 / month", with
        // no "then" prefix and a hidden trial line.
        activity.drawMonthlySubscription(SubscriptionDetail(0, "$1.00", "$1.00"))
        idle()

        assertEquals("Best deal", activity.text(R.id.tvBestDeal))
        assertEquals("$1.00 / month", activity.text(R.id.tvMonthlyPrice))
        assertFalse(activity.view(R.id.tvTrialMonthly).isShown)
    }

    @Test
    fun tappedOptionAloneLooksSelected() {
        val activity = open()
        activity.click(R.id.annualOption)

        assertTrue(activity.view(R.id.ivAnnualSelected).isShown)
        assertFalse(activity.view(R.id.ivMonthlySelected).isShown || activity.view(R.id.ivAdsSelected).isShown)
        assertEquals(green, activity.findViewById<TextView>(R.id.tvAnnualPrice).currentTextColor)
        assertEquals(0x33000000, activity.findViewById<TextView>(R.id.tvMonthlyPrice).currentTextColor)
        assertTrue("event subscribe_option_year" in analyticsLog())
    }

    @Test
    fun lockedPurchaseGoesThroughGateAndUnpaidShowsError() {
        val activity = open()
        activity.click(R.id.monthlyOption)
        // Each gated action has its own request code: 60 monthly, 61 annual, 62 privacy, 63 terms,
        // 64 restore and 65 ads.
        activity.throughGate(R.id.btCta, 60)

        assertEquals("Something went wrong. Please try again.", ShadowToast.getTextOfLatestToast())
        assertFalse(activity.view(R.id.loadingOverlay).isShown)
        activity.click(R.id.annualOption)
        activity.throughGate(R.id.btCta, 61)
        // Robolectric clears toasts between tests, so the count of two is exactly one toast per
        // failed purchase.
        assertEquals(2, ShadowToast.shownToastCount())
    }

    @Test
    fun unlockedPurchaseBuysAtOnce() {
        val activity = open(unlocked = true)
        activity.click(R.id.annualOption)
        activity.click(R.id.btCta)
        // With EXTRA_UNLOCKED true the purchase starts at once, and the overlay is expected to
        // stay until queued work runs.
        assertTrue(activity.view(R.id.loadingOverlay).isShown)
        idle()

        assertNull(shadowOf(activity).nextStartedActivityForResult)
        assertEquals("Something went wrong. Please try again.", ShadowToast.getTextOfLatestToast())
        assertFalse(activity.view(R.id.loadingOverlay).isShown)
    }

    @Test
    fun adsPlanLaunchesAdsMonetization() {
        val activity = open()
        activity.click(R.id.adsOption)
        activity.throughGate(R.id.btCta, 65)

        assertTrue(activity.isFinishing)
        assertTrue("event subscribe_ads" in analyticsLog())
    }

    @Test
    fun ctaWithoutPlanOnlyLogs() {
        val activity = open()
        activity.click(R.id.btCta)

        assertNull(shadowOf(activity).nextStartedActivityForResult)
        assertTrue("event subscribe_cta" in analyticsLog())
    }

    @Test
    fun restoreWithoutPurchaseSaysSoAndWithOneCloses() {
        val activity = open()
        activity.throughGate(R.id.tvRestore, 64)
        assertEquals("No subscriptions found", ShadowToast.getTextOfLatestToast())
        assertFalse(activity.isFinishing)

        // StoreBilling keeps granted SKUs in the app's SharedPreferences, so this fresh instance
        // adds a purchase that the second restore is expected to find.
        StoreBilling(activity).grant("monthly")
        activity.throughGate(R.id.tvRestore, 64)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun privacyAndTermsOpenTheirUrlsOnlyPastTheGate() {
        val activity = open()
        // A cancelled gate must start nothing. throughGate already drained the gate's own start,
        // so null here means no URL was opened.
        activity.throughGate(R.id.tvPivacy, 62, Activity.RESULT_CANCELED)
        assertNull(shadowOf(activity).nextStartedActivity)

        activity.throughGate(R.id.tvPivacy, 62)
        assertEquals("https://example.com/privacy", shadowOf(activity).nextStartedActivity.dataString)
        activity.throughGate(R.id.tvTerms, 63)
        assertEquals("https://example.com/terms", shadowOf(activity).nextStartedActivity.dataString)
    }

    @Test
    fun gateAnswersOkOnlyOnOkAndClosesEitherWay() {
        for ((button, result) in listOf(AlertDialog.BUTTON_POSITIVE to Activity.RESULT_OK, AlertDialog.BUTTON_NEGATIVE to Activity.RESULT_CANCELED)) {
            // The gate is started on its own with no caller, so its answer is read from the
            // shadow's resultCode.
            val gate = start(GrownUpGateActivity::class.java)
            (ShadowDialog.getLatestDialog() as AlertDialog).getButton(button).performClick()
            idle()
            assertEquals(result, shadowOf(gate).resultCode)
            assertTrue(gate.isFinishing)
        }
    }

    @Test
    fun closeFinishesAndMarginsFollowCutout() {
        val activity = open()
        // The base margin is read before applyCutout. The expected margins below are base +10 at
        // the start and +20 at the end, so a 16px base gives 26 and 36.
        val margin = activity.resources.getDimensionPixelSize(R.dimen.subscribe_message_bottom_margin)
        applyCutout(activity.view(R.id.btClose))

        val close = activity.view(R.id.btClose).layoutParams as ViewGroup.MarginLayoutParams
        val message = activity.view(R.id.tvMessage).layoutParams as ViewGroup.MarginLayoutParams
        assertEquals(activity.resources.getDimensionPixelSize(R.dimen.back_button_margin) + 20, close.marginEnd)
        assertEquals(margin + 10, message.marginStart)
        assertEquals(margin + 20, message.marginEnd)
        activity.click(R.id.btClose)
        assertTrue(activity.isFinishing)
    }
}
