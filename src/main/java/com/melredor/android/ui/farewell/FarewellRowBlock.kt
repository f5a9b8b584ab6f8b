/*
 * Draws one saved farewell as a full-width padded column: a purple mail tile, the subject, an
 * optional body, a gray chip with the contact name and delivery label, and a danger-styled delete
 * button. The class only holds the row, a coroutine scope and the view model. Invoking it inside
 * composition reads them, and the button hands the deletion of row.id to that scope on the IO
 * dispatcher.
 */
package com.melredor.android.ui.farewell

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.feature.farewell.FarewellRow
import com.melredor.android.feature.farewell.FarewellViewModel
import com.melredor.android.ui.design.MelreDorButton
import com.melredor.android.ui.design.MelreDorButtonVariant
import com.melredor.android.ui.design.MelreDorIconTile
import com.melredor.android.ui.design.MelreDorPalette
import com.melredor.android.ui.design.MelreDorSpace
import com.melredor.android.ui.design.MelreDorStatusChip
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** One farewell, with its mail glyph, recipient line, and delete control. */
class FarewellRowBlock(
    private val row: FarewellRow,
    private val scope: CoroutineScope,
    private val viewModel: FarewellViewModel,
) {

    /**
     * Called as rowBlock(), this draws one column padded by MelreDorSpace.md.
     */
    @Composable
    operator fun invoke() {
        // These locals shadow the constructor properties of the same names for the rest of the
        // body, and the click lambda below captures them.
        val row = row
        val scope = scope
        val viewModel = viewModel
        Column(
            modifier = Modifier.fillMaxWidth().padding(MelreDorSpace.md),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            MelreDorIconTile(icon = MelreDorIcon.MAIL, tone = MelreDorTone.Purple)
            Spacer(Modifier.height(MelreDorSpace.s))
            Text(
                text = row.subject,
                style = MaterialTheme.typography.titleSmall,
                color = MelreDorPalette.ink,
            )
            // The body text and its spacer are skipped when the body is empty or only whitespace.
            // For a body of "  ", the subject is followed only by the s spacer and then the chip.
            if (row.body.isNotBlank()) {
                Spacer(Modifier.height(MelreDorSpace.xs))
                Text(
                    text = row.body,
                    style = MaterialTheme.typography.bodySmall,
                    color = MelreDorPalette.muted,
                )
            }
            Spacer(Modifier.height(MelreDorSpace.s))
            // The format resource takes two arguments in this order: the contact name, then
            // whatever deliverOnLabel returns for row.deliverOn.
            MelreDorStatusChip(
                label = stringResource(R.string.farewell_row_meta, row.contactName, deliverOnLabel(row.deliverOn)),
                tone = MelreDorTone.Gray,
            )
            Spacer(Modifier.height(MelreDorSpace.m))
            // This is read during composition because stringResource is composable and cannot be
            // called from inside onClick.
            val deleteAction = stringResource(R.string.action_delete)
            // onClick only launches a coroutine in scope and returns, so the delete is bound to
            // that scope's lifetime and runs on Dispatchers.IO. Each tap launches another call
            // with the same id.
            MelreDorButton(
                label = deleteAction,
                onClick = { scope.launch { withContext(Dispatchers.IO) { viewModel.delete(row.id) } } },
                variant = MelreDorButtonVariant.Danger,
            )
        }
    }
}
