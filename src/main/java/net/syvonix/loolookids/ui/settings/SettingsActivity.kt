/*
 * Runs the settings screen as the view half of a presenter pair. onCreate inflates the layout,
 * creates and starts a SettingsPresenter, and wires switches and rows to handlers that forward
 * each choice to the presenter, to billing or to ActivityHelper. The presenter answers through the
 * SettingsView callbacks, which set switch states, log on/off analytics events and show or hide
 * optional rows. Deleting cached videos goes through a confirm dialog, and its positive click
 * comes back keyed by the dialog id. onResume sets every label again and only then calls
 * presenter.onResume.
 */
package net.syvonix.loolookids.ui.settings

import android.os.Bundle
import android.text.format.Formatter
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.RelativeLayout
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import com.google.firebase.analytics.FirebaseAnalytics
import databinding.ActivitySettingsBinding
import dialog.ConfirmDialogFragment
import net.syvonix.groovy.R
import net.syvonix.loolookids.AppComponents
import net.syvonix.loolookids.ui.LooLooActivity
import util.ActivityHelper
import util.StoreHelper
import util.TextStyler
import util.setInsetsPassThrough

/**
 * Acts as SettingsContract.SettingsView for the presenter built in onCreate, and receives dialog
 * button callbacks through the LooLooActivity base.
 */
