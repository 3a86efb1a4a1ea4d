/*
 * Splits the settings screen into a view that draws switches and rows and a presenter that stores
 * changes and decides what to show. The presenter draws the switches once in start and the rows
 * again on every onResume. The view passes taps in through the toggle and action methods, and the
 * presenter answers through draw, log and show calls.
 */
package net.syvonix.loolookids.ui.settings

import util.StoreHelper

interface SettingsContract {

    /** draw* sets a switch; log* reports the user's change of it. */
    interface SettingsView {
        fun drawLock(checked: Boolean)
        fun logLock(checked: Boolean)
        fun drawHideLock(checked: Boolean)
        fun logHideLock(checked: Boolean)
        fun drawRandomize(checked: Boolean)
        fun logRandomized(checked: Boolean)
        fun drawAutoplay(checked: Boolean)
        fun logAutoplay(checked: Boolean)
        fun drawAutoDownload(checked: Boolean)
        fun logAutoDownload(checked: Boolean)
        fun showNotEnoughSpaceDialog(requiredBytes: Long)
        fun showAdsSetting(show: Boolean)
        fun showUnhideVideosSetting(show: Boolean)
        /** A null title hides the language row. */
        fun drawSelectedLanguage(title: String?)
    }

    interface Presenter {
        fun start()
        fun onResume()
        fun toggleLock(checked: Boolean)
        fun toggleHideLock(checked: Boolean)
        fun toggleRandomize(checked: Boolean)
        fun toggleAutoplay(checked: Boolean)
        fun toggleAutoDownload(checked: Boolean)
        fun deleteCachedVideos()
        fun unhideVideos()
        fun selectLanguage(requestCode: Int)
    }

    /**
     * Keys are StoreHelper's store names, so ActivityHelper.openMoreApps finds the page for
     * storeName(); a store name missing here would make its getValue throw NoSuchElementException.
     */
    companion object {
        /** The more-apps page of each store. */
        fun links() = mapOf(
            StoreHelper.GOOGLE to "https://play.google.com/store/apps/developer?id=Syvonix",
            StoreHelper.AMAZON to "amzn://apps/android?p=net.syvonix.groovy&showAll=1"
        )
    }
}
