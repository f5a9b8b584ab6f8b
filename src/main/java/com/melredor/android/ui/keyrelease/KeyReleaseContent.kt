/*
 * Draws the fixed top of the key-release screen: the device-integrity warning banner, a gold intro
 * note and, while no data key is held, an orange locked banner.
 */
package com.melredor.android.ui.keyrelease

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.ui.design.MelreDorBanner
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon
import com.melredor.android.ui.security.DeviceIntegrityWarningBanner

@Composable
internal fun ColumnScope.KeyReleaseContent(
    deviceIntegrityWarning: String?,
    dek: ByteArray?,
) {
    DeviceIntegrityWarningBanner(warning = deviceIntegrityWarning)
    MelreDorNote(
        title = stringResource(R.string.section_key_release),
        body = stringResource(R.string.keyrelease_intro),
        tone = MelreDorTone.Gold,
    )
    // Only whether dek is null matters here. Its bytes are never read, so any non-null array, even
    // an empty one, hides the locked banner.
    if (dek == null) {
        MelreDorBanner(
            title = stringResource(R.string.keyrelease_locked_title),
            body = stringResource(R.string.keyrelease_locked_body),
            tone = MelreDorTone.Orange,
            icon = MelreDorIcon.LOCK,
        )
    }
}
