package com.melredor.android.feature.datarights

import java.security.MessageDigest
import java.util.Locale

/**
 * Checks an export against the manifest of per-section SHA-256 digests it carries.
 *
 * The digests are not keyed: they catch a section altered after export or a file reassembled from
 * its pieces, but not an edit to a section made together with a matching rewrite of the manifest.
 *
 * The reader is hand-rolled: values are kept as the exact text the file carried, and every escape
 * in a string is decoded, because the digests are computed over the compact bytes of that text.
 */
object DataExportManifest {

    /** The only algorithm this build can check. A file naming anything else is unverified. */
    const val ALGORITHM = "SHA-256"

    private const val MANIFEST = "manifest"
    private const val MANIFEST_DIGEST = "manifestDigest"

    /** What one manifest entry promises about a section. */
    data class Entry(
        val section: String,
        val sizeBytes: Int,
        val digest: String,
    )

    /**
     * The result of a check. A file that carries no manifest is [Unverified], not [Failed].
     */
    sealed interface Verdict {
        /** Every entry matched. [sections] is how many sections the manifest covers. */
        data class Passed(val sections: Int) : Verdict

        /** At least one entry did not match, or the manifest itself no longer matches its own digest. */
        data class Failed(val problems: List<String>) : Verdict

        /** The file cannot be read or carries no manifest, so nothing can be *checked* against it. */
        data class Unverified(val reason: String) : Verdict
    }

    fun verify(exportJson: String): Verdict {
        val sections = objectMembers(exportJson)
            ?: return Verdict.Unverified("This file is not a readable MelreDor export.")
        val manifestRaw = sections[MANIFEST]
            ?: return Verdict.Unverified("This export carries no digest manifest, so nothing can be checked against it.")
        val manifestDigest = sections[MANIFEST_DIGEST]
            ?.let(::jsonString)
            ?: return Verdict.Unverified("This export's manifest has no digest of its own.")

        val manifest = objectMembers(manifestRaw)
            ?: return Verdict.Unverified("This export's manifest is not readable.")

        val algorithm = manifest["algorithm"]?.let(::jsonString)
            ?: return Verdict.Unverified("This export's manifest does not say how it was digested.")
        // An unknown algorithm cannot be computed here, so the file is reported as unchecked.
        if (!algorithm.equals(ALGORITHM, ignoreCase = true)) {
            return Verdict.Unverified("This export was digested with $algorithm, which this app cannot check.")
        }

        val entryElements = manifest["entries"]
            ?.let(::arrayElements)
            ?: return Verdict.Unverified("This export's manifest lists no sections.")
        // A single unreadable entry makes the whole file Unverified rather than Failed. No partial
        // check is run.
        val entries = entryElements.map { element -> parseEntry(element) }
        if (entries.any { it == null }) {
            return Verdict.Unverified("This export's manifest is not readable.")
        }
        val promised = entries.filterNotNull()

        val problems = mutableListOf<String>()

        // The manifest's own digest is over the manifest object's compact encoding, i.e. `manifestRaw`
        // minified. Reformatting the file does not disturb it; editing a byte inside the manifest does.
        if (sha256Hex(minify(manifestRaw)) != manifestDigest.lowercase(Locale.ROOT)) {
            problems += "The manifest itself does not match its own digest — it has been rewritten."
        }

        val promisedKeys = promised.map(Entry::section).toSet()

        for (entry in promised) {
            val raw = sections[entry.section]
            if (raw == null) {
                problems += "The manifest promises a \"${entry.section}\" section this file does not contain."
                continue
            }
            val compact = minify(raw)
            val bytes = compact.toByteArray(Charsets.UTF_8)
            if (bytes.size != entry.sizeBytes) {
                problems += "\"${entry.section}\" is ${bytes.size} bytes; the manifest says ${entry.sizeBytes}."
            }
            if (sha256Hex(compact) != entry.digest.lowercase(Locale.ROOT)) {
                problems += "\"${entry.section}\" does not match its digest — it has been altered."
            }
        }

        // Name every section the manifest does not list.
        val reserved = setOf(MANIFEST, MANIFEST_DIGEST)
        // Any top-level member besides the two reserved ones must be listed. Adding an unlisted
        // section fails the check even when every listed section still matches.
        for (name in sections.keys - reserved - promisedKeys) {
            problems += "\"$name\" is in this file but the manifest never mentions it."
        }

        // The count is of distinct section names. A section listed twice is checked twice but
        // counted once.
        return if (problems.isEmpty()) Verdict.Passed(promisedKeys.size) else Verdict.Failed(problems)
    }

