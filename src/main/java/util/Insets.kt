/*
 * Registers one listener for each view; a later call replaces it, since ViewCompat keeps only one
 * such listener per view.
 */
package util

import android.view.View
import androidx.core.view.DisplayCutoutCompat
import androidx.core.view.ViewCompat

/** Hands [block] the display cutout (null without one) on each insets pass, and passes the insets on unconsumed. */
fun View.setInsetsPassThrough(block: (DisplayCutoutCompat?) -> Unit) {
    ViewCompat.setOnApplyWindowInsetsListener(this) { _, insets ->
        block(insets.displayCutout)
        insets
    }
}
