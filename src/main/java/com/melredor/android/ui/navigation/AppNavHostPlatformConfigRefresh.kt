package com.melredor.android.ui.navigation

import com.melredor.android.app.AppContainer
import com.melredor.android.core.platformconfig.PlatformConfiguration

/** Refreshes the platform configuration from its repository. */
internal suspend fun AppNavHostPlatformConfigRefresh(container: AppContainer): PlatformConfiguration = container.platformConfigurationRepository.refresh()
