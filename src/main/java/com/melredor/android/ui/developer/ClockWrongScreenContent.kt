/*
 * Shows a wrong-clock warning: a red banner, a blue note with steps to turn on automatic time, an
 * orange note on why drift is recorded, then two buttons. The content is fixed text with no state.
 */
package com.melredor.android.ui.developer

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import com.melredor.android.ui.design.MelreDorBanner
import com.melredor.android.ui.design.MelreDorButton
import com.melredor.android.ui.design.MelreDorButtonVariant
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon

internal class ClockWrongScreenContent(private val onBack: () -> Unit) {
	@Composable
	operator fun invoke(scope: ColumnScope) {
		// Red tone with the clock icon marks this as blocking, since time-based codes and
		// check-ins fail until the clock is right.
		MelreDorBanner(
			title = "This phone's clock looks wrong",
			body = "Time-based codes and check-ins will not work until it is right.",
			tone = MelreDorTone.Red,
			icon = MelreDorIcon.CLOCK,
		)
		
		MelreDorNote(
			body = "Open Settings > System > Date & time and turn on Set time automatically. That syncs the clock to the network so secure tokens line up again.",
			title = "How to fix it",
			tone = MelreDorTone.Blue,
		)
		
		// The second note explains that signals from a device with untrusted time are not counted.
		MelreDorNote(
			body = "Because a wrong clock can be innocent or deliberate, MelreDor records the drift and never counts a signal from a device whose time it cannot trust.",
			title = "This is also how someone fakes a check-in",
			tone = MelreDorTone.Orange,
		)
		
		// "Fix my device time" and "Continue anyway" both call onBack, so navigation for either
		// choice is left to the caller.
		MelreDorButton(label = "Fix my device time", onClick = onBack)
		MelreDorButton(
			label = "Continue anyway",
			onClick = onBack,
			variant = MelreDorButtonVariant.Secondary,
		)
	}
}
