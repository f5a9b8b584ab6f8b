/*
 * Reduces the chosen members to their ids and reads the current label, then makes one repository
 * share call. It returns that call's ApiResult unchanged.
 */
package com.melredor.android.ui.household

import androidx.compose.runtime.MutableState
import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.household.HouseholdRepository
import com.melredor.android.feature.household.HouseholdShareCreation
import com.melredor.android.feature.household.MemberDTO
import com.melredor.android.feature.household.ShareScope

/** Builds the share request from the chosen targets and label and submits it. */
internal class ShareItemRequest(
    private val repository: HouseholdRepository,
    private val householdId: String,
    private val itemRef: String,
    private val category: String,
    private val targets: List<MemberDTO>,
    private val dek: ByteArray,
    private val chosenScope: ShareScope,
    private val label: MutableState<String>,
) {
    suspend fun run(): ApiResult<HouseholdShareCreation> {
        val wrapTo: List<String> = targets.map { it.id }
        // The label is read when run is called, so the text at submit time is used; for example, "
        // " trims to "" and is sent as null.
        val trimmedLabel: String = label.value.trim()
        // Arguments are positional, and several are plain strings, so swapping them would still
        // compile but send the wrong values.
        return repository.shareItem(
            householdId,
            itemRef,
            category,
            wrapTo,
            dek,
            chosenScope,
            trimmedLabel.ifBlank { null },
        )
    }
}
