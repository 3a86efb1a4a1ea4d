package net.syvonix.loolookids.ui

import androidx.fragment.app.FragmentActivity

/** Base of the app's phone screens. */
open class LooLooActivity : FragmentActivity() {
    /** A ConfirmDialogFragment's OK; each screen handles its own dialog ids. */
    open fun onDialogPositiveButtonClicked(id: String) {}
}

/** Base of the app's TV screens. */
open class LooLooTVActivity : LooLooActivity()
