/*
 * Suspend callback that runs the package-level reload with the loading flag and view model it was
 * built with, so that a coroutine launcher can trigger it.
 */
package com.melredor.android.ui.contacts

import androidx.compose.runtime.MutableState
import com.melredor.android.feature.contacts.ContactsViewModel
import kotlinx.coroutines.CoroutineScope

private class ContactsScreenReloadAction(
    private val loading: MutableState<Boolean>,
    private val viewModel: ContactsViewModel,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        reload(loading, viewModel)
    }
}
