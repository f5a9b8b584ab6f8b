/*
 * Pairs a savedAt string with a WillDraftBody snapshot, both defaulting when omitted.
 */
package com.melredor.android.feature.willbuilder

data class WillDraftVersion(
    val savedAt: String = "",
    val content: WillDraftBody = WillDraftBody(),
)
