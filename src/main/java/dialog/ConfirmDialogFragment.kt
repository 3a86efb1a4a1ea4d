/*
 * Builds a two-button confirm dialog from the arguments set by create and reports only the OK
 * choice, by the dialog's id, to the hosting activity. The strings are kept in the fragment's
 * arguments, so a recreated fragment rebuilds the same dialog. The negative button has no listener
 * and only dismisses. A host that is not a LooLooActivity gets no callback at all.
 */
package dialog

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import net.syvonix.loolookids.ui.LooLooActivity

/** Asks to confirm; OK calls the host activity's onDialogPositiveButtonClicked with the dialog's id. */
class ConfirmDialogFragment : DialogFragment() {

    companion object factory {
        fun create(id: String, positive: String, negative: String, message: String, cancelable: Boolean) =
            ConfirmDialogFragment().apply {
                arguments = bundleOf("id" to id, "positive" to positive, "negative" to negative, "message" to message)
                isCancelable = cancelable
            }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = requireArguments()
        return AlertDialog.Builder(requireContext())
            .setMessage(args.getString("message"))
            .setPositiveButton(args.getString("positive")) { _, _ ->
                (activity as? LooLooActivity)?.onDialogPositiveButtonClicked(args.getString("id")!!)
            }
            .setNegativeButton(args.getString("negative"), null)
            .create()
    }
}
