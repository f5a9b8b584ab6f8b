/*
 * Loads one vault item's versions through VersionsRequest on the IO dispatcher and writes them
 * into Compose state of the kind VersionsContent renders.
 */
package com.melredor.android.ui.vault

import androidx.compose.runtime.MutableState
import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.vault.VaultRepository
import com.melredor.android.feature.vault.VersionRow
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class LoadVersions(private val vaultRepository: VaultRepository, private val itemId: Long, private val versions: MutableState<List<VersionRow>>) {
    suspend operator fun invoke() {
        val loaded = withContext(Dispatchers.IO) {
            VersionsRequest(vaultRepository, itemId).run()
        }
        // A failed load is dropped, leaving the earlier list in place.
        if (loaded is ApiResult.Success) versions.value = loaded.value
    }
}
