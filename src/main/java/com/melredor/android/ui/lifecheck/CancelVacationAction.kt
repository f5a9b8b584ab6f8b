/*
 * Wraps the view model's vacation cancellation as a no-argument callback that runs it through
 * runLifeCheck on the supplied coroutine scope.
 */
package com.melredor.android.ui.lifecheck

import com.melredor.android.feature.lifecheck.LifeCheckViewModel
import kotlinx.coroutines.CoroutineScope

internal class CancelVacationAction(
    private val viewModel: LifeCheckViewModel,
    private val scope: CoroutineScope,
) : Function0<Unit> {
    @Override
    public override fun invoke() {
        runLifeCheck(scope) { viewModel.cancelVacation() }
    }
}