    private fun parseEntry(value: String): Entry? {
        val fields = objectMembers(value) ?: return null
        return Entry(
            section = fields["section"]?.let(::jsonString) ?: return null,
            sizeBytes = fields["sizeBytes"]?.trim()?.toIntOrNull() ?: return null,
            digest = fields["digest"]?.let(::jsonString) ?: return null,
        )
    }

    private fun sha256Hex(value: String): String =
        MessageDigest.getInstance(ALGORITHM)
            .digest(value.toByteArray(Charsets.UTF_8))
            .joinToString("") { byte -> "%02x".format(byte) }

    // -- A small JSON reader ---------------------------------------------------------------------
    //
    // Just enough to take the export apart without reinterpreting it. Values stay as the exact text
    // the file carried.

    private fun objectMembers(value: String): LinkedHashMap<String, String>? {
        var cursor = skipWhitespace(value, 0)
        if (cursor >= value.length || value[cursor] != '{') return null
        cursor = skipWhitespace(value, cursor + 1)
        val out = LinkedHashMap<String, String>()
        if (cursor < value.length && value[cursor] == '}') return out
        while (cursor < value.length) {
            // Each member must start with a quoted key. A trailing comma before `}` therefore
            // makes the object unreadable.
            if (value[cursor] != '"') return null
            val keyEnd = endOfString(value, cursor)
            if (keyEnd < 0) return null
            val key = jsonString(value.substring(cursor, keyEnd)) ?: return null
            cursor = skipWhitespace(value, keyEnd)
            if (cursor >= value.length || value[cursor] != ':') return null
            cursor = skipWhitespace(value, cursor + 1)
            val end = endOfValue(value, cursor)
            if (end < 0) return null
            // On a duplicate key the later value replaces the earlier one but keeps the first
            // position. Only the last copy of a repeated section is ever checked.
            out[key] = value.substring(cursor, end)
            cursor = skipWhitespace(value, end)
            // Input that ends before `,` or `}` is unreadable rather than a shorter object.
            if (cursor >= value.length) return null
            when (value[cursor]) {
                ',' -> cursor = skipWhitespace(value, cursor + 1)
                '}' -> return out
                else -> return null
            }
        }
        return null
    }

    private fun arrayElements(value: String): List<String>? {
        var cursor = skipWhitespace(value, 0)
        if (cursor >= value.length || value[cursor] != '[') return null
        cursor = skipWhitespace(value, cursor + 1)
        val out = mutableListOf<String>()
        if (cursor < value.length && value[cursor] == ']') return out
        while (cursor < value.length) {
            val end = endOfValue(value, cursor)
            if (end < 0) return null
            out += value.substring(cursor, end)
            cursor = skipWhitespace(value, end)
            if (cursor >= value.length) return null
            when (value[cursor]) {
                ',' -> cursor = skipWhitespace(value, cursor + 1)
                ']' -> return out
                else -> return null
            }
        }
        return null
    }

