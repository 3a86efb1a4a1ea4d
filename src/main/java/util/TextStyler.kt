/*
 * Adds one underline span over a substring of a TextView's text.
 */
package util

import android.text.SpannableString
import android.text.Spanned
import android.text.style.UnderlineSpan
import android.widget.TextView

object TextStyler {
    /** Underlines the first [part] of the view's text; text without it stays as it is. */
    @JvmStatic
    fun applyStyle(textView: TextView, part: String) {
        val start = textView.text.indexOf(part)
        if (start < 0) return
        textView.text = SpannableString(textView.text).apply {
            // Example: text Terms and Privacy with part Privacy gives start 10 and a span from 10
            // to 17; the exclusive ends keep text typed next to it plain.
            setSpan(UnderlineSpan(), start, start + part.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }
}
