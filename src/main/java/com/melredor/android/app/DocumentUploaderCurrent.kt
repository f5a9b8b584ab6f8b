/*
 * Supplies the platform configuration to anything that takes a () -> PlatformConfiguration,
 * reading receiver.current() anew on every call rather than holding a snapshot.
 */
package com.melredor.android.app

import com.melredor.android.core.platformconfig.PlatformConfigurationRepository

internal class DocumentUploaderCurrent(
    private val receiver: PlatformConfigurationRepository,
) : () -> com.melredor.android.core.platformconfig.PlatformConfiguration {
    override fun invoke(): com.melredor.android.core.platformconfig.PlatformConfiguration = receiver.current()
}
