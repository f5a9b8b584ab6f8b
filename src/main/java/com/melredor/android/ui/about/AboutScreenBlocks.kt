/*
 * Shows the build details of an about screen as one composable block run inside a Column. The
 * block draws a hero card with the version name, then a key-value card of version, build number,
 * package id and platform, then a compliance card. The version and package values are read from
 * BuildConfig, and the platform values from android.os.Build, each time the block composes. The
 * labels come from string resources, except on the compliance card, whose labels and values are
 * literal text.
 */
package com.melredor.android.ui.about

import android.os.Build
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.melredor.android.BuildConfig
import com.melredor.android.R
import com.melredor.android.ui.design.MelreDorHeroCard
import com.melredor.android.ui.design.MelreDorKeyValueCard

internal object AboutScreenBlocks {
    @JvmField
    val buildDetails: @Composable ColumnScope.() -> Unit = {
        MelreDorHeroCard(
            label = stringResource(R.string.about_hero_label),
            value = BuildConfig.VERSION_NAME,
            subtitle = stringResource(R.string.about_hero_subtitle, BuildConfig.VERSION_NAME, BuildConfig.VERSION_CODE),
        )

        MelreDorKeyValueCard(
            title = stringResource(R.string.about_section_this_build),
            rows =
                listOf(
                    stringResource(R.string.about_field_version) to BuildConfig.VERSION_NAME,
                    stringResource(R.string.about_field_build) to BuildConfig.VERSION_CODE.toString(),
                    stringResource(R.string.about_field_package) to BuildConfig.APPLICATION_ID,
                    stringResource(R.string.about_field_platform) to
                        stringResource(
                            R.string.about_platform_value,
                            Build.VERSION.RELEASE,
                            Build.VERSION.SDK_INT,
                        ),
                ),
        )

        MelreDorKeyValueCard(
            title = "Compliance",
            rows =
                listOf(
                    "Key custody" to "Owner only",
                    "Staff access" to "None",
                    "Encryption" to "End-to-end",
                    "Backups" to "Encrypted, 35 days",
                ),
        )
    }
}
