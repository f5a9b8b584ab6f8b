/*
 * Save-button handler: each call builds a PortalSaveAction over the shared edit states and hands
 * it, with the coroutine scope, to runPortalSave.
 */
package com.melredor.android.ui.portal

import androidx.compose.runtime.MutableState

import com.melredor.android.feature.portal.PortalSurfaceContent
import com.melredor.android.feature.portal.PortalSurfaceViewModel

import kotlinx.coroutines.CoroutineScope

internal class PortalSaveClick(
    private val viewModel: PortalSurfaceViewModel,
    private val content: PortalSurfaceContent,
    private val email: MutableState<String?>,
    private val phone: MutableState<String?>,
    private val address: MutableState<String?>,
    private val country: MutableState<String?>,
    private val scope: CoroutineScope,
) : () -> Unit {
    override fun invoke() {
        // The action reads the states only when it runs, not when this click object is built.
        runPortalSave(scope, PortalSaveAction(viewModel, content, email, phone, address, country))
    }
}
