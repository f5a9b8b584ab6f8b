/*
 * Wraps the dialog's confirmingRevoke state in a class implementing @Composable () -> Unit, so an
 * instance fills any composable slot.
 */
package com.melredor.android.ui.keyrelease

import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource
import com.melredor.android.R

// Cancel button of the revoke dialog: only closes the dialog.
internal class CancelRevokeButton(
    private val confirmingRevoke: MutableState<Boolean>,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Setting the shared flag to false is the only effect; nothing is sent to any repository.
        TextButton(onClick = { confirmingRevoke.value = false }) {
            Text(stringResource(R.string.key_release_cancel_revoke_action))
        }
    }
}
