/*
 * Returns the view model's load as a bound, no-argument click handler.
 */
package com.melredor.android.ui.lifecheck

import com.melredor.android.feature.lifecheck.LifeCheckViewModel

fun reloadAction(viewModel: LifeCheckViewModel): () -> Unit =
    viewModel::load
