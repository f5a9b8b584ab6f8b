/*
 * Bundles an item's id, type string and plaintext into one value-equal record.
 */
package com.melredor.android.ui.vault

internal data class OpenItem(val itemId: Long, val itemType: String, val plaintext: String)
