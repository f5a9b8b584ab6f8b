/*
 * Runs the view model's load once per invoke, as a suspend effect on the caller's coroutine.
 */
package com.melredor.android.ui.portal

import com.melredor.android.feature.portal.DocumentRoomViewModel
import kotlinx.coroutines.CoroutineScope

internal class LoadDocumentRoomEffect(
    private val viewModel: DocumentRoomViewModel,
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        viewModel.load()
    }
}
