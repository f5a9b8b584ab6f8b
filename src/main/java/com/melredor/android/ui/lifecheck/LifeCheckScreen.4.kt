package com.melredor.android.ui.lifecheck

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.feature.lifecheck.LifeStatusRequest
import com.melredor.android.ui.design.MelreDorBlockCard
import com.melredor.android.ui.design.MelreDorButton
import com.melredor.android.ui.design.MelreDorButtonVariant
import com.melredor.android.ui.design.MelreDorField
import com.melredor.android.ui.design.MelreDorKeyValueCard
import com.melredor.android.ui.design.MelreDorSpace

// Status section of the life check screen: the current status card, the reason field,
// and the two declaration buttons.
// The reason text is kept in a state that is reset whenever the current status changes.
@Composable
internal fun LifeStatusSection(
    current: String?,
    onDeclare: (LifeStatusRequest) -> Unit,
) {
    // Keyed on current, so after a declaration the field clears only once the new current value
    // differs; declaring the status already shown keeps the typed reason.
    var reason by remember(current) { mutableStateOf("") }
    // With no current status the card is omitted and only the field and buttons render.
    if (current != null) {
        MelreDorKeyValueCard(
            listOf(stringResource(R.string.life_check_status_current) to current),
            columns = 1,
        )
    }
    MelreDorBlockCard {
        Column(Modifier.fillMaxWidth().padding(MelreDorSpace.md)) {
            MelreDorField(
                label = stringResource(R.string.life_check_status_reason),
                value = reason,
                onValueChange = { reason = it },
            )
        }
    }
    Row(
        horizontalArrangement = Arrangement.spacedBy(MelreDorSpace.sm),
        verticalAlignment = Alignment.Top,
    ) {
        // Both buttons send the same request apart from the status; a blank or whitespace-only
        // reason goes as null. Equal weights split the row width in half.
        MelreDorButton(
            text = stringResource(R.string.life_check_status_incapacitated),
            onClick = { onDeclare(LifeStatusRequest("", "INCAPACITATED", reason.ifBlank { null }, "SELF")) },
            modifier = Modifier.weight(1f),
            variant = MelreDorButtonVariant.Danger,
        )
        MelreDorButton(
            text = stringResource(R.string.life_check_status_alive),
            onClick = { onDeclare(LifeStatusRequest("", "ALIVE", reason.ifBlank { null }, "SELF")) },
            modifier = Modifier.weight(1f),
        )
    }
}
