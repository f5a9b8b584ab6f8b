/*
 * Builds developer-portal preview screens for system states such as low battery, a blocked region
 * and a wrong clock, plus design checks for long text and untranslated phrases. Each screen wraps
 * fixed English copy in MelreDorScreenScaffold, passing the caller's onBack as the scaffold's back
 * action. The battery, region and clock screens also hand onBack to a block builder. Only the
 * battery screen reads device state, and the back label is the only text taken from resources.
 */
package com.melredor.android.ui.developer

import android.content.Context
import android.os.BatteryManager
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.ui.design.MelreDorBlockColumn
import com.melredor.android.ui.design.MelreDorRowItem
import com.melredor.android.ui.design.MelreDorRowStack
import com.melredor.android.ui.design.MelreDorScreenScaffold
import com.melredor.android.ui.design.MelreDorSectionTitle
import com.melredor.android.ui.design.MelreDorTone

@Composable
private fun BatteryCriticalScreen(onBack: () -> Unit) {
    val context = LocalContext.current
    // Read the device's own battery level; null when unavailable or out of range.
    val batteryPercent =
        remember {
            // The safe cast gives null instead of throwing if the service lookup returns anything
            // other than a BatteryManager, and the chain below then stops at null.
            val bm = context.getSystemService(Context.BATTERY_SERVICE) as? BatteryManager
            // takeIf keeps only readings inside 0..100, so 87 stays 87 while -1 or 150 becomes
            // null. Because remember has no keys, the level is read once when the screen enters
            // composition and is not refreshed while it stays shown.
            bm?.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY)?.takeIf { it in 0..100 }
        }
    MelreDorScreenScaffold(
        title = "Battery is low, and a check-in is due",
        eyebrow = "Low power",
        subtitle = "This takes two seconds and one unlock. Finish the critical step before your phone sleeps.",
        onBack = onBack,
        backLabel = stringResource(R.string.action_back),
    ) {
        // One bounded column.
        MelreDorBlockColumn {
            // The percentage, possibly null, goes on unchanged alongside onBack, so the blocks get
            // the same back action as the scaffold.
            batteryCriticalBlocks(batteryPercent, onBack)
        }
    }
}

/** Shown when the app cannot operate in the user's current region. */
@Composable
private fun RegionUnavailableScreen(onBack: () -> Unit) {
    MelreDorScreenScaffold(
        title = "We cannot operate from here yet",
        eyebrow = "Region",
        subtitle = "You appear to be in a country where we are not licensed to hold this data.",
        onBack = onBack,
        backLabel = stringResource(R.string.action_back),
    ) {
        // This heading is emitted before the block column inside the scaffold content, so it
        // renders ahead of the blocks.
        MelreDorSectionTitle("What you can still do")
        // One bounded column.
        MelreDorBlockColumn {
            regionUnavailableBlocks(onBack)
        }
    }
}

// Capability row showing whether a feature is available.

private fun capabilityRow(
    title: String,
    available: Boolean,
): MelreDorRowItem =
    MelreDorRowItem(
        title = title,
        value = if (available) "Yes" else "No",
        tone = if (available) MelreDorTone.Green else MelreDorTone.Gray,
        showChevron = false,
    )

/**
 * Renders the wrong-clock notice without reading the device clock, so the same text appears
 * whatever the actual time.
 */
@Composable
private fun ClockWrongScreen(onBack: () -> Unit) {
    MelreDorScreenScaffold(
        title = "This phone's clock looks wrong",
        eyebrow = "System state",
        subtitle = "Time-based codes and check-ins will not work until it is right.",
        onBack = onBack,
        backLabel = stringResource(R.string.action_back),
    ) {
        // One bounded column.
        MelreDorBlockColumn {
            clockWrongBlocks(onBack)
        }
    }
}

// Example screen with long values that must wrap and scroll.
@Composable
private fun LongContentScreen(onBack: () -> Unit) {
    // A design check with no device input: one row whose label and description are long enough to
    // need wrapping.
    MelreDorScreenScaffold(
        title = "Long values",
        eyebrow = "Design system",
        subtitle = "A worked example proving long names, amounts and descriptions wrap and scroll instead of breaking the layout.",
        onBack = onBack,
        backLabel = stringResource(R.string.action_back),
    ) {
        // The "long-row" prefix differs from the "translation" prefix used below, keeping the two
        // stacks' test tags apart.
        MelreDorRowStack(
            rows =
                listOf(
                    MelreDorRowItem(
                        "This is a deliberately long payment label that must wrap rather than be clipped",
                        "£12,345.67",
                        description =
                            "A long description of where this money went so the layout proves it grows safely for ordinary users",
                        status = "Ready to share",
                    ),
                ),
            testTagPrefix = "long-row",
        )
    }
}

// Example of the English fallback where a translation is missing.
@Composable
private fun MissingTranslationScreen(onBack: () -> Unit) {
    // Each row repeats the same text as title and value, so only the status tells the translated
    // row from the English fallback.
    MelreDorScreenScaffold(
        title = "Some phrases aren't translated yet",
        eyebrow = "Localization",
        subtitle = "Where a translation is missing, the English shows rather than a blank.",
        onBack = onBack,
        backLabel = stringResource(R.string.action_back),
    ) {
        // Both rows use literals rather than string resources, so this screen shows the same
        // English under any device locale.
        MelreDorRowStack(
            listOf(
                MelreDorRowItem("Welcome to your vault", "Welcome to your vault", status = "Translated"),
                MelreDorRowItem("This section hasn't been translated yet", "This section hasn't been translated yet", status = "Shown in English"),
            ),
            testTagPrefix = "translation",
        )
    }
}
