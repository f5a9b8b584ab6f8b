package com.melredor.android.feature.estatereport

/** CSV export of the Estate Report. The CSV carries ONLY the labels, dates, and statuses
 *  already decrypted on-device — never a secret, notes, or raw ciphertext. A fixed, minimal
 *  column set makes a secret column impossible by construction; values are formula-neutralized
 *  defense in depth. */
object EstateReportCsv {

    /**
     * Only the first character is checked, so "a=b" passes unchanged while "-5" becomes "'-5".
     */
    private val FORMULA_TRIGGERS = charArrayOf('=', '+', '-', '@', '\t', '\r')
    private val HEADER = listOf("Vault", "Type", "Item", "Where", "Date", "Status")

    /** Defang a spreadsheet formula: a value starting with a trigger gets a leading
     *  apostrophe so Excel/Sheets render it as inert text. Values containing a comma, quote or
     *  line break are quoted with inner quotes doubled. */
    fun sanitizeCell(raw: String): String {
        val neutralized = if (raw.isNotEmpty() && raw[0] in FORMULA_TRIGGERS) "'$raw" else raw
        val needsQuoting = neutralized.any { it == ',' || it == '"' || it == '\n' || it == '\r' }
        // Quoting runs after the apostrophe is added, so "=a,b" becomes "'=a,b" wrapped in quotes,
        // and say "hi" becomes "say ""hi""".
        return if (needsQuoting) "\"" + neutralized.replace("\"", "\"\"") + "\"" else neutralized
    }

    fun toCsv(report: EstateReport): String {
        val lines = mutableListOf<List<String>>()
        lines.add(HEADER)

        for (section in report.sections) {
            // An unavailable source has no decryptable data; surface it instead of implying zero.
            if (!section.available) {
                // An available vault with no items emits no line at all, so this marker is the
                // only thing that sets a failed read apart from an empty vault.
                lines.add(listOf(section.vault.displayLabel, "", "", "", "", "UNAVAILABLE"))
            }
            for (row in section.rows) {
                lines.add(
                    listOf(
                        section.vault.displayLabel,
                        row.type,
                        if (row.locked) "" else row.label,   // no label for locked/undecryptable rows
                        row.routing,
                        row.date,
                        if (row.locked) "LOCKED" else "OK",  // row-status column
                    )
                )
            }
        }

        // Records are separated by CRLF with none after the last one. The header passes through
        // sanitizeCell as well.
        return lines.joinToString("\r\n") { line -> line.joinToString(",") { sanitizeCell(it) } }
    }
}
