/*
 * Shows the rules tab as a two-destination navigation graph that starts on "rules", with
 * "criteria" as a second destination, all sharing one remembered nav controller. The file also has
 * helpers that format a pending rule's scheduled time and map execution statuses to display tones.
 */
package com.melredor.android.ui.rules

import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.melredor.android.feature.rules.ExecutionStatus
import com.melredor.android.feature.rules.RuleResponse
import com.melredor.android.feature.rules.RuleStatus
import com.melredor.android.ui.design.MelreDor
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.design.MelreDorTopBar

@Composable
fun RulesScreen() {
    val nav = rememberNavController()
    val refreshBus = rememberAppRefreshBus()
    NavHost(nav, startDestination = "rules") {
        composable("rules") {
            Scaffold(containerColor = MelreDor.Bg, topBar = { MelreDorTopBar("Rules") }) { padding ->
                RulesTabContent(pad = padding, nav = nav, refreshBus = refreshBus)
            }
        }
        // Back pops this destination off the stack, which returns to "rules" when it was opened
        // from there.
        composable("criteria") { CriteriaListScreen(onBack = { nav.popBackStack() }) }
    }
}

// Scheduled activation/deactivation time as "yyyy-MM-dd HH:mm", only while a change is pending.
private fun RuleResponse.scheduledChangeAt(): String? {
    return activationScheduledAt
        ?.takeIf { it.isNotBlank() && (status == RuleStatus.PENDING_ACTIVATION || status == RuleStatus.PENDING_DEACTIVATION) }
        ?.replace('T', ' ')
        ?.take(16)
}

private fun ExecutionStatus.tone(): MelreDorTone =
    when (this) {
        ExecutionStatus.SUCCESS -> MelreDorTone.Green
        ExecutionStatus.FAILED -> MelreDorTone.Red
        else -> MelreDorTone.Gray
    }
