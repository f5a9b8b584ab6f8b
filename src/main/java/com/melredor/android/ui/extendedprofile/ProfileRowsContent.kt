package com.melredor.android.ui.extendedprofile

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import com.melredor.android.feature.extendedprofile.ExtendedProfile
import com.melredor.android.ui.design.MelreDorRowsCard

/**
 * Usable wherever composable ColumnScope content is expected; a null profile is passed on
 * unchanged.
 */
@Suppress("FunctionName")
internal class ProfileRowsContent(
    private val profile: ExtendedProfile?,
) : @Composable ColumnScope.() -> Unit {
    @Composable
    override fun ColumnScope.invoke() {
        MelreDorRowsCard(extendedProfileRows(profile))
    }
}