class SettingsActivity : LooLooActivity(),
    SettingsContract.SettingsView {

    /**
     * Assigned at the start of onCreate. Reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var _binding: ActivitySettingsBinding
    /**
     * Assigned in onCreate. Every handler that uses it is reached only through listeners, so it is
     * set before any click can arrive.
     */
    private lateinit var presenter: SettingsContract.Presenter

    companion object {
        /**
         * Identifies the delete confirmation, so onDialogPositiveButtonClicked can tell its
         * positive click from those of other dialogs.
         */
        private const val DIALOG_DELETE_CACHED = "DELETE"
        /**
         * Request code passed to presenter.selectLanguage when the language row is tapped.
         */
        private const val LANGUAGE_REQUEST = 45
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        _binding = ActivitySettingsBinding.inflate(layoutInflater)
        setContentView(_binding.root)

        _binding.btClose.setOnClickListener { onCloseClicked(it) }
        _binding.tvSupport.setOnClickListener { onSupportClicked(it) }

        // The presenter gets the settings store, this activity as its view and the billing
        // component.
        presenter = SettingsPresenter(
            AppComponents.settingsStore(this),
            this,
            AppComponents.billing(this)
        )
        // Starts before the switch listeners below are attached, so any draw call made during
        // start sets switches without triggering the toggle handlers.
        presenter.start()

        _binding.clLanguage?.setOnClickListener { onLanguageClicked(it) }
        _binding.tvRemoveAds.setOnClickListener { onRemoveAdsClicked(it) }
        _binding.ivMoreApps.setOnClickListener { onMoreAppsClicked(it) }

        // The download divider and switch are forced visible here, whatever the layout declares.
        _binding.vDownload.isVisible = true
        _binding.swDownload.isVisible = true
        // Every switch forwards only the checked state to the matching presenter toggle; the
        // button argument is unused.
        _binding.swDownload.setOnCheckedChangeListener { button, checked -> onDownloadToggled(button, checked) }

        _binding.swRandomize.setOnCheckedChangeListener { button, checked -> onRandomizeToggled(button, checked) }
        _binding.swLock.setOnCheckedChangeListener { button, checked -> onLockToggled(button, checked) }
        _binding.swHideLock.setOnCheckedChangeListener { button, checked -> onHideLockToggled(button, checked) }
        _binding.swAutoplay.setOnCheckedChangeListener { button, checked -> onAutoplayToggled(button, checked) }

        // The divider and the subscriptions row share one visibility rule, so they appear or
        // disappear together.
        _binding.vSubscriptions.isVisible = StoreHelper.isSubscriptionAvailable()
        _binding.tvSubscriptions.isVisible = StoreHelper.isSubscriptionAvailable()
        _binding.tvSubscriptions.setOnClickListener { onManageSubscriptionClicked(it) }
        _binding.tvDelete.setOnClickListener { onDeleteCachedClicked(it) }

        // Offset the close button and the content by the insets reported for the close button
        _binding.btClose.setInsetsPassThrough { insets ->
            if (insets != null) {
                // Only the horizontal safe insets are used; top and bottom are ignored.
                val left = insets.safeInsetLeft
                val right = insets.safeInsetRight

                // The close button keeps its base margin plus the right inset, for example 16 px
                // plus an 80 px inset gives a marginEnd of 96 px.
                _binding.btClose.updateLayoutParams<RelativeLayout.LayoutParams> {
                    marginEnd = resources.getDimensionPixelSize(R.dimen.back_button_margin) + right
                }

                // The content is pushed in on both sides, for example a left inset of 80 and an
                // item margin of 24 gives a marginStart of 104, with no inset only the item margin
                // remains.
                _binding.llContent.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                    marginEnd = right + resources.getDimensionPixelSize(R.dimen.settings_item_margin)
                    marginStart = left + resources.getDimensionPixelSize(R.dimen.settings_item_margin)
                }
            }
        }

        _binding.tvUnhide.setOnClickListener { onUnhideVideosClicked(it) }
    }

    /**
     * Only the delete confirmation is handled here. Every other id goes to the base activity.
     */
    override fun onDialogPositiveButtonClicked(id: String) {
        if (id == DIALOG_DELETE_CACHED) {
            ActivityHelper.logEvent(this, R.string.fb_event_settings_delete)
            presenter.deleteCachedVideos()
        } else {
            super.onDialogPositiveButtonClicked(id)
        }
    }

    override fun onResume() {
        super.onResume()

        // The screen name is reported on each resume, not only on the first creation.
        FirebaseAnalytics.getInstance(this).setCurrentScreen(this, getString(R.string.fb_screen_settings), null)

        // Labels are reassigned from resources on every resume, so they reflect the resources
        // current at that moment rather than only those at inflation.
        _binding.tvTitle?.setText(R.string.home_settigs)
        _binding.tvSupportTitle.setText(R.string.settings_support)
        _binding.tvLanguageTitle.setText(R.string.settings_language)

        _binding.swLock.setText(R.string.settings_lock)
        _binding.swHideLock.setText(R.string.Settings_hideLock)
        _binding.swRandomize.setText(R.string.settings_randomize)
        _binding.swAutoplay.setText(R.string.settings_autoplay)
        _binding.swDownload.setText(R.string.settings_download_wifi)
        _binding.tvDelete.setText(R.string.settings_delete)

        // The title is formatted with the app name, then handed with the premium_plus text to
        // TextStyler for styling.
        _binding.tvRemoveAds.text = getString(R.string.premium_title, getString(R.string.app_name))
        TextStyler.applyStyle(_binding.tvRemoveAds, getString(R.string.premium_plus))

        // Called last, after the labels are set, so presenter updates land on a fully labelled
        // screen.
        presenter.onResume()
    }

    private fun onLockToggled(button: CompoundButton, checked: Boolean) {
        presenter.toggleLock(checked)
    }

    private fun onHideLockToggled(button: CompoundButton, checked: Boolean) {
        presenter.toggleHideLock(checked)
    }

    private fun onAutoplayToggled(button: CompoundButton, checked: Boolean) {
        presenter.toggleAutoplay(checked)
    }

    private fun showDeleteCachedDialog() {
        // The dialog carries DIALOG_DELETE_CACHED as its id. That id is how its confirmation is
        // routed back to presenter.deleteCachedVideos.
        val dialog = ConfirmDialogFragment.factory.create(
            DIALOG_DELETE_CACHED,
            getString(R.string.settings_deleteCached_confirm),
            getString(R.string.common_cancel),
            getString(R.string.settings_deleteCached_message),
            true
        )
        dialog.show(supportFragmentManager, null)
    }

    private fun onCloseClicked(view: View) {
        finish()
    }

    private fun onSupportClicked(view: View) {
        ActivityHelper.logEvent(this, R.string.fb_event_settings_support)
        ActivityHelper.sendEmail(this, getString(R.string.support_email))
    }

    private fun onManageSubscriptionClicked(view: View) {
        ActivityHelper.logEvent(this, R.string.fb_event_settings_manage_subscription)
        ActivityHelper.openSubscriptions(this)
    }

    private fun onDeleteCachedClicked(view: View) {
        showDeleteCachedDialog()
    }

    private fun onUnhideVideosClicked(view: View) {
        presenter.unhideVideos()
    }

    /**
     * The remove-ads row and its divider always share one visibility.
     */
    override fun showAdsSetting(show: Boolean) {
        _binding.tvRemoveAds.isVisible = show
        _binding.vRemoveAds.isVisible = show
    }

    /**
     * The unhide row and its divider are toggled together.
     */
    override fun showUnhideVideosSetting(show: Boolean) {
        _binding.vUnhide.isVisible = show
        _binding.tvUnhide.isVisible = show
    }

    private fun onLanguageClicked(view: View) {
        ActivityHelper.logEvent(this, R.string.fb_event_settings_langauge)
        presenter.selectLanguage(LANGUAGE_REQUEST)
    }

    private fun onRemoveAdsClicked(view: View) {
        ActivityHelper.logEvent(this, R.string.fb_event_settings_remove_ads)
        // Billing is looked up again from AppComponents here instead of reusing the presenter's
        // reference.
        AppComponents.billing(this).require(true)
    }

    private fun onMoreAppsClicked(view: View) {
        ActivityHelper.logEvent(this, R.string.fb_event_settings_more_apps)
        // Passes the link set from SettingsContract to ActivityHelper.openMoreApps.
        ActivityHelper.openMoreApps(this, SettingsContract.links())
    }

    private fun onDownloadToggled(button: CompoundButton, checked: Boolean) {
        presenter.toggleAutoDownload(checked)
    }

    private fun onRandomizeToggled(button: CompoundButton, checked: Boolean) {
        presenter.toggleRandomize(checked)
    }

    /**
     * Each log method picks the on or off event from the checked flag. The presenter decides when
     * to log, separately from drawing.
     */
    override fun logAutoDownload(checked: Boolean) {
        ActivityHelper.logEvent(
            this,
            if (checked)
                R.string.fb_event_settings_download_on
            else
                R.string.fb_event_settings_download_off
        )
    }

    /**
     * Setting isChecked fires the switch's change listener when the state actually changes, which
     * calls back into presenter.toggleAutoDownload.
     */
    override fun drawAutoDownload(checked: Boolean) {
        _binding.swDownload.isChecked = checked
    }

    override fun logAutoplay(checked: Boolean) {
        ActivityHelper.logEvent(
            this,
            if (checked)
                R.string.fb_event_settings_autoplay_on
            else
                R.string.fb_event_settings_autoplay_off
        )
    }

    override fun drawAutoplay(checked: Boolean) {
        _binding.swAutoplay.isChecked = checked
    }

    override fun logHideLock(checked: Boolean) {
        ActivityHelper.logEvent(
            this,
            if (checked)
                R.string.fb_event_settings_hidelock_on
            else
                R.string.fb_event_settings_hidelock_off
        )
    }

    override fun drawHideLock(checked: Boolean) {
        _binding.swHideLock.isChecked = checked
    }

    override fun logLock(checked: Boolean) {
        ActivityHelper.logEvent(
            this,
            if (checked)
                R.string.fb_event_settings_lock_on
            else
                R.string.fb_event_settings_lock_off
        )
    }

    override fun drawLock(checked: Boolean) {
        _binding.swLock.isChecked = checked
    }

    override fun logRandomized(checked: Boolean) {
        ActivityHelper.logEvent(
            this,
            if (checked)
                R.string.fb_event_settings_randomize_on
            else
                R.string.fb_event_settings_randomize_off
        )
    }

    override fun drawRandomize(checked: Boolean) {
        _binding.swRandomize.isChecked = checked
    }

    /**
     * A null title hides the language row and its divider entirely. Otherwise both are shown and
     * the title fills the row.
     */
    override fun drawSelectedLanguage(title: String?) {
        if (title == null) {
            _binding.clLanguage.isVisible = false
            _binding.vLanguage.isVisible = false
        } else {
            _binding.clLanguage.isVisible = true
            _binding.vLanguage.isVisible = true
            _binding.tvLanguage?.text = title
        }
    }

    override fun showNotEnoughSpaceDialog(requiredBytes: Long) {
        // Local helper that turns a byte count into a short, locale-aware size string such as 1.5
        // MB.
        fun formatSizeReadable(length: Long): String? {
            return Formatter.formatShortFileSize(this, length)
        }

        // A null or blank size string is replaced with a dash before it is put into the
        // not-enough-space message.
        val message = getString(R.string.settings_not_enough_disk_space,
            formatSizeReadable(requiredBytes)
                .let { if (it == null || it.isBlank()) "-" else it })
        ActivityHelper.showMessage(this, message)
    }
}
