/*
 * Defers fetching the owner auth coordinator from the app container until invoked; every call asks
 * the container again.
 */
package com.melredor.android.ui.navigation

import com.melredor.android.app.AppContainer
import com.melredor.android.feature.auth.OwnerAuthCoordinator

internal class OwnerAuthCoordinatorProvider(
    private val container: AppContainer,
) : () -> OwnerAuthCoordinator {
    override fun invoke(): OwnerAuthCoordinator = container.ownerAuthCoordinator()
}
