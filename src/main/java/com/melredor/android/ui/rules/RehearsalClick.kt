/*
 * Runs a rule simulation for the selected trigger when invoked. It sets running to true at once,
 * calls the repository on the IO dispatcher inside the given scope, then stores the result and
 * sets running back to false.
 */
package com.melredor.android.ui.rules

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.rules.RulesRepository
import com.melredor.android.feature.rules.SimulateRuleRequest
import com.melredor.android.feature.rules.SimulateRuleResponse
import com.melredor.android.feature.rules.TriggerEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class RehearsalClick(
    private val scope: CoroutineScope,
    private val running: MutableState<Boolean>,
    private val repo: RulesRepository,
    private val triggers: List<TriggerEvent>,
    private val triggerIndex: MutableIntState,
    private val result: MutableState<ApiResult<SimulateRuleResponse>?>,
) : () -> Unit {
    override fun invoke() {
        running.value = true
        scope.launch {
            // The simulation runs on the IO dispatcher; state is updated afterwards.
            val finalResult =
                withContext(Dispatchers.IO) {
                    // The trigger is picked by the index's value when this block runs, and the
                    // request's second field is an empty map.
                    repo.simulate(
                        SimulateRuleRequest(
                            triggers[triggerIndex.intValue],
                            emptyMap(),
                        ),
                    )
                }
            // The result is stored before running turns false, after withContext returns to the
            // scope's dispatcher.
            result.value = finalResult
            running.value = false
        }
    }
}
