/*
 * Shows the offered languages as a plain list whose rows follow the order of store.languages, so a
 * tapped position indexes straight into that array. languageTitle gets the lower-case name from
 * Locale and titlecases only its first letter, in that same locale. A back press leaves the result
 * unset and the stored language untouched.
 */
package net.syvonix.loolookids.ui.settings

import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.ListView
import java.util.Locale
import net.syvonix.loolookids.AppComponents
import net.syvonix.loolookids.ui.LooLooActivity

/** The language's name in that language, e.g. "Español" for "es". */
fun languageTitle(code: String): String =
    Locale(code).let { locale -> locale.getDisplayLanguage(locale).replaceFirstChar { it.titlecase(locale) } }

/** Lists the offered languages; the one tapped is stored and the result is RESULT_OK. */
class LanguageActivity : LooLooActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val store = AppComponents.settingsStore(this)
        setContentView(ListView(this).apply {
            adapter = ArrayAdapter(context, android.R.layout.simple_list_item_1, store.languages.map(::languageTitle))
            setOnItemClickListener { _, _, position, _ ->
                store.language = store.languages[position]
                setResult(RESULT_OK)
                finish()
            }
        })
    }
}
