/*
 * Receiver-style shortcuts that forward to ActivityHelper, setInsetsPassThrough and TextStyler, so
 * Kotlin screens can call them on a Context, Activity, View or TextView.
 */
package util

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.core.view.DisplayCutoutCompat
import net.syvonix.loolookids.ui.subscribe.SubscribeViewModel

fun Context.logEvent(@StringRes event: Int) = ActivityHelper.logEvent(this, event)

fun Context.showToast(message: String) = ActivityHelper.showMessage(this, message)

fun Context.openUrl(url: String) = ActivityHelper.openUrl(this, url)

fun Activity.launchMonetization(plan: SubscribeViewModel.PlanType) = ActivityHelper.showMonetization(this, plan)

fun View.setInsetsListener(block: DisplayCutoutCompat?.() -> Unit) = setInsetsPassThrough(block)

/**
 * Passes the whole current text as the part, so all of it is underlined; a later setText replaces
 * it with text that has no span.
 */
fun TextView.underline() = TextStyler.applyStyle(this, text.toString())
