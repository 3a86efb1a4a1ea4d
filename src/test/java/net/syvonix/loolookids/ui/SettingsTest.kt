/*
 * Drives the phone and TV settings screens under Robolectric. After each action it checks the
 * shown views, SettingsStore, started intents, toasts, dialogs and the analytics log. Each test
 * writes the store directly before it starts SettingsActivity, so the switches and rows show what
 * the presenter read. Analytics lines are found by membership, not by order, so other logged lines
 * do not matter.
 */
package net.syvonix.loolookids.ui

import android.app.Activity
import android.app.AlertDialog
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.Switch
import android.widget.TextView
import java.io.File
import net.syvonix.groovy.R
import net.syvonix.loolookids.AppComponents
import net.syvonix.loolookids.analyticsLog
import net.syvonix.loolookids.applyCutout
import net.syvonix.loolookids.idle
import net.syvonix.loolookids.start
import net.syvonix.loolookids.ui.settings.LanguageActivity
import net.syvonix.loolookids.ui.settings.SettingsActivity
import net.syvonix.loolookids.ui.settings.SettingsTVActivity
import net.syvonix.loolookids.ui.subscribe.SubscribeActivity
import net.syvonix.sharedbilling.StoreBilling
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowStatFs
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SettingsTest {

    /**
     * The application context, so store writes here reach the same SharedPreferences file the
     * screens read.
     */
    private val context = RuntimeEnvironment.getApplication()
    private val store = AppComponents.settingsStore(context)

    private fun Activity.view(id: Int): View = findViewById(id)
    private fun Activity.switch(id: Int): Switch = findViewById(id)
    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun Activity.click(id: Int) = findViewById<View>(id).performClick()
    /**
     * Pops the next started intent, so successive calls see successive launches.
     */
    private fun Activity.nextUri(): Uri? = shadowOf(this).nextStartedActivity.data

    /**
     * ShadowStatFs counts in 4096-byte blocks, so bytes are turned into free and available blocks;
     * 1 GiB gives 262,144 blocks.
     */
    private fun freeSpace(bytes: Long) =
        ShadowStatFs.registerStats(store.downloadsDir, 100, (bytes / 4096).toInt(), (bytes / 4096).toInt())

    @Test
    fun openShowsStoredSettingsAndLogsScreen() {
        store.lock = true
        store.autoplay = true
        store.downloadOnWifi = true
        store.hiddenVideos = setOf("video1")
        // Hide lock and randomize are never set here, so they must read false; with no language
        // stored, the row shows languageTitle of the default locale's en.
        val activity = start(SettingsActivity::class.java)

        assertTrue(activity.switch(R.id.swLock).isChecked)
        assertFalse(activity.switch(R.id.swHideLock).isChecked)
        assertFalse(activity.switch(R.id.swRandomize).isChecked)
        assertTrue(activity.switch(R.id.swAutoplay).isChecked)
        assertTrue(activity.switch(R.id.swDownload).isChecked)
        // Not premium and one hidden video stored, so onResume shows both rows.
        assertTrue(activity.view(R.id.tvRemoveAds).isShown)
        assertTrue(activity.view(R.id.tvUnhide).isShown)
        assertTrue(activity.view(R.id.tvSubscriptions).isShown)
        assertEquals("English", activity.text(R.id.tvLanguage))
        assertTrue("screen_view settings" in analyticsLog())
    }

    @Test
    fun rowsFollowPremiumHiddenVideosAndStore() {
        // grant is expected to leave a purchase, so isPremium hides the remove-ads row; an Amazon
        // manufacturer makes storeName return amazon.
        StoreBilling(context).grant("annual")
        ShadowBuild.setManufacturer("Amazon")
        val activity = start(SettingsActivity::class.java)

        assertFalse(activity.view(R.id.tvRemoveAds).isShown)
        // No hidden videos are stored in this test, so showUnhideVideosSetting gets false.
        assertFalse(activity.view(R.id.tvUnhide).isShown)
        assertFalse(activity.view(R.id.tvSubscriptions).isShown)
        activity.click(R.id.ivMoreApps)
        assertEquals("amzn://apps/android?p=net.syvonix.groovy&showAll=1", activity.nextUri().toString())
    }

    @Test
    fun flippedSwitchesAreStoredAndLogged() {
        // 1 GiB free clears the 524,288,000-byte check, so the download switch can turn on.
        freeSpace(1L shl 30)
        val switches = mapOf(
            R.id.swLock to "lock", R.id.swHideLock to "hidelock", R.id.swRandomize to "randomize",
            R.id.swAutoplay to "autoplay", R.id.swDownload to "download"
        )
        val activity = start(SettingsActivity::class.java)
        // Every switch starts off, so one click each turns it on and logs its _on event.
        switches.keys.forEach { activity.click(it) }
        switches.values.forEach { assertTrue("event settings_${it}_on" in analyticsLog()) }

        // A new activity rereads the store, which proves the clicks were saved and not just drawn.
        val reopened = start(SettingsActivity::class.java)
        switches.keys.forEach { assertTrue(reopened.switch(it).isChecked) }
        reopened.click(R.id.swLock)
        assertTrue("event settings_lock_off" in analyticsLog())
        // The third start shows the off state that the second click stored.
        assertFalse(start(SettingsActivity::class.java).switch(R.id.swLock).isChecked)
    }

    @Test
    fun downloadWithoutSpaceShowsSizeAndTurnsBackOff() {
        // 100 MiB is 104,857,600 bytes, below the 524,288,000 required; the toast states that
        // requirement in decimal megabytes, 524 MB.
        freeSpace(100L shl 20)
        val activity = start(SettingsActivity::class.java)
        activity.click(R.id.swDownload)

        assertEquals("Not enough free space: downloads need 524 MB.", ShadowToast.getTextOfLatestToast())
        // The presenter redraws the switch off and never writes the store or logs.
        assertFalse(activity.switch(R.id.swDownload).isChecked)
        assertFalse(store.downloadOnWifi)
        assertFalse("event settings_download_on" in analyticsLog())
    }

    @Test
    fun deleteAsksFirstAndDeletesOnlyOnOk() {
        val video = File(store.downloadsDir, "video.mp4").apply { writeText("data") }
        val activity = start(SettingsActivity::class.java)

        activity.click(R.id.tvDelete)
        // Lets the confirm dialog fragment commit and show before its button is fetched.
        idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        idle()
        // The negative button has no listener, so the file survives.
        assertTrue(video.exists())

        activity.click(R.id.tvDelete)
        idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        // OK deletes the file through the activity's dialog handling.
        assertFalse(video.exists())
        assertTrue("event settings_delete" in analyticsLog())
    }

    @Test
    fun unhideShowsHiddenVideosAndHidesRow() {
        store.hiddenVideos = setOf("video1")
        val activity = start(SettingsActivity::class.java)
        activity.click(R.id.tvUnhide)

        // unhideVideos clears the store and hides the row at once, with no resume needed.
        assertTrue(store.hiddenVideos.isEmpty())
        assertFalse(activity.view(R.id.tvUnhide).isShown)
    }

    @Test
    fun languagePickerStoresChoiceAndRowShowsIt() {
        // The controller is kept so that this same settings activity can be paused and resumed
        // later.
        val controller = Robolectric.buildActivity(SettingsActivity::class.java).setup()
        val activity = controller.get()
        activity.click(R.id.clLanguage)
        // selectLanguage starts the picker with startActivityForResult, so it shows up as a
        // request with a code.
        val request = shadowOf(activity).nextStartedActivityForResult
        assertEquals(45, request.requestCode)
        assertEquals(LanguageActivity::class.java.name, request.intent.component?.className)

        // The picker is started from the very intent the settings screen sent.
        val picker = start(LanguageActivity::class.java, request.intent)
        val list = picker.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as android.widget.ListView
        // Row 1 holds store.languages[1], here es, since the titles are listed in store order.
        list.performItemClick(list.getChildAt(1), 1, 1)
        assertEquals(Activity.RESULT_OK, shadowOf(picker).resultCode)
        assertTrue(picker.isFinishing)
        assertEquals("es", store.language)

        // Resuming runs the presenter's onResume, which redraws the row with languageTitle of es:
        // español titlecased to Español.
        controller.pause().resume()
        assertEquals("Español", activity.text(R.id.tvLanguage))
    }

    @Test
    fun removeAdsOpensUnlockedSubscribeScreen() {
        val activity = start(SettingsActivity::class.java)
        activity.click(R.id.tvRemoveAds)
        val intent = shadowOf(activity).nextStartedActivity

        assertEquals(SubscribeActivity::class.java.name, intent.component?.className)
        // Billing.require(true) puts EXTRA_UNLOCKED as true.
        assertTrue(intent.getBooleanExtra(SubscribeActivity.EXTRA_UNLOCKED, false))
    }

    @Test
    fun moreAppsSupportAndSubscriptionsOpenTheirPages() {
        val activity = start(SettingsActivity::class.java)

        // The default manufacturer is not Amazon, so the Google Play link opens.
        activity.click(R.id.ivMoreApps)
        assertEquals("https://play.google.com/store/apps/developer?id=Syvonix", activity.nextUri().toString())
        activity.click(R.id.tvSupport)
        assertEquals("mailto:support@example.com", activity.nextUri().toString())
        // openSubscriptions builds the address from the app's package name.
        activity.click(R.id.tvSubscriptions)
        assertEquals(
            "https://play.google.com/store/account/subscriptions?package=net.syvonix.groovy",
            activity.nextUri().toString()
        )
    }

    @Test
    fun closeFinishesAndMarginsFollowCutout() {
        val activity = start(SettingsActivity::class.java)
        val margin = activity.resources.getDimensionPixelSize(R.dimen.settings_item_margin)
        // Only btClose receives the cutout, so its listener must also move llContent's margins.
        applyCutout(activity.view(R.id.btClose))

        val close = activity.view(R.id.btClose).layoutParams as ViewGroup.MarginLayoutParams
        val content = activity.view(R.id.llContent).layoutParams as ViewGroup.MarginLayoutParams
        // The close button's end margin grows by the 20 px right inset, and llContent's start and
        // end grow by the 10 and 20 px insets.
        assertEquals(activity.resources.getDimensionPixelSize(R.dimen.back_button_margin) + 20, close.marginEnd)
        assertEquals(margin + 10, content.marginStart)
        assertEquals(margin + 20, content.marginEnd)
        activity.click(R.id.btClose)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun openTvSettings() {
        val activity = start(SettingsTVActivity::class.java)

        // The root of the TV screen's content view; its first child is the title.
        val layout = activity.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup
        assertEquals("Settings", (layout.getChildAt(0) as TextView).text)
        assertTrue("screen_view settings" in analyticsLog())
    }
}
