package com.melredor.android.ui.allocations

import androidx.compose.runtime.MutableState
import com.melredor.android.feature.nominees.AllocationDTO
import com.melredor.android.feature.nominees.NomineeResponse

/**
 * Caption for an existing share ("{name} {percent}%"): the nominee's name,
 * or the nominee id when no matching nominee is known.
 */
internal class ShareLabel(
    private val nominees: MutableState<List<NomineeResponse>>,
) : (AllocationDTO) -> CharSequence {
    override fun invoke(share: AllocationDTO): CharSequence {
        val nominee = nominees.value.firstOrNull { it.publicId == share.nomineeId }
        // An unknown nominee falls back to the id, and a null id gives an empty name, so the
        // caption reads like " 40%".
        val name = nominee?.name ?: share.nomineeId.orEmpty()
        return "$name ${share.percent}%"
    }
}
