/*
 * Opens a shared item for inspection: each call marks the chosen item as the one being inspected,
 * clears any earlier detail, then loads the item's detail through the repository on the IO
 * dispatcher and stores whatever result comes back.
 */
package com.melredor.android.ui.household

import androidx.compose.runtime.MutableState
import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.household.HouseholdDTO
import com.melredor.android.feature.household.HouseholdRepository
import com.melredor.android.feature.household.HouseholdSharedItemDTO
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class InspectSharedItem(
    private val scope: CoroutineScope,
    private val inspecting: MutableState<HouseholdSharedItemDTO?>,
    private val inspected: MutableState<ApiResult<HouseholdSharedItemDTO>?>,
    private val repository: HouseholdRepository,
    private val loaded: ApiResult<HouseholdDTO>,
) : (HouseholdSharedItemDTO) -> Unit {
    override fun invoke(item: HouseholdSharedItemDTO) {
        // Clearing inspected first keeps the previous item's detail from showing while this one
        // loads.
        inspecting.value = item; inspected.value = null
        // Load the item's detail off the main thread.
        scope.launch {
            val r = withContext(Dispatchers.IO) {
                repository.sharedItem((loaded as ApiResult.Success).value.id, item.id)
            }
            inspected.value = r
        }
    }
}
