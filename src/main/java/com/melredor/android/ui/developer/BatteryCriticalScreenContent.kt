/*
 * Shows a low-battery screen: an optional orange banner with the battery level, a green note about
 * the fourteen-day grace, then a primary and a secondary button, in that order.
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

internal class BatteryCriticalScreenContent(private val batteryPercent: Int?, private val onBack:
		() -> Unit) {
	@Composable
	operator fun invoke(scope: ColumnScope) {
		// When batteryPercent is null no banner is drawn; 12 gives the title "12% battery on this
		// device".
		batteryPercent?.let {
			MelreDorBanner(
				title = "$it% battery on this device",
				body = "Recording a check-in still works at any battery level.",
				tone = MelreDorTone.Orange,
				icon = MelreDorIcon.ACTIVITY,
			)
		}
		
		MelreDorNote(
			body = "If you run out, the escalation ladder still has fourteen days of grace before anything at all happens. This is a convenience, not an emergency.",
			title = "A dead phone is not a missed check-in",
			tone = MelreDorTone.Green,
		)
		
		// Both buttons call onBack, so the caller decides where either choice leads.
		MelreDorButton(label = "Record check-in now", onClick = onBack)
		MelreDorButton(
			label = "Later",
			onClick = onBack,
			variant = MelreDorButtonVariant.Secondary,
		)
	}
}
