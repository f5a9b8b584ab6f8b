/*
 * Shows a dead-link screen: an orange banner saying the link no longer works, a blue note
 * explaining why no detail is given, then a primary and a secondary button. The text is fixed and
 * the class holds only the onBack callback.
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

internal class DeepLinkGoneScreenContent(private val onBack: () -> Unit) {
	@Composable
	operator fun invoke(scope: ColumnScope) {
		// The banner gives three possible causes without saying which one applies.
		MelreDorBanner(
			title = "That link no longer works",
			body = "It was revoked, it expired, or the record was deleted.",
			tone = MelreDorTone.Orange,
			icon = MelreDorIcon.LINK,
		)
		
		// The note says that revealing whether a document ever existed would leak information to
		// the link holder.
		MelreDorNote(
			body = "Telling a stranger whether a document ever existed would leak information about you to whoever holds the link. To get in, ask the person who sent it for a fresh link, or open your vault directly.",
			title = "Why we stay vague",
			tone = MelreDorTone.Blue,
		)
		
		// Both buttons call onBack, so the caller decides what either choice leads to.
		MelreDorButton(label = "Go to my vault", onClick = onBack)
		MelreDorButton(
			label = "Ask who sent this",
			onClick = onBack,
			variant = MelreDorButtonVariant.Secondary,
		)
	}
}
