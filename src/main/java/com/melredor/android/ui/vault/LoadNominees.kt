/*
 * Fetches the current owner's nominees on the IO dispatcher and stores them in Compose state, so
 * readers recompose when it changes.
 */
package com.melredor.android.ui.vault

import androidx.compose.runtime.MutableState
import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.nominees.NomineeResponse
import com.melredor.android.feature.nominees.NomineesRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class LoadNominees(private val repository: NomineesRepository, private val nominees: MutableState<List<NomineeResponse>>) {
    suspend operator fun invoke() {
        val loaded = withContext(Dispatchers.IO) { NomineesRequest(repository).run() }
        // On failure the state keeps its previous list, so nothing here surfaces the error.
        if (loaded is ApiResult.Success) nominees.value = loaded.value
    }
}
