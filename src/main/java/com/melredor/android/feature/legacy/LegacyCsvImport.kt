/*
 * Turns CSV text into an import plan. plan runs parseCsv, checks the header row for required and
 * unknown columns, and then builds a Row for each data row through row. row maps cells to typed
 * values and collects issues from type lookup, the asset catalog, a two-letter country check and
 * LegacyFieldRules. Plan and Row work out importability from their issue lists, and sourceRef
 * builds a length-bounded identifier from a fingerprint and a row index.
 */
package com.melredor.android.feature.legacy

import com.melredor.android.core.platformconfig.RuntimeAssetCatalog
import java.util.Locale

/** CSV parsing plus client-side validation. */
object LegacyCsvImport {
    /**
     * These header names are accepted without matching any definition field key.
     */
    private val reservedColumns = setOf("type", "title", "country", "notes")
    const val MAX_ROWS = 500
    const val MAX_BATCH = MAX_ROWS

    /**
     * A single-pass state machine: quoted flips on double quotes, while commas, newlines and
     * carriage returns inside quotes are kept as text.
     */
    fun parseCsv(text: String): List<List<String>> {
        val rows = mutableListOf<List<String>>()
        var row = mutableListOf<String>()
        val field = StringBuilder()
        var quoted = false
        var index = 0
        // Removing a leading byte order mark keeps it out of the first header name.
        val body = text.removePrefix("\uFEFF")
        while (index < body.length) {
            val char = body[index]
            when {
                // A doubled quote inside quotes gives one literal quote, so "a""b" parses to a"b.
                quoted && char == '"' && index + 1 < body.length && body[index + 1] == '"' -> {
                    field.append('"')
                    index++
                }
                quoted && char == '"' -> quoted = false
                quoted -> field.append(char)
                // A quote opens quoting even mid-field, so ab"c,d" becomes the single field abc,d.
                char == '"' -> quoted = true
                char == ',' -> {
                    row.add(field.toString())
                    field.clear()
                }
                // Carriage returns outside quotes are dropped, which lets CRLF line endings parse
                // like LF.
                char == '\r' -> Unit
                char == '\n' -> {
                    row.add(field.toString())
                    field.clear()
                    rows.add(row)
                    row = mutableListOf()
                }
                else -> field.append(char)
            }
            index++
        }
        // This flushes a last line with no trailing newline. A trailing newline leaves field and
        // row empty, so it adds no extra row.
        if (field.isNotEmpty() || row.isNotEmpty()) {
            row.add(field.toString())
            rows.add(row)
        }
        // Blank lines come out as a single empty cell, and this filter drops them along with rows
        // of whitespace-only cells.
        return rows.filterNot { cells -> cells.all(String::isBlank) }
    }

    fun plan(
        text: String,
        definitions: List<LegacyTypeDefinitionDto>,
        defaultCountry: String,
        assetCatalog: RuntimeAssetCatalog
    ): Plan {
        val parsed = parseCsv(text)
        if (parsed.isEmpty()) return Plan(emptyList(), listOf(HeaderIssue.Empty))
        // Headers are trimmed and lower-cased, so all later column lookups use lower case.
        val headers = parsed.first().map { it.trim().lowercase() }
        val headerIssues = buildList<HeaderIssue> {
            if ("type" !in headers) add(HeaderIssue.MissingColumn("type"))
            if ("title" !in headers) add(HeaderIssue.MissingColumn("title"))
        }.toMutableList()
        val knownFieldKeys = definitions.flatMap { it.fields }.map { it.key.lowercase() }.toSet()
        headers.filter { it.isNotBlank() && it !in reservedColumns && it !in knownFieldKeys }
            .forEach { headerIssues.add(HeaderIssue.UnknownColumn(it)) }
        // Unknown columns are only reported, and planning stops only when a required column is
        // missing.
        if (headerIssues.any { it is HeaderIssue.MissingColumn }) return Plan(emptyList(), headerIssues)
        val dataRows = parsed.drop(1)
        // Extra rows are cut off and flagged, so 503 data rows give 500 planned rows plus
        // TooManyRows.
        if (dataRows.size > MAX_ROWS) headerIssues.add(HeaderIssue.TooManyRows)
        // Numbering starts at 1 for the first row after the header.
        val planned = dataRows.take(MAX_ROWS).mapIndexed { index, cells ->
            row(index + 1, headers, cells, definitions, defaultCountry, assetCatalog)
        }
        return Plan(planned, headerIssues)
    }

