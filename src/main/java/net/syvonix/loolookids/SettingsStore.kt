/*
 * Keeps the user's settings in the private SharedPreferences file named settings. Each write uses
 * apply(), so the call returns before the disk write happens. The five Boolean flags use the
 * flag() delegate, whose key is the property's own name, so renaming a property drops its stored
 * value; an unset flag reads false. language falls back in steps: with nothing stored, a German
 * device and only en and es offered, it reads languages[0].
 */
package net.syvonix.loolookids

import android.content.Context
import java.io.File
import java.util.Locale
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty
import net.syvonix.groovy.R

/** The user's settings, kept in SharedPreferences under each property's name. */
class SettingsStore(context: Context) {

    private val prefs = context.getSharedPreferences("settings", Context.MODE_PRIVATE)

    /** Where downloaded videos are kept. */
    val downloadsDir = File(context.filesDir, "downloads").apply { mkdirs() }

    /** Language codes the app offers. */
    val languages: Array<String> = context.resources.getStringArray(R.array.languages)

    var lock by flag()
    var hideLock by flag()
    var randomize by flag()
    var autoplay by flag()
    var downloadOnWifi by flag()

    /**
     * An unset key reads as an empty set; the setter replaces the whole set at once.
     */
    var hiddenVideos: Set<String>
        get() = prefs.getStringSet("hiddenVideos", null) ?: emptySet()
        set(value) = prefs.edit().putStringSet("hiddenVideos", value).apply()

    /** The chosen language; until one is chosen, the device's if offered, else the first. */
    var language: String
        get() = prefs.getString("language", null)
            ?: Locale.getDefault().language.takeIf { it in languages } ?: languages[0]
        set(value) = prefs.edit().putString("language", value).apply()

    /**
     * One delegate object per property; it keeps no value of its own and reads prefs on every get.
     */
    private fun flag() = object : ReadWriteProperty<Any?, Boolean> {
        override fun getValue(thisRef: Any?, property: KProperty<*>) = prefs.getBoolean(property.name, false)

        override fun setValue(thisRef: Any?, property: KProperty<*>, value: Boolean) =
            prefs.edit().putBoolean(property.name, value).apply()
    }
}
