/*
 * Robolectric helpers shared by the UI tests: starting a screen, draining the main looper, reading
 * the logged analytics lines and sending a cutout through a view's insets.
 */
package net.syvonix.loolookids

import android.app.Activity
import android.content.Intent
import android.graphics.Rect
import android.os.Looper
import android.view.View
import androidx.core.view.DisplayCutoutCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

/** Starts the screen from its intent, as Android would, and lets its posted work run. */
fun <T : Activity> start(type: Class<T>, intent: Intent? = null): T =
    Robolectric.buildActivity(type, intent).setup().get().also { idle() }

/**
 * Runs everything queued on the main looper, such as posted fragment transactions and dialogs.
 */
fun idle() = shadowOf(Looper.getMainLooper()).idle()

/** What the analytics stand-in logged: "screen_view <name>" and "event <name>" lines. */
fun analyticsLog(): List<String> = ShadowLog.getLogsForTag("FirebaseAnalytics").map { it.msg }

/** Hands the view a display cutout whose safe insets are 10 px left and 20 px right. */
fun applyCutout(view: View) {
    val cutout = DisplayCutoutCompat(Rect(10, 0, 20, 0), null)
    // Dispatches straight to the given view, so only a listener on that view or on its children
    // sees the cutout.
    ViewCompat.dispatchApplyWindowInsets(view, WindowInsetsCompat.Builder().setDisplayCutout(cutout).build())
}
