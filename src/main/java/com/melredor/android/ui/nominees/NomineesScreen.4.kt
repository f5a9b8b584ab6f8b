/*
 * Shows the representatives ("guardians") area for one nominee and keeps its UI state in
 * remembered Compose state. reload() launches a coroutine in the composition's scope, fetches the
 * list through the repository on the IO dispatcher, and writes the result or error back into that
 * state.
 */
package com.melredor.android.ui.nominees

import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.nominees.NomineeResponse
import com.melredor.android.feature.nominees.NomineesRepository
import com.melredor.android.feature.nominees.RepresentativeResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@Composable
private fun GuardiansSection(nominee: NomineeResponse, repository: NomineesRepository) {
    val scope = rememberCoroutineScope()
    // Every state holder is keyed on nominee.id, so a different nominee resets expansion, list,
    // loading, error and form visibility to their defaults.
    var expanded by remember(nominee.id) { mutableStateOf(false) }
    var reps by remember(nominee.id) { mutableStateOf(emptyList<RepresentativeResponse>()) }
    var loading by remember(nominee.id) { mutableStateOf(false) }
    var error by remember(nominee.id) { mutableStateOf<String?>(null) }
    var showForm by remember(nominee.id) { mutableStateOf(false) }

    // Fetches the nominee's representatives off the main thread and stores either the list or the error message.
    fun reload() {
        scope.launch {
            loading = true
            error = null
            // withContext suspends this coroutine until the repository call returns, then resumes
            // it on the scope's dispatcher for the state writes.
            val result = withContext(Dispatchers.IO) { repository.listRepresentatives(nominee.id) }
            when (result) {
                is ApiResult.Success -> reps = result.value
                is ApiResult.Failure -> error = result.message
            }
            // Runs after either result branch, so loading is cleared on success and on failure.
            loading = false
        }
    }

    Column {
        // Representative whose confirmation dialog is open, or null when no dialog is shown.
        var confirmRepresentative by remember(nominee.id) { mutableStateOf<RepresentativeResponse?>(null) }
    }
}
