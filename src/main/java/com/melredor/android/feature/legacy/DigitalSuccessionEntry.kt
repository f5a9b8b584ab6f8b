/*
 * One object's succession record; only objectId is required, other fields default to null, and
 * requirements and blockers default to empty lists.
 */
package com.melredor.android.feature.legacy

data class DigitalSuccessionEntry(
    val objectId: String,
    val typeKey: String? = null,
    val status: String? = null,
    val action: String? = null,
    val encryptedTitle: String? = null,
    val executor: DigitalSuccessionParty? = null,
    val recipient: DigitalSuccessionParty? = null,
    val requirements: List<String> = emptyList(),
    val blockers: List<String> = emptyList(),
)
