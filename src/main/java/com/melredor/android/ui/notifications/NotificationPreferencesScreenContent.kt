/*
 * Renders an editable notification-preferences form into the caller's column, stacked in call
 * order: status banners, text fields, three toggle cards, a delivery-health row and a closing
 * note. Every edit builds a copy of current with exactly one field changed and writes it into
 * prefs, so the caller holds the draft and recomposes this content with the new value. saveError
 * and saved are only read here, never written. Saving, and clearing either banner, must happen
 * outside this function.
 */
package com.melredor.android.ui.notifications

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.feature.notifications.NotificationPreferences
import com.melredor.android.ui.design.MelreDorBanner
import com.melredor.android.ui.design.MelreDorField
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorRowItem
import com.melredor.android.ui.design.MelreDorRowsCard
import com.melredor.android.ui.design.MelreDorToggleCard
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon

/**
 * current is the snapshot every edit copies from, so it should match the latest value in prefs. An
 * older snapshot would make the next edit drop changes made after it.
 */
@Composable
internal fun ColumnScope.NotificationPreferencesScreenContent(
    current: NotificationPreferences,
    onOpenDeliveryHealth: (() -> Unit)?,
    saveError: MutableState<String?>,
    saved: MutableState<Boolean>,
    prefs: MutableState<NotificationPreferences?>,
) {
    // saveError.value is a getter on MutableState, so Kotlin cannot smart-cast it after a null
    // check; the local lets the banner body take a non-null String.
    val resolvedSaveError = saveError.value
    // Nothing here excludes both conditions, so the red failure banner and the green saved banner
    // can appear together.
    if (resolvedSaveError != null) {
        MelreDorBanner(
            title = stringResource(R.string.notification_prefs_save_failed),
            body = resolvedSaveError,
            tone = MelreDorTone.Red,
            icon = MelreDorIcon.ALERT,
        )
    }
    if (saved.value) {
        MelreDorBanner(
            title = stringResource(R.string.state_saved),
            tone = MelreDorTone.Green,
            icon = MelreDorIcon.CHECK,
        )
    }

    // Each lambda is remembered with current as its key and rebuilt when current changes. Without
    // the key, a lambda would keep copying the first snapshot, and typing in one field would undo
    // earlier edits to others.
    MelreDorField(
        label = stringResource(R.string.notification_prefs_timezone),
        value = current.timezone ?: "",
        onValueChange = remember(
            current,
        ) {
            { value: String -> prefs.value = current.copy(timezone = value) }
        },
        helper = stringResource(R.string.notification_prefs_timezone_helper),
    )
    // A null language shows as an empty field. Any edit, even clearing the text, stores a non-null
    // string, so the field never returns to null from here.
    MelreDorField(
        label = stringResource(R.string.notification_prefs_language),
        value = current.language ?: "",
        onValueChange = remember(
            current,
        ) {
            { value: String -> prefs.value = current.copy(language = value) }
        },
        helper = stringResource(R.string.notification_prefs_language_helper),
    )
    // An error is shown only when a value is present and not a valid time.
    MelreDorField(
        label = stringResource(R.string.notification_prefs_quiet_start),
        value = current.quietHoursStart ?: "",
        onValueChange = remember(
            current,
        ) {
            { value: String -> prefs.value = current.copy(quietHoursStart = value) }
        },
        helper = stringResource(R.string.notification_prefs_quiet_helper),
        error = current.quietHoursStart?.takeUnless { QuietHours.isValid(it) }
            ?.let { stringResource(R.string.notification_prefs_quiet_invalid) },
    )
    // Clearing this field stores an empty string, not null. Whether an error then shows depends on
    // QuietHours.isValid(""). Only a null value skips the check.
    MelreDorField(
        label = stringResource(R.string.notification_prefs_quiet_end),
        value = current.quietHoursEnd ?: "",
        onValueChange = remember(
            current,
        ) {
            { value: String -> prefs.value = current.copy(quietHoursEnd = value) }
        },
        helper = stringResource(R.string.notification_prefs_quiet_helper),
        error = current.quietHoursEnd?.takeUnless { QuietHours.isValid(it) }
            ?.let { stringResource(R.string.notification_prefs_quiet_invalid) },
    )
    // The three contact fields use fixed English labels rather than string resources. They take a
    // leading icon and no helper or error text.
    MelreDorField(
        label = "Email address",
        value = current.emailAddress ?: "",
        onValueChange = remember(
            current,
        ) {
            { value: String -> prefs.value = current.copy(emailAddress = value) }
        },
        leadingIcon = MelreDorIcon.MAIL,
    )
    MelreDorField(
        label = "Phone number",
        value = current.phoneNumber ?: "",
        onValueChange = remember(
            current,
        ) {
            { value: String -> prefs.value = current.copy(phoneNumber = value) }
        },
        leadingIcon = MelreDorIcon.PHONE,
    )
    MelreDorField(
        label = "WhatsApp number",
        value = current.whatsappNumber ?: "",
        onValueChange = remember(
            current,
        ) {
            { value: String -> prefs.value = current.copy(whatsappNumber = value) }
        },
        leadingIcon = MelreDorIcon.CHAT,
    )

    // The list is rebuilt on every recomposition. Only the change handlers are remembered, keyed
    // on current like the text fields, so each toggle copies the latest snapshot.
    val preferenceTiles = listOf(
        toggle(stringResource(R.string.notification_prefs_channel_push), current.pushEnabled, onCheckedChange = remember(
        current,
    ) {
            { enabled: Boolean -> prefs.value = current.copy(pushEnabled = enabled) }
        },),
        toggle(stringResource(R.string.notification_prefs_channel_email), current.emailEnabled, onCheckedChange = remember(
        current,
    ) {
            { enabled: Boolean -> prefs.value = current.copy(emailEnabled = enabled) }
        },),
        toggle(stringResource(R.string.notification_prefs_channel_sms), current.smsEnabled, onCheckedChange = remember(
        current,
    ) {
            { enabled: Boolean -> prefs.value = current.copy(smsEnabled = enabled) }
        },),
        toggle(stringResource(R.string.notification_prefs_channel_whatsapp), current.whatsappEnabled, onCheckedChange = remember(
        current,
    ) {
            { enabled: Boolean -> prefs.value = current.copy(whatsappEnabled = enabled) }
        },),
    )
    // The four channel toggles are independent booleans. Nothing here requires at least one
    // channel to stay on.
    MelreDorToggleCard(
        entries = preferenceTiles,
        title = stringResource(R.string.notification_prefs_channels),
    )

    // When onOpenDeliveryHealth is null the row is shown but disabled, and it gets the null
    // handler.
    MelreDorRowsCard(
        listOf(
            MelreDorRowItem(
                title = "Delivery health",
                subtitle = "Check we can actually reach you on every channel",
                icon = MelreDorIcon.ACTIVITY,
                tone = MelreDorTone.Blue,
                enabled = onOpenDeliveryHealth != null,
                onClick = onOpenDeliveryHealth,
            ),
        ),
    )

    // The alive-check and security tiles pass the same extra string resource as a third argument.
    // Marketing passes a different one, and the other three pass none. Both alive-check and
    // security can still be switched off, because the handlers set whatever value they receive.
    val categoryTiles = listOf(
        toggle(stringResource(R.string.section_life_check), current.aliveCheckEnabled, stringResource(R.string.notification_prefs_required_for_protection), onCheckedChange = remember(
        current,
    ) {
            { enabled: Boolean -> prefs.value = current.copy(aliveCheckEnabled = enabled) }
        },),
        toggle(stringResource(R.string.notification_prefs_category_security), current.securityEnabled, stringResource(R.string.notification_prefs_required_for_protection), onCheckedChange = remember(
        current,
    ) {
            { enabled: Boolean -> prefs.value = current.copy(securityEnabled = enabled) }
        },),
        toggle(stringResource(R.string.section_billing), current.billingEnabled, onCheckedChange = remember(
        current,
    ) {
            { enabled: Boolean -> prefs.value = current.copy(billingEnabled = enabled) }
        },),
        toggle(stringResource(R.string.section_claims), current.claimsEnabled, onCheckedChange = remember(
        current,
    ) {
            { enabled: Boolean -> prefs.value = current.copy(claimsEnabled = enabled) }
        },),
        toggle(stringResource(R.string.notification_prefs_category_support), current.supportEnabled, onCheckedChange = remember(
        current,
    ) {
            { enabled: Boolean -> prefs.value = current.copy(supportEnabled = enabled) }
        },),
        toggle(stringResource(R.string.notification_prefs_category_marketing), current.marketingEnabled, stringResource(R.string.notification_prefs_optional), onCheckedChange = remember(
        current,
    ) {
            { enabled: Boolean -> prefs.value = current.copy(marketingEnabled = enabled) }
        },),
    )
    // The category toggles write separate flags from the channel toggles above. This content does
    // not combine the two sets.
    MelreDorToggleCard(
        entries = categoryTiles,
        title = stringResource(R.string.notification_prefs_categories),
    )

    // The do-not-disturb flag and the high-priority-bypass flag are stored independently. Turning
    // bypass on while do-not-disturb is off is still accepted.
    val delivery = listOf(
        toggle(stringResource(R.string.notification_prefs_dnd), current.doNotDisturbMode, onCheckedChange = remember(
        current,
    ) {
            { enabled: Boolean -> prefs.value = current.copy(doNotDisturbMode = enabled) }
        },),
        toggle(stringResource(R.string.notification_prefs_bypass), current.highPriorityBypass, stringResource(R.string.notification_prefs_bypass_body), onCheckedChange = remember(
        current,
    ) {
            { enabled: Boolean -> prefs.value = current.copy(highPriorityBypass = enabled) }
        },),
    )
    // The third card follows the delivery-health row and the category card.
    MelreDorToggleCard(
        entries = delivery,
        title = stringResource(R.string.notification_prefs_delivery),
    )
    // The closing note is static text with no handler, so it never changes prefs.
    MelreDorNote(
        title = stringResource(R.string.notification_prefs_note_title),
        body = stringResource(R.string.notification_prefs_note_body),
        tone = MelreDorTone.Blue,
    )
}
