/*
 * Connects the settings view to SettingsStore and Billing. Each toggle writes the store first and
 * then reports the change. start draws the stored switch states, and onResume redraws the rows
 * that depend on premium, hidden videos and the language, so they pick up changes made on other
 * screens. Turning on Wi-Fi downloads is refused when the downloads folder lacks free space.
 */
package net.syvonix.loolookids.ui.settings

import android.app.Activity
import android.content.Intent
import android.os.StatFs
import net.syvonix.loolookids.Billing
import net.syvonix.loolookids.SettingsStore

class SettingsPresenter(
    private val store: SettingsStore,
    private val view: SettingsContract.SettingsView,
    private val billing: Billing
) : SettingsContract.Presenter {

    companion object {
        /** Free space that downloading on Wi-Fi needs. */
        const val REQUIRED_BYTES = 500L * 1024 * 1024
    }

    override fun start() {
        view.drawLock(store.lock)
        view.drawHideLock(store.hideLock)
        view.drawRandomize(store.randomize)
        view.drawAutoplay(store.autoplay)
        view.drawAutoDownload(store.downloadOnWifi)
    }

    override fun onResume() {
        view.showAdsSetting(!billing.isPremium())
        view.showUnhideVideosSetting(store.hiddenVideos.isNotEmpty())
        // A single offered language leaves nothing to choose, so the row gets null.
        view.drawSelectedLanguage(if (store.languages.size > 1) languageTitle(store.language) else null)
    }

    override fun toggleLock(checked: Boolean) {
        store.lock = checked
        view.logLock(checked)
    }

    override fun toggleHideLock(checked: Boolean) {
        store.hideLock = checked
        view.logHideLock(checked)
    }

    override fun toggleRandomize(checked: Boolean) {
        store.randomize = checked
        view.logRandomized(checked)
    }

    override fun toggleAutoplay(checked: Boolean) {
        store.autoplay = checked
        view.logAutoplay(checked)
    }

    /** Turning it on needs REQUIRED_BYTES free; without them the switch is drawn off again. */
    override fun toggleAutoDownload(checked: Boolean) {
        // Only turning on is checked. With 100 MiB free, 104,857,600 is below 524,288,000, so the
        // dialog shows, the switch is redrawn off, and the store and log stay unchanged.
        if (checked && StatFs(store.downloadsDir.path).availableBytes < REQUIRED_BYTES) {
            view.showNotEnoughSpaceDialog(REQUIRED_BYTES)
            view.drawAutoDownload(false)
            return
        }
        store.downloadOnWifi = checked
        view.logAutoDownload(checked)
    }

    override fun deleteCachedVideos() {
        // Empties the folder but keeps the folder itself; listFiles returns null when the folder
        // is missing, and then nothing happens.
        store.downloadsDir.listFiles()?.forEach { it.deleteRecursively() }
    }

    override fun unhideVideos() {
        store.hiddenVideos = emptySet()
        view.showUnhideVideosSetting(false)
    }

    override fun selectLanguage(requestCode: Int) {
        // Precondition: the view is an Activity, or this cast throws ClassCastException; the
        // picked language comes back to that activity's onActivityResult under requestCode.
        val activity = view as Activity
        activity.startActivityForResult(Intent(activity, LanguageActivity::class.java), requestCode)
    }
}
