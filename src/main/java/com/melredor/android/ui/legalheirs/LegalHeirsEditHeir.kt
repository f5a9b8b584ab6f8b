/*
 * Click handler that fills the shared edit-form states from one heir, so the form switches to
 * editing that heir's id.
 */
package com.melredor.android.ui.legalheirs

import androidx.compose.runtime.MutableState
import com.melredor.android.feature.legalheirs.LegalHeirResponse

internal class LegalHeirsEditHeir(
    private val heir: LegalHeirResponse,
    private val editingId: MutableState<String?>,
    private val name: MutableState<String>,
    private val relationship: MutableState<String>,
    private val share: MutableState<String>,
    private val minor: MutableState<Boolean>,
    private val linkedNominee: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        editingId.value = heir.id
        name.value = heir.name
        // A null relationship becomes an empty field.
        relationship.value = heir.relationship.orEmpty()
        // A recorded share is shown through formatShare, and a null share leaves the field blank.
        share.value = heir.sharePct?.let { formatShare(it) }.orEmpty()
        minor.value = heir.minor
        // With no linked nominee this becomes an empty string.
        linkedNominee.value = heir.linkedNomineePublicId.orEmpty()
    }
}
