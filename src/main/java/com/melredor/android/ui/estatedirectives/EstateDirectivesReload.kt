/*
 * Reloads estate directives by suspending on the view model's load call.
 */
package com.melredor.android.ui.estatedirectives

import com.melredor.android.feature.estatedirectives.EstateDirectivesViewModel

internal suspend fun reloadEstateDirectives(
    viewModel: EstateDirectivesViewModel,
) {
    viewModel.load()
}
