package com.melredor.android.ui.extendedprofile

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import com.melredor.android.feature.extendedprofile.ExtendedProfile
import com.melredor.android.ui.design.MelreDorRowsCard

/**
 * Draws the profile rows inside a ColumnScope, like the other content holders here.
 */
@Suppress("FunctionName")
internal class ProfileRowsContent(
    private val profile: ExtendedProfile,
) {
    @Composable
    operator fun invoke(columnScope: ColumnScope) {
        MelreDorRowsCard(extendedProfileRows(profile))
    }
}
