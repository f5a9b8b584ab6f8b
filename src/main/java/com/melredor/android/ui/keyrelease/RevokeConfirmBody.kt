package com.melredor.android.ui.keyrelease

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.feature.keyrelease.NomineeGrantDTO

// Body text of the revoke dialog; a blank access scope reads as "everything".
internal class RevokeConfirmBody (
    private val grant: NomineeGrantDTO,
    private val nomineeName: String,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // A null, empty or whitespace-only accessScope falls back to the "everything" label, and
        // the nominee's name fills the first placeholder.
        Text(
            stringResource(
                R.string.key_release_revoke_confirm_body,
                nomineeName,
                grant.accessScope?.takeIf { it.isNotBlank() }
                    ?: stringResource(R.string.keyrelease_scope_everything),
            ),
        )
    }
}
