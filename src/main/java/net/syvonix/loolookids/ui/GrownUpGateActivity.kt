/*
 * Shows the gate dialog when the activity is created. OK's listener sets the result before the
 * dialog dismisses, and the dismiss listener then finishes, so the result is already in place when
 * the activity closes. Back cancels the dialog, which also dismisses it.
 */
package net.syvonix.loolookids.ui

import android.app.AlertDialog
import android.os.Bundle
import net.syvonix.groovy.R

/** Asks a grown-up to confirm; the result is RESULT_OK on OK only, and the gate closes either way. */
class GrownUpGateActivity : LooLooActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AlertDialog.Builder(this)
            .setMessage(R.string.gate_message)
            .setPositiveButton(android.R.string.ok) { _, _ -> setResult(RESULT_OK) }
            .setNegativeButton(R.string.common_cancel, null)
            .setOnDismissListener { finish() }
            .show()
    }
}
