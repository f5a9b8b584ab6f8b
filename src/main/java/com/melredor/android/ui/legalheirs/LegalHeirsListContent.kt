/*
 * Fills the caller's column from a loaded LegalHeirsState.Content. With no heirs it shows a gray
 * banner; otherwise it draws one HeirCard per heir. Each card gets an edit handler and a delete
 * handler. The edit handler is built from the heir and the shared form states: editing id, name,
 * relationship, share, minor and linked nominee. The delete handler is built from the heir, the
 * coroutine scope and the view model. Every card receives the same form state objects, so the card
 * list and the form read and write one shared set of values.
 */
package com.melredor.android.ui.legalheirs

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.feature.legalheirs.LegalHeirsState
import com.melredor.android.feature.legalheirs.LegalHeirsViewModel
import com.melredor.android.ui.design.MelreDorBanner
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon
import kotlinx.coroutines.CoroutineScope

private class LegalHeirsListContent(
    private val content: LegalHeirsState.Content,
    private val editingIdState: MutableState<String?>,
    private val nameState: MutableState<String>,
    private val relationshipState: MutableState<String>,
    private val shareState: MutableState<String>,
    private val minorState: MutableState<Boolean>,
    private val linkedNomineeState: MutableState<String>,
    private val scope: CoroutineScope,
    private val viewModel: LegalHeirsViewModel,
) : @Composable (ColumnScope) -> Unit {
    @Composable
    override fun invoke(columnScope: ColumnScope) {
        if (content.heirs.isEmpty()) {
            // The empty-list banner uses the gray tone and the users icon in place of any cards.
            MelreDorBanner(
                title = stringResource(R.string.legal_heirs_empty_title),
                body = stringResource(R.string.legal_heirs_empty_detail),
                tone = MelreDorTone.Gray,
                icon = MelreDorIcon.USERS,
            )
        } else {
            // Cards appear in the same order as content.heirs, one card for each entry.
            for (heir in content.heirs) {
                val onEdit =
                    remember(heir) {
                        LegalHeirsEditHeir(
                            heir = heir,
                            editingId = editingIdState,
                            name = nameState,
                            relationship = relationshipState,
                            share = shareState,
                            minor = minorState,
                            linkedNominee = linkedNomineeState,
                        )
                    }
                // Not wrapped in remember, so a fresh delete handler is created on every
                // recomposition of this list.
                val onRemove =
                    LegalHeirsDeleteClick(
                        heir = heir,
                        scope = scope,
                        viewModel = viewModel,
                    )
                HeirCard(
                    heir = heir,
                    onEdit = onEdit,
                    onDelete = onRemove,
                )
            }
        }
    }
}
