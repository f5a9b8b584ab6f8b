/*
 * Sends one grant request to the view model. It uses a recipient chosen earlier, the access type
 * at the stored index and the condition string, all captured when the object is built. As a plain
 * () -> Unit, it can be handed to runBlock.
 */
package com.melredor.android.ui.access

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.melredor.android.feature.nominees.NomineeResponse
import com.melredor.android.feature.vault.AccessGrant
import com.melredor.android.feature.vault.AccessGrantViewModel

/** Submits the grant; the release date is trimmed, blank meaning none. */
internal class SubmitGrant(
    private val viewModel: AccessGrantViewModel,
    private val recipient: NomineeResponse,
    private val condition: String,
    private val accessIndex: MutableIntState,
    private val releaseAt: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        // The access index must fall within ACCESS_TYPES, or the lookup throws. Whitespace-only
        // date text becomes null, and other text loses its surrounding spaces.
        viewModel.grant(
            recipient.publicId,
            AccessGrant.ACCESS_TYPES[accessIndexOf(accessIndex)],
            condition,
            releaseAtOf(releaseAt).trim().ifBlank { null },
        )
    }
}
