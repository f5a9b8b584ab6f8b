/*
 * Renders the documents list inside a Column from Compose state holders that the caller owns; the
 * class keeps references to those MutableState objects. The invoke body reads those states, so a
 * change to any of them recomposes the block, and each card's callbacks write back into the same
 * states. pending, replaceTarget and confirmRemove only record the user's choice here. Archive,
 * rooms and versions work runs in coroutines launched on the supplied scope. visible arrives
 * already filtered, and the block only lays it out.
 */
package com.melredor.android.ui.documents

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.documents.DocumentSummary
import com.melredor.android.feature.documents.DocumentsRepository
import com.melredor.android.feature.documents.StorageUsageResponse
import com.melredor.android.feature.vault.VersionRow
import com.melredor.android.ui.design.MelreDorBanner
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorSectionTitle
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Documents list block: search scope note, empty-search banner or section title, then one card per visible document. */
internal class DocumentsListBlock(private val dek: ByteArray?, private val visible: List<DocumentSummary>, private val query: MutableState<String>, private val categoryFilter: MutableState<String?>, private val documentsRepository: DocumentsRepository, private val busy: MutableState<Boolean>, private val versionsFor: MutableState<Map<String, List<VersionRow>>>, private val roomsFor: MutableState<Map<String, List<String>>>, private val scope: CoroutineScope, private val message: MutableState<String?>, private val result: MutableState<ApiResult<List<DocumentSummary>>?>, private val storageUsage: MutableState<StorageUsageResponse?>, private val pending: MutableState<PendingAction?>, private val pickForReplace: ManagedActivityResultLauncher<Array<String>, Uri?>, private val replaceTarget: MutableState<String?>, private val confirmRemove: MutableState<DocumentSummary?>) {

    /**
     * Declared as an operator extension on ColumnScope so a Column's content can call the block
     * like a function, and everything it emits stacks in that Column.
     */
    @Composable
    operator fun ColumnScope.invoke() {
        // A null dek selects the locked variant of the search-scope note, and any non-null array,
        // even an empty one, selects the normal one.
        MelreDorNote(body = stringResource(if (dek != null) R.string.documents_search_scope else R.string.documents_search_scope_locked), tone = MelreDorTone.Gray)
        if (visible.isEmpty()) {
            // Without keys, remember keeps the first ClearFilters at this call site across
            // recompositions. That works because it holds the MutableState objects, not their
            // current values.
            MelreDorBanner(title = stringResource(R.string.documents_search_none_title), body = stringResource(R.string.documents_search_none_body), tone = MelreDorTone.Blue, icon = MelreDorIcon.SEARCH, actionLabel = stringResource(R.string.documents_search_clear), onAction = remember { ClearFilters(query, categoryFilter) })
        } else {
            MelreDorSectionTitle(title = "Recent documents")
        }
        // An empty visible list draws no cards, so only the banner remains. Unlike the keyed
        // handlers, onArchive and onReplace are rebuilt on every recomposition.
        for (doc in visible) {
            // busy is set before launching, so cards are disabled at once; archiveDocument
            // clears it. versions and rooms stay null until loaded for that documentId.
            // replaceTarget is recorded before the picker opens so its result can be matched to
            // this document. Open and remove handlers are keyed on doc.
            DocumentCard(document = doc, busy = busy.value, versions = versionsFor.value[doc.documentId], rooms = roomsFor.value[doc.documentId], onShowRooms = scope.roomsLoadAction(doc, documentsRepository, roomsFor, message), documentsRepository = documentsRepository, onShowVersions = scope.versionsLoadAction(doc, documentsRepository, versionsFor, message), onArchive = { busy.value = true; scope.launch { archiveDocument(documentsRepository, doc, message, result, storageUsage, busy) } }, onOpen = remember(doc) { { pending.value = PendingAction.Open(doc.documentId, doc.title, doc.mimeType) } }, onReplace = { replaceTarget.value = doc.documentId; pickForReplace.launch(arrayOf("*/*")) }, onRemove = remember(doc) { { confirmRemove.value = doc } })
        }
    }
}
