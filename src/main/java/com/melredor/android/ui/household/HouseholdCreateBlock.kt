/*
 * Renders a card where the user names a new household and submits it. The typed text lives in the
 * caller-owned newName state. The button stays disabled while that text is blank. On click, the
 * trimmed name is captured and the field cleared, then a coroutine on the supplied scope hands the
 * name, repository, error state and the four result states to HouseholdCreateAction. This block
 * only passes those result states along and never reads them; any writes to them happen inside
 * that action.
 */
package com.melredor.android.ui.household

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.household.HouseholdDTO
import com.melredor.android.feature.household.HouseholdRepository
import com.melredor.android.feature.household.HouseholdSharedItemDTO
import com.melredor.android.feature.household.MemberDTO
import com.melredor.android.feature.household.PlaybookAssignmentDTO
import com.melredor.android.ui.design.MelreDorBlockCard
import com.melredor.android.ui.design.MelreDorButton
import com.melredor.android.ui.design.MelreDorField
import com.melredor.android.ui.design.MelreDorPalette
import com.melredor.android.ui.design.MelreDorSectionTitle
import com.melredor.android.ui.design.MelreDorSpace
import com.melredor.android.ui.icons.MelreDorIcon
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Every parameter is a caller-owned holder, so edits to newName made here survive recomposition
 * and stay visible to the caller.
 */
@Composable
internal fun ColumnScope.HouseholdCreateBlock(
    newName: MutableState<String>,
    scope: CoroutineScope,
    repository: HouseholdRepository,
    actionError: MutableState<String?>,
    household: MutableState<ApiResult<HouseholdDTO>?>,
    members: MutableState<ApiResult<List<MemberDTO>>?>,
    assignments: MutableState<ApiResult<List<PlaybookAssignmentDTO>>?>,
    sharedItems: MutableState<ApiResult<List<HouseholdSharedItemDTO>>?>
) {
    MelreDorBlockCard {
        Column(Modifier.fillMaxWidth().padding(MelreDorSpace.md), horizontalAlignment = Alignment.Start) {
            MelreDorSectionTitle(stringResource(R.string.household_create_title))
            Text(stringResource(R.string.household_create_body), style = MaterialTheme.typography.bodyMedium, color = MelreDorPalette.muted)
            Spacer(Modifier.height(MelreDorSpace.l))
            MelreDorField(
                label = stringResource(R.string.household_name_label),
                value = newName.value,
                onValueChange = { newName.value = it },
                singleLine = true,
                leadingIcon = MelreDorIcon.HOME
            )
            Spacer(Modifier.height(MelreDorSpace.l))
            MelreDorButton(
                label = stringResource(R.string.household_create_action),
                enabled = newName.value.isNotBlank(),
                onClick = {
                    val name = newName.value.trim()
                    newName.value = ""
                    scope.launch {
                        // The same scope that launches this coroutine is also handed to the action
                        // as an argument.
                        HouseholdCreateAction(repository, name, actionError, scope, household, members, assignments, sharedItems).invoke()
                    }
                }
            )
        }
    }
}
