package com.melredor.android.feature.willitems

/**
 * A display-ready will item row.
 *
 * [description] is the decrypt outcome (Absent = no description at all,
 * Locked = no session DEK, Text = decrypted, Unreadable = unopenable
 * ciphertext).
 */
data class WillItemRow(
    val id: String,
    val title: String,
    val category: WillCategory,
    val description: WillItemDescriptionSealer.Description,
    val shareWith: List<String>
)
