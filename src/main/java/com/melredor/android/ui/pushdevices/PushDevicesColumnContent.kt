/*
 * Lays out the push-device column: an optional notification prompt, a banner when a message is
 * set, and a card holding the registration form. The mutable states come in from outside and go to
 * the form unchanged. Edits made in the form, and a message set elsewhere, therefore show up here
 * on the next recomposition.
 */
package com.melredor.android.ui.pushdevices

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import com.melredor.android.feature.pushdevices.PushDevicesViewModel
import com.melredor.android.ui.design.MelreDorBanner
import com.melredor.android.ui.design.MelreDorBlockCard
import com.melredor.android.ui.design.MelreDorButton
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon
import kotlinx.coroutines.CoroutineScope

internal class PushDevicesColumnContent(
    private val onEnablePushNotifications: (() -> Unit)?,
    private val message: MutableState<String?>,
    private val token: MutableState<String>,
    private val deviceId: MutableState<String>,
    private val platform: MutableState<String>,
    private val model: MutableState<String>,
    private val viewModel: PushDevicesViewModel,
    private val scope: CoroutineScope,
) {
    @Composable
    operator fun invoke(columnScope: ColumnScope) {
        // The note and its button appear only when a handler is supplied; passing null hides both.
        if (onEnablePushNotifications != null) {
            MelreDorNote(
                "Allow notifications so this phone receives alive-check prompts and security alerts.",
                modifier = Modifier.semantics { contentDescription = "Turn on notifications for this device" },
                tone = MelreDorTone.Blue,
            )
            MelreDorButton(
                "Enable notifications",
                onEnablePushNotifications,
            )
        }
        // Any non-null message is shown in a green banner with a check icon; null shows no banner.
        message.value?.let { notice ->
            MelreDorBanner(
                title = notice,
                tone = MelreDorTone.Green,
                icon = MelreDorIcon.CHECK,
            )
        }
        MelreDorBlockCard {
            // The fields and their register/refresh actions read the states when pressed, so the
            // latest entered text is sent.
            PushDevicesFormContent(
                token = token,
                deviceId = deviceId,
                platform = platform,
                modelName = model,
                viewModel = viewModel,
                scope = scope,
            )
        }
    }
}
