package com.melredor.android.ui.readiness

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.melredor.android.feature.readiness.ReadinessProfileRequest
import com.melredor.android.feature.readiness.ReadinessRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Save: if there is a draft, mark saving and persist it in the background. */
internal class SaveDraftAction(
    private val scope: CoroutineScope,
    private val draft: MutableState<ReadinessProfileRequest?>,
    private val saving: MutableState<Boolean>,
    private val repository: ReadinessRepository,
    private val saveError: MutableState<String?>,
    private val reload: MutableIntState,
) : () -> Unit {
    override fun invoke() {
        // When there is no draft, nothing happens: the saving flag stays
        // untouched and no coroutine is launched.
        val toSave = draft.value ?: return
        // Raised before launch, so the saving state shows even before the background work starts.
        saving.value = true
        scope.launch(
            block = { submitProfile(repository, toSave, saving, saveError, draft, reload) },
        )
    }
}