    fun sourceRef(fileFingerprint: String, rowIndex: Int): String {
        val suffix = "-$rowIndex"
        // The filter keeps letters, digits, '.', '_' and '-', and throws when nothing is left.
        val safeFingerprint = fileFingerprint.filter { it.isLetterOrDigit() || it == '.' || it == '_' || it == '-' }
            .ifEmpty { throw IllegalArgumentException("File fingerprint cannot be blank.") }
        // With rowIndex 12 the suffix is "-12", so at most 77 fingerprint characters are kept.
        val maxFingerprint = MAX_SOURCE_ID - suffix.length
        return SOURCE + ":" + safeFingerprint.take(maxFingerprint) + suffix
    }

    private fun row(
        number: Int,
        headers: List<String>,
        cells: List<String>,
        types: List<LegacyTypeDefinitionDto>,
        defaultCountry: String,
        catalog: RuntimeAssetCatalog
    ): Row {
        // Cells are matched to headers by position, and missing cells become empty. With duplicate
        // header names, the later column wins.
        val source = headers.indices.associate { index -> headers[index] to cells.getOrElse(index) { "" }.trim() }
        val typeKey = source["type"]?.ifBlank { null }
        val title = source["title"].orEmpty()
        // A blank country falls back to defaultCountry before upper-casing, so "de" becomes "DE".
        val country = source["country"]?.ifBlank { null }.orEmpty().ifBlank { defaultCountry }.uppercase()
        val notes = source["notes"].orEmpty()
        val issues = mutableListOf<Issue>()
        // Type lookup ignores case, and the Row stores the definition's own key.
        val definition = typeKey?.let { key -> types.firstOrNull { it.typeKey.equals(key, ignoreCase = true) } }
        // Only the first of these type problems is recorded.
        if (typeKey == null) issues.add(Issue.MissingType)
        else if (definition == null) issues.add(Issue.UnknownType(typeKey))
        else if (!catalog.canCreate(definition.typeKey)) issues.add(Issue.TypeNotCreatable(definition.typeKey))
        if (title.isBlank()) issues.add(Issue.MissingTitle)
        if (!country.matches(Regex("^[A-Z]{2}$"))) issues.add(Issue.InvalidCountry(country))
        // Keys keep the definition's casing, and blank cells are left out. MULTI_SELECT splits on
        // semicolons, so "a; b;;c" gives [a, b, c].
        val typedValues = buildMap<String, Any> {
            definition?.fields?.forEach { field ->
                source[field.key.lowercase()]?.takeIf { it.isNotBlank() }?.let { raw ->
                    put(
                        field.key, if (field.type == "MULTI_SELECT") {
                            raw.split(';').map { it.trim() }.filter(String::isNotEmpty)
                        } else {
                            raw
                        }
                    )
                }
            }
        }
        definition?.let { type ->
            LegacyFieldRules.validate(type, country, typedValues).values.forEach { issues.add(Issue.Field(it)) }
        }
        // An unknown type keeps the raw key from the cell.
        return Row(number, definition?.typeKey ?: typeKey, title, country, notes, typedValues, issues)
    }

    data class Plan(val rows: List<Row>, val headerIssues: List<HeaderIssue>) {
        val importableRows: List<Row>
            get() = rows.filter { it.importable }
    }

    data class Row(
        val index: Int,
        val typeKey: String?,
        val title: String,
        val country: String,
        val notes: String,
        val values: Map<String, Any>,
        val issues: List<Issue>
    ) {
        /**
         * Header issues do not affect this flag.
         */
        val importable: Boolean
            get() = issues.isEmpty()
    }

    /**
     * This limit covers the fingerprint and suffix only, not the SOURCE prefix and colon.
     */
    private const val MAX_SOURCE_ID = 80

    const val SOURCE = "csv_import"

    const val TYPE_COLUMN = "type"

    const val TITLE_COLUMN = "title"

    const val COUNTRY_COLUMN = "country"

    const val NOTES_COLUMN = "notes"

    sealed interface Issue {
        data object MissingType : Issue

        data object MissingTitle : Issue

        data class UnknownType(val typeKey: String) : Issue

        data class TypeNotCreatable(val typeKey: String) : Issue

        data class InvalidCountry(val country: String) : Issue

        data class Field(val message: String) : Issue
    }

    sealed interface HeaderIssue {
        data object Empty : HeaderIssue

        data class MissingColumn(val column: String) : HeaderIssue

        data class UnknownColumn(val column: String) : HeaderIssue

        data object TooManyRows : HeaderIssue
    }
}