    /**
     * Drops whitespace outside string literals and leaves strings verbatim, so the file's own
     * escapes are kept as written.
     */
    private fun minify(value: String): String = buildString(value.length) {
        var cursor = 0
        while (cursor < value.length) {
            val ch = value[cursor]
            if (ch == '"') {
                val end = endOfString(value, cursor)
                if (end < 0) {
                    // An unterminated string is copied through as-is.
                    append(value, cursor, value.length)
                    break
                }
                // `end` is one past the closing quote, so the quote is copied along with the
                // string.
                append(value, cursor, end)
                cursor = end
            } else {
                // This drops every character that `Char.isWhitespace` accepts, which is more than
                // JSON's four. `skipWhitespace` uses the same test, so reading and digesting
                // agree.
                if (!ch.isWhitespace()) append(ch)
                cursor += 1
            }
        }
    }

    private fun skipWhitespace(value: String, from: Int): Int {
        var cursor = from
        while (cursor < value.length && value[cursor].isWhitespace()) cursor += 1
        return cursor
    }

    /** Index one past a string's closing quote, honouring escapes, or -1 if it never closes. */
    private fun endOfString(value: String, from: Int): Int {
        // The scan starts after the opening quote. A backslash skips the next character, so `\"`
        // never closes the string. A trailing backslash can step past the end, which gives -1.
        var cursor = from + 1
        while (cursor < value.length) {
            when (value[cursor]) {
                '\\' -> cursor += 2
                '"' -> return cursor + 1
                else -> cursor += 1
            }
        }
        return -1
    }

    private fun endOfValue(value: String, from: Int): Int {
        if (from >= value.length) return -1
        return when (value[from]) {
            '"' -> endOfString(value, from)
            '{', '[' -> endOfContainer(value, from)
            else -> {
                var cursor = from
                // A bare scalar runs to the first separator, closing bracket or JSON whitespace.
                // Its text is not checked here; only `sizeBytes` is ever parsed, by `toIntOrNull`.
                while (cursor < value.length && value[cursor] !in SCALAR_TERMINATORS) cursor += 1
                if (cursor == from) -1 else cursor
            }
        }
    }

    private fun endOfContainer(value: String, from: Int): Int {
        // One counter covers both bracket kinds, and strings are jumped over whole. Brackets
        // inside string text therefore never change the depth.
        var depth = 0
        var cursor = from
        while (cursor < value.length) {
            when (val ch = value[cursor]) {
                '"' -> {
                    val end = endOfString(value, cursor)
                    if (end < 0) return -1
                    cursor = end
                    continue
                }
                '{', '[' -> depth += 1
                '}', ']' -> {
                    depth -= 1
                    if (depth == 0) return cursor + 1
                }
            }
            cursor += 1
        }
        return -1
    }

    private fun jsonString(token: String): String? {
        val value = token.trim()
        // The token is trimmed first and must begin and end with a quote, so a non-string value
        // yields null.
        if (value.length < 2 || value.first() != '"' || value.last() != '"') return null
        val out = StringBuilder(value.length)
        var cursor = 1
        val end = value.length - 1
        while (cursor < end) {
            val ch = value[cursor]
            if (ch != '\\') {
                out.append(ch)
                cursor += 1
                continue
            }
            // A backslash directly before the closing quote has nothing to escape, so the string
            // is rejected.
            if (cursor + 1 >= end) return null
            when (val escaped = value[cursor + 1]) {
                '"', '\\', '/' -> out.append(escaped)
                'b' -> out.append('\b')
                'f' -> out.append('\u000C')
                'n' -> out.append('\n')
                'r' -> out.append('\r')
                't' -> out.append('\t')
                'u' -> {
                    if (cursor + 6 > end) return null
                    out.append(value.substring(cursor + 2, cursor + 6).toIntOrNull(16)?.toChar() ?: return null)
                    cursor += 4
                }
                else -> return null
            }
            cursor += 2
        }
        return out.toString()
    }

    /** Everything that can close a bare scalar: separators, closing brackets and whitespace. */
    private const val SCALAR_TERMINATORS = ",}] \t\n\r"
}
