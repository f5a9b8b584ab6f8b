package com.melredor.android.ui.rules

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.feature.rules.ActionType
import com.melredor.android.feature.rules.RulesRepository
import com.melredor.android.ui.design.MelreDorBlockColumn
import com.melredor.android.ui.design.MelreDorScreenScaffold

private const val EXECUTION_PAGE = 20

private val DEATH_GATED_ACTIONS = setOf(
    ActionType.NOTIFY_NOMINEE,
    ActionType.GRANT_VAULT_ACCESS,
    ActionType.RELEASE_KEY_SHARE,
)

@Composable
fun RulesScreen(rulesRepository: RulesRepository) {
    // Starts on tab 0, the rules. Plain remember does not survive activity recreation, so the
    // selection returns to 0 after a rotation.
    var selectedTab by remember { mutableIntStateOf(0) }

    MelreDorScreenScaffold(
        eyebrow = stringResource(R.string.rules_eyebrow),
        title = stringResource(R.string.rules_title),
    ) {
        MelreDorBlockColumn {
            // The selector writes the tapped index straight back, and any value other than 0 or 1
            // shows the history tab.
            RulesTabSelector(selectedTab = selectedTab, onSelect = { selectedTab = it })
        }
        // Tab 0 shows the rules, tab 1 the rehearsal, anything else the history.
        when (selectedTab) {
            0 -> RulesTabContent(rulesRepository)
            1 -> RehearsalTabContent(rulesRepository)
            else -> HistoryTabContent(rulesRepository)
        }
    }
}
