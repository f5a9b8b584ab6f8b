/*
 * A no-argument function returning the repository's current() PlatformConfiguration; nothing is
 * stored here, so each call reflects whatever current() returns at that moment.
 */
package com.melredor.android.app

import com.melredor.android.core.platformconfig.PlatformConfigurationRepository

internal class DocumentsRepositoryCurrent(
    private val receiver: PlatformConfigurationRepository,
) : () -> com.melredor.android.core.platformconfig.PlatformConfiguration {
    override fun invoke(): com.melredor.android.core.platformconfig.PlatformConfiguration = receiver.current()
}
