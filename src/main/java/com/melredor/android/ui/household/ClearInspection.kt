/*
 * Ends a shared-item inspection by setting both the inspected item and its loaded detail to null,
 * as a no-argument callback.
 */
package com.melredor.android.ui.household

import androidx.compose.runtime.MutableState
import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.household.HouseholdSharedItemDTO

internal class ClearInspection(
    private val inspecting: MutableState<HouseholdSharedItemDTO?>,
    private val inspected: MutableState<ApiResult<HouseholdSharedItemDTO>?>,
) : () -> Unit {
    override fun invoke() {
        inspecting.value = null; inspected.value = null
    }
}
