/*
 * Draws a padded, full-width column of two single-line text fields, one for the nominee ID and one
 * for the user ID. Each field shows the text held in the caller's MutableState and writes every
 * edit back to it, so typing updates the state and recomposition shows the new text.
 */
package com.melredor.android.ui.portal

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource

import com.melredor.android.R
import com.melredor.android.ui.design.MelreDorField
import com.melredor.android.ui.design.MelreDorSpace
import com.melredor.android.ui.icons.MelreDorIcon

/**
 * The caller owns both states, and this composable only reads and writes them.
 */
@Composable
internal fun NomineeUserFields(
    nomineeId: MutableState<String>,
    userId: MutableState<String>,
) {
    Column(
        modifier = Modifier.fillMaxWidth().padding(MelreDorSpace.md),
        verticalArrangement = Arrangement.spacedBy(MelreDorSpace.m),
    ) {
        // Each field's callback is remembered without keys, so one lambda is kept across
        // recompositions and stays bound to the state passed at first composition.
        MelreDorField(
            stringResource(R.string.portal_login_nominee_id_label),
            readNomineeId(nomineeId),
            remember<(String) -> Unit> { { writeNomineeId(nomineeId, it) } },
            singleLine = true,
            leadingIcon = MelreDorIcon.USER,
        )
        MelreDorField(
            stringResource(R.string.portal_login_user_id_label),
            readUserId(userId),
            remember<(String) -> Unit> { { writeUserId(userId, it) } },
            singleLine = true,
            leadingIcon = MelreDorIcon.KEY,
        )
    }
}
