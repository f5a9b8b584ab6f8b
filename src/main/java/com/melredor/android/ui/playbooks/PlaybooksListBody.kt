/*
 * Fills the playbooks column with a gray empty-state banner when the loaded content has no
 * playbooks, and otherwise with one card per playbook in list order. Each card gets an edit action
 * built from that playbook and the shared editor states (draft steps, editing id, title, intro,
 * category and published). It also gets a delete action that takes those states plus the coroutine
 * scope and the view model. Cards are enabled only while busy is false.
 */
package com.melredor.android.ui.playbooks

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.feature.playbooks.PlaybooksState
import com.melredor.android.feature.playbooks.PlaybooksViewModel
import com.melredor.android.ui.design.MelreDorBanner
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon
import kotlinx.coroutines.CoroutineScope

/** Empty state or one card per playbook. */
@Composable
internal fun ColumnScope.PlaybooksListBody(
    content: PlaybooksState.Content,
    busy: Boolean,
    steps: SnapshotStateList<PlaybookStepDraft>,
    editingId: MutableState<String?>,
    title: MutableState<String>,
    intro: MutableState<String>,
    category: MutableState<String>,
    published: MutableState<Boolean>,
    scope: CoroutineScope,
    model: PlaybooksViewModel,
) {
    if (content.playbooks.isEmpty()) {
        MelreDorBanner(
            title = stringResource(R.string.playbooks_empty_title),
            body = stringResource(R.string.playbooks_empty_detail),
            tone = MelreDorTone.Gray,
            icon = MelreDorIcon.BOOK,
        )
        return
    }
    for (playbook in content.playbooks) {
        PlaybookCard(
            playbook,
            !busy,
            remember(playbook) {
                // This is keyed on the playbook, so the edit action is rebuilt only when that
                // playbook changes, while the delete action below is created anew on each
                // recomposition.
                StartEditingAction(playbook, steps, editingId, title, intro, category, published)
            },
            DeletePlaybookAction(playbook, scope, editingId, steps, title, intro, category, published, model),
        )
    }
}
