/*
 * Shows a card telling the user whether notifications can reach them and how many alerts were
 * logged as undeliverable. The composable reads three device signals through the private helpers
 * below and passes them, with a prompted-once flag, to NotificationDelivery.state. It re-reads
 * them whenever refreshTick changes, which happens on the permission result, on each ON_RESUME, on
 * dismissing the missed-alert note and on opening settings. In the Ready state it shows only the
 * missed-alert note, and nothing when the count is zero. Any other state shows the off card with
 * either a permission button or a settings button.
 */
package com.melredor.android.ui.notifications

import android.Manifest
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import com.melredor.android.R
import com.melredor.android.core.push.NotificationDelivery
import com.melredor.android.core.push.NotificationDeliveryState
import com.melredor.android.core.push.UndeliverableAlertLog
import com.melredor.android.core.session.SharedPreferencesSessionKeyValueStore
import com.melredor.android.ui.design.MelreDorCard
import com.melredor.android.ui.design.MelreDorPalette

/**
 * Card describing whether notifications can be delivered.
 *
 * Delivery needs both the `POST_NOTIFICATIONS` runtime permission (API 33+)
 * and the system notification switch. When either is missing the card offers
 * the permission prompt or the system settings; it also reports how many
 * alerts were logged as undeliverable.
 */
@Composable
fun NotificationDeliveryBanner(modifier: Modifier = Modifier) {
    val context = LocalContext.current
    // The remember call has no keys, so the log and its SharedPreferences-backed store are built
    // once per composition and are not rebuilt if LocalContext changes.
    val missedLog = remember {
        UndeliverableAlertLog(SharedPreferencesSessionKeyValueStore(context))
    }
    // Bumping this re-reads the delivery signals after the permission dialog
    // or a trip to the system settings.
    var refreshTick by remember { mutableStateOf(0) }
    // This is held only in composition memory, so it resets when the banner leaves composition.
    // Its negation is passed as the fourth argument of NotificationDelivery.state.
    var promptedThisSession by remember { mutableStateOf(false) }

    val launcher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) {
        // This runs on both grant and denial because the result Boolean is ignored. The actual
        // grant is re-read by postNotificationsGranted when the bumped tick recomputes the state.
        promptedThisSession = true
        refreshTick++
    }

    // Coming back to the screen, for example from the system settings, re-reads the signals.
    val lifecycleOwner = LocalLifecycleOwner.current
    // Keying on lifecycleOwner means a new owner disposes the old registration before observing
    // again. onDispose keeps the observer from outliving the banner.
    DisposableEffect(lifecycleOwner) {
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) refreshTick++
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose { lifecycleOwner.lifecycle.removeObserver(observer) }
    }

    // The helpers read live system state but run only when a key changes. Without a refreshTick
    // bump, a permission granted elsewhere would not appear here.
    val state = remember(refreshTick, promptedThisSession) {
        NotificationDelivery.state(
            Build.VERSION.SDK_INT,
            postNotificationsGranted(context),
            systemNotificationsEnabled(context),
            !promptedThisSession
        )
    }
    // The count is re-read only on a tick. For example, pressing dismiss clears the log and moves
    // the tick from 3 to 4. The count is then re-read as 0 and the Ready branch draws nothing.
    val missedCount = remember(refreshTick) { missedLog.count() }

    if (state == NotificationDeliveryState.Ready) {
        // Delivery works; only the dropped-alert note is worth showing.
        if (missedCount > 0) {
            MelreDorCard(modifier = modifier.fillMaxWidth()) {
                Column(
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                    horizontalAlignment = Alignment.Start
                ) {
                    Text(
                        text = stringResource(R.string.notifications_missed_title),
                        color = MelreDorPalette.Ink,
                        fontWeight = FontWeight.SemiBold
                    )
                    Text(
                        text = stringResource(R.string.notifications_missed_body, missedCount),
                        color = MelreDorPalette.Ink
                    )
                    OutlinedButton(
                        onClick = {
                            missedLog.clear()
                            refreshTick++
                        },
                        modifier = Modifier.fillMaxWidth()
                    ) {
                        Text(stringResource(R.string.notifications_missed_dismiss))
                    }
                }
            }
        }
        // The early return keeps the off card from also being drawn once delivery is ready.
        return
    }

    MelreDorCard(modifier = modifier.fillMaxWidth()) {
        Column(
            modifier = Modifier.semantics { heading() },
            verticalArrangement = Arrangement.spacedBy(8.dp),
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = stringResource(R.string.notifications_off_title),
                modifier = Modifier.semantics { heading() },
                color = MelreDorPalette.Error,
                fontWeight = FontWeight.SemiBold
            )
            Text(
                text = stringResource(R.string.notifications_off_body),
                color = MelreDorPalette.Ink
            )
            if (missedCount > 0) {
                Text(
                    text = stringResource(R.string.notifications_missed_body, missedCount),
                    color = MelreDorPalette.Error
                )
            }
            // Only PermissionRequestable gets the runtime prompt. Every other non-Ready state is
            // sent to the system settings instead.
            if (state == NotificationDeliveryState.PermissionRequestable) {
                OutlinedButton(
                    onClick = { launcher.launch(Manifest.permission.POST_NOTIFICATIONS) },
                    modifier = Modifier.fillMaxWidth()
                ) {
                    Text(stringResource(R.string.notifications_allow))
                }
            } else {
                // startActivity returns at once, so this bump re-reads the signals before the user
                // changes anything. The ON_RESUME bump picks up the change when they come back.
                OutlinedButton(
                    onClick = {
                        context.startActivity(appNotificationSettings(context))
                        refreshTick++
                    },
                    modifier = Modifier.fillMaxWidth()
                ) {
                    Text(stringResource(R.string.notifications_open_settings))
                }
            }
        }
    }
}

/**
 * Below API 33 (TIRAMISU) this runtime permission does not exist, so it counts as granted.
 */
private fun postNotificationsGranted(context: android.content.Context): Boolean =
    Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU ||
        ContextCompat.checkSelfPermission(
            context,
            Manifest.permission.POST_NOTIFICATIONS
        ) == PackageManager.PERMISSION_GRANTED

/**
 * Below API 24 (N) this check is skipped and reports enabled. A missing or mistyped service also
 * falls through `?: true` to enabled.
 */
private fun systemNotificationsEnabled(context: android.content.Context): Boolean =
    Build.VERSION.SDK_INT < Build.VERSION_CODES.N ||
        (context.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager)
            ?.areNotificationsEnabled() ?: true

/**
 * From API 26 (O) this targets the app's own notification page through the package extra. Earlier
 * versions open the app details page through a package: URI. FLAG_ACTIVITY_NEW_TASK lets the start
 * succeed from a context that is not an Activity.
 */
private fun appNotificationSettings(context: android.content.Context): Intent =
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
            .putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
    } else {
        Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
            .setData(Uri.fromParts("package", context.packageName, null))
    }.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
