package com.melredor.android.ui.security

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.core.design.MelreDorAlertBanner
import com.melredor.android.core.design.MelreDorAlertBannerModel
import com.melredor.android.core.design.MelreDorSeverity

/**
 * The security banner for a degraded-integrity device. It renders only when the warning is non-null
 * and uses the shared `MelreDorAlertBanner` with warning severity.
 */
@Composable
fun DeviceIntegrityWarningBanner(warning: String?, modifier: Modifier = Modifier) {
    // A null warning emits nothing, so the banner takes no space in the layout.
    if (warning == null) return
    // The title comes from resources, and the caller's warning text is shown unchanged as the
    // body.
    MelreDorAlertBanner(
        model = MelreDorAlertBannerModel(
            title = stringResource(R.string.device_integrity_warning_title),
            detail = warning,
            severity = MelreDorSeverity.Warning,
        ),
        modifier = modifier,
    )
}
