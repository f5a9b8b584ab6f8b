/*
 * Shows the one-time secret card and the action error banner, each only while its shared state is
 * non-null. Both states are written elsewhere, for example by the keys block. Dismissing the card
 * sets revealedSecret to null, which removes the card on the next recomposition.
 */
package com.melredor.android.ui.developer

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.ui.design.MelreDorBanner
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon

internal class DeveloperPortalSecretAndErrorBlock(
    private val revealedSecret: MutableState<Pair<String, String>?>,
    private val actionError: MutableState<String?>,
) {
    @Composable
    operator fun invoke(columnScope: ColumnScope) {
        // The pair splits into the card title and the secret, such as the key secret title and the
        // new API key.
        revealedSecret.value?.let { (title, value) ->
            SecretCard(
                title = title,
                value = value,
                onDismiss = { revealedSecret.value = null },
            )
        }

        // Nothing here clears actionError, so the banner stays until other code resets the state.
        actionError.value?.let { message ->
            MelreDorBanner(
                title = stringResource(R.string.developer_action_error_title),
                body = message,
                tone = MelreDorTone.Red,
                icon = MelreDorIcon.ALERT,
            )
        }
    }

}
