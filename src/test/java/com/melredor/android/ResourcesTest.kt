/*
 * Checks resource integrity from two sides. One test scans the Kotlin sources for R references and
 * uses reflection on the generated R classes to find any that do not resolve. The other formats
 * chosen strings and plurals with the arguments their callers pass, and compares the exact English
 * text.
 */
package com.melredor.android

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import java.io.File

/** Every R id that a Kotlin file names exists in aapt's R, and strings format with what their callers pass. */
@RunWith(AndroidJUnit4::class)
class ResourcesTest {
    /**
     * Application context from the test runner; every getString and getQuantityString call below
     * resolves through it.
     */
    private val context: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun everyIdTheCodeNamesIsDefined() {
        // Left-out files count too, so the list stays whole as they come into the build.
        val use = Regex("""(?<![\w.])(?:com\.melredor\.android\.)?R\.(string|plurals|drawable|color|mipmap|dimen|raw|font|xml)\.(\w+)""")
        // The lookbehind stops a match that begins after a dot or a word character, so
        // android.R.string.ok is skipped while com.melredor.android.R.string.x is caught. The path
        // is relative to the test's working directory. The sorted set removes duplicate pairs and
        // orders them by type, then name.
        val named = File("src/main/java").walk().filter { it.extension == "kt" }
            .flatMap { file -> use.findAll(file.readText()).map { it.groupValues[1] to it.groupValues[2] } }
            .toSortedSet(compareBy({ it.first }, { it.second }))
        // A missing nested class such as R$font makes forName throw, and a missing id makes
        // getField throw; either one counts the pair as missing.
        val missing = named.filter { (type, name) ->
            runCatching { Class.forName("com.melredor.android.R\$$type").getField(name) }.isFailure
        }
        assertEquals("R ids named in src/main/java but not defined in src/main/res", emptyList<Pair<String, String>>(), missing)
    }

    @Test
    fun stringsFormatWithTheirCallersArguments() {
        // The second argument picks the plural form (1 gives the singular, 3 the plural), and the
        // third fills the number in the text.
        assertEquals("1 message saved", context.resources.getQuantityString(R.plurals.record_message_saved_count, 1, 1))
        assertEquals("3 messages saved", context.resources.getQuantityString(R.plurals.record_message_saved_count, 3, 3))
        assertEquals("Rate between 0 and 50%", context.getString(R.string.coverage_gap_rate_helper, 50))
        assertEquals("3 pages chosen", context.getString(R.string.smart_scan_pages_chosen, 3))
        assertEquals(
            "Emergency access was requested on 2025-01-02 10:30 and opens on 2025-01-04 10:30 unless you cancel it.",
            context.getString(R.string.emergency_access_pending_body, "2025-01-02 10:30", "2025-01-04 10:30"),
        )
        assertEquals(
            "Choose between 7 and 365 days. Suggested: 30, 90",
            context.getString(R.string.vault_review_cadence_help, 7, 365, "30, 90"),
        )
        assertNotNull(context.getDrawable(R.drawable.melredor_wordmark))
    }
}
