package com.melredor.android.ui.digitalafterlife

/**
 * Suspends until viewModel.load() returns, so callers need a coroutine scope.
 */
private suspend fun reloadAccounts(viewModel: DigitalAfterlifeViewModel) {
    viewModel.load()
}
