package com.melredor.android.ui.legacy

/** Outcome of reading a CSV file: its name and bytes, too large, or unreadable. */
internal sealed interface CsvRead {
    /**
     * Data class equality compares the bytes by array reference, not content.
     */
    data class Ok(val name: String, val bytes: ByteArray) : CsvRead
    data object TooLarge : CsvRead
    data object Unreadable : CsvRead
}
