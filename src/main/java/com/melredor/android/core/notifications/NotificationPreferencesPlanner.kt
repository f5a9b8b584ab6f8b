/*
 * Turns the notification-preferences screen into request plans and checks. A snapshot moves
 * through loading, loaded or failed, editDraft, saving, then saved or failed; loaded and saved
 * reset the server baseline and the draft to the same normalized response. buildPatch compares
 * baseline and draft into changed fields only, and carries validateDraft's issues plus quiet-hours
 * issues in one NotificationPreferencesPatchPlan. Contact warnings are reported separately and
 * never block a save. validateContract cross-checks the endpoint plans against the feature and
 * endpoint catalogs.
 */
package com.melredor.android.core.notifications

import com.melredor.android.core.feature.FeatureContractReadiness
import com.melredor.android.core.feature.MelreDorFeatureCatalog
import com.melredor.android.core.feature.MelreDorFeatureId
import com.melredor.android.core.network.AuthScope
import com.melredor.android.core.network.BodyKind
import com.melredor.android.core.network.EndpointFamily
import com.melredor.android.core.network.MelreDorEndpointCatalog
import com.melredor.android.core.network.ResponseShape

/**
 * Accepts H:M or H:M:S with one- or two-digit parts; ranges are checked later, so "99:99" matches
 * here and is rejected by normalizedLocalTimeOrNull.
 */
private val LocalTimePattern = Regex("^(\\d{1,2}):(\\d{1,2})(?::(\\d{1,2}))?\$")
/**
 * Two or three letters, optionally followed by '-' or '_' and 2 to 6 letters or digits, e.g. "en",
 * "pt-BR" or "en_US"; the longest possible match is 10 characters.
 */
private val LanguagePattern = Regex("^[A-Za-z]{2,3}(?:[-_][A-Za-z0-9]{2,6})?\$")
/**
 * Loose shape check only: a single '@', no whitespace, and a dot with characters on both sides
 * after the '@'.
 */
private val EmailPattern = Regex("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+\$")
/**
 * Optional '+', a digit, then 2 to 19 digits, spaces, dots, parentheses or hyphens: 3 to 20
 * characters without the plus, up to 21 with it, so MaxPhoneLength is checked separately.
 */
private val PhonePattern = Regex("^\\+?[0-9][0-9 .()-]{2,19}\$")

/**
 * Returns zero-padded HH:MM:SS, or null for null, blank, malformed or out-of-range input; " 7:5 "
 * becomes "07:05:00" and "24:00" becomes null.
 */
internal fun String?.normalizedLocalTimeOrNull(): String? {
    val raw = this?.trim().orEmpty()
    if (raw.isBlank()) {
        return null
    }
    val match = LocalTimePattern.matchEntire(raw) ?: return null
    val groups = match.groupValues
    val hour = groups[1].toIntOrNull() ?: return null
    val minute = groups[2].toIntOrNull() ?: return null
    // An unmatched seconds group gives an empty string in groupValues, so seconds default to 0.
    val second = groups.getOrNull(3)?.takeIf { it.isNotBlank() }?.toIntOrNull() ?: 0
    if (hour !in 0..23 || minute !in 0..59 || second !in 0..59) {
        return null
    }
    return "${hour.twoDigits()}:${minute.twoDigits()}:${second.twoDigits()}"
}

private fun Int.twoDigits(): String = toString().padStart(2, '0')

/**
 * Syntax only, not a zone lookup: accepts exactly "UTC" or a string of at most MaxTimezoneLength
 * characters containing '/' and no backslash, space or tab, so "Europe/Lisbon" passes and "GMT"
 * fails.
 */
internal fun String.isSupportedTimezoneSyntax(): Boolean {
    if (isBlank() || length > NotificationPreferencesPlanner.MaxTimezoneLength) {
        return false
    }
    if ('\\' in this || ' ' in this || '\t' in this) {
        return false
    }
    return this == "UTC" || '/' in this
}

internal fun String.isSupportedLanguageSyntax(): Boolean = LanguagePattern.matches(this)

internal fun String.isSupportedEmailSyntax(): Boolean = EmailPattern.matches(this)

internal fun String.isSupportedPhoneSyntax(): Boolean = PhonePattern.matches(this)

/**
 * Notification and preference metadata boundary.
 *
 * This plans owner-bearer metadata requests for the notification preferences endpoints,
 * keeps DTO readiness blocked, models changed-field patching without sending `id`/`userId`,
 * and exposes contact field warnings. Push-token registration is kept separate.
 */
internal object NotificationPreferencesPlanner {
    // Inclusive bounds for maxNotificationsPerHour in validateDraft; 0 and 1000 are both rejected.
    const val MinimumNotificationsPerHour: Int = 1
    const val MaximumNotificationsPerHour: Int = 999
    // Compared against the normalized draft in validateDraft; MaxPhoneLength applies to both the
    // phone and the WhatsApp number.
    const val MaxEmailLength: Int = 255
    const val MaxPhoneLength: Int = 20
    const val MaxTimezoneLength: Int = 100
    const val MaxLanguageLength: Int = 10
    // Routes that validateContract requires the NOTIFICATIONS and PREFERENCES features to list
    // among their source routes.
    const val SourceRoute: String = "/settings/notifications"
    const val SettingsRoute: String = "/settings"
    // Server-owned wire names; validateContract rejects any request field whose wire name equals
    // one of them.
    const val RecordIdWireName: String = "id"
    const val UserIdWireName: String = "userId"

    val featureIds: Set<MelreDorFeatureId> = setOf(MelreDorFeatureId.NOTIFICATIONS, MelreDorFeatureId.PREFERENCES)

    // Added, together with two save-specific guardrails, to the SaveChangedFields endpoint plan.
    val commonGuardrails: Set<NotificationPreferencesGuardrail> = setOf(
        NotificationPreferencesGuardrail.OwnerBearerRequired,
        NotificationPreferencesGuardrail.JwtSubjectScoped,
        NotificationPreferencesGuardrail.ApiEnvelopeRequired,
        NotificationPreferencesGuardrail.NeverSendUserIdOrRecordId,
        NotificationPreferencesGuardrail.DoNotInventContactVerification,
        NotificationPreferencesGuardrail.PushTokenRegistrationIsSeparate,
        NotificationPreferencesGuardrail.KeepPayloadDtosBlocked,
    )

    // Every field entry is editable, so the id/userId check in validateContract relies on no entry
    // using those wire names.
    val editableFields: Set<NotificationPreferenceField> = NotificationPreferenceField.entries.toSet()

    // Pairs each channel with its on/off field and the contact point it relies on; Push has no
    // contact point set here.
    val channelMetadata: List<NotificationPreferenceChannelMetadata> = listOf(
        NotificationPreferenceChannelMetadata(
            channel = NotificationPreferenceChannel.Push,
            enabledField = NotificationPreferenceField.PushEnabled,
        ),
        NotificationPreferenceChannelMetadata(
            channel = NotificationPreferenceChannel.Email,
            enabledField = NotificationPreferenceField.EmailEnabled,
            contactField = NotificationPreferenceContactPoint.Email,
        ),
        NotificationPreferenceChannelMetadata(
            channel = NotificationPreferenceChannel.Sms,
            enabledField = NotificationPreferenceField.SmsEnabled,
            contactField = NotificationPreferenceContactPoint.Phone,
        ),
        NotificationPreferenceChannelMetadata(
            channel = NotificationPreferenceChannel.WhatsApp,
            enabledField = NotificationPreferenceField.WhatsappEnabled,
            contactField = NotificationPreferenceContactPoint.WhatsApp,
        ),
    )

    // Six toggleable categories, each with a matching *Enabled boolean that buildPatch compares.
    val editableCategories: Set<NotificationPreferenceCategory> = setOf(
        NotificationPreferenceCategory.AliveCheck,
        NotificationPreferenceCategory.Security,
        NotificationPreferenceCategory.Billing,
        NotificationPreferenceCategory.Claims,
        NotificationPreferenceCategory.Support,
        NotificationPreferenceCategory.Marketing,
    )

    // One plan per action: Load sets no request fields here, while SaveChangedFields declares
    // every editable field and adds the patch-semantics and quiet-hours guardrails;
    // validateContract walks this list.
    val endpointPlans: List<NotificationPreferencesEndpointPlan> = listOf(
        NotificationPreferencesEndpointPlan(
            action = NotificationPreferencesAction.Load,
            endpoint = MelreDorEndpointCatalog.NotificationPreferences.mine,
        ),
        NotificationPreferencesEndpointPlan(
            action = NotificationPreferencesAction.SaveChangedFields,
            endpoint = MelreDorEndpointCatalog.NotificationPreferences.update,
            requestFields = editableFields,
            guardrails = commonGuardrails + NotificationPreferencesGuardrail.PutUsesPatchSemantics +
                NotificationPreferencesGuardrail.NullableQuietHoursCannotBeClearedByCurrentPutContract,
        ),
    )

    val serverOwnedWireNames: Set<String> = setOf(RecordIdWireName, UserIdWireName)

    // Keeps server and draft, so reloading with content present shows RefreshingContent; the
    // previous error and saved flag are cleared.
    fun loading(snapshot: NotificationPreferencesSnapshot = NotificationPreferencesSnapshot()): NotificationPreferencesSnapshot =
        snapshot.copy(loading = true, error = null, saved = false)

    // Normalizes once and stores that value as both baseline and draft, so they start equal; both
    // in-flight flags are cleared.
    fun loaded(
        snapshot: NotificationPreferencesSnapshot,
        preferences: NotificationPreferencesDraft,
    ): NotificationPreferencesSnapshot {
        val normalized = preferences.normalized()
        return snapshot.copy(
            server = normalized,
            draft = normalized,
            loading = false,
            saving = false,
            error = null,
            saved = false,
        )
    }

    // Clears both in-flight flags but keeps server and draft, so edits survive a failed save; a
    // blank message such as "  " falls back to the fixed text, and saved is left as it was.
    fun failed(
        snapshot: NotificationPreferencesSnapshot,
        message: String,
    ): NotificationPreferencesSnapshot =
        snapshot.copy(
            loading = false,
            saving = false,
            error = message.trim().ifBlank { "Notification preferences request failed" },
        )

    // Stores the draft as given, without normalizing; buildPatch and validateDraft normalize it
    // later, and clearing saved hides an earlier success once editing resumes.
    fun editDraft(
        snapshot: NotificationPreferencesSnapshot,
        draft: NotificationPreferencesDraft,
    ): NotificationPreferencesSnapshot =
        snapshot.copy(draft = draft, saved = false)

    fun saving(snapshot: NotificationPreferencesSnapshot): NotificationPreferencesSnapshot =
        snapshot.copy(saving = true, error = null, saved = false)

    // Like loaded, but sets saved and leaves loading untouched; the response becomes the new
    // baseline that later patches compare against.
    fun saved(
        snapshot: NotificationPreferencesSnapshot,
        preferences: NotificationPreferencesDraft,
    ): NotificationPreferencesSnapshot {
        val normalized = preferences.normalized()
        return snapshot.copy(
            server = normalized,
            draft = normalized,
            saving = false,
            error = null,
            saved = true,
        )
    }

    // Adds a value only for fields whose normalized server and draft values differ, so unchanged
    // fields are never sent. The plan is returned even when issues exist; canSubmit decides
    // whether it may go out.
    fun buildPatch(
        server: NotificationPreferencesDraft,
        draft: NotificationPreferencesDraft,
    ): NotificationPreferencesPatchPlan {
        val normalizedServer = server.normalized()
        val normalizedDraft = draft.normalized()
        // validateDraft normalizes internally, so it receives the raw draft; the mutable set lets
        // the quiet-hours checks add issues, and a repeated InvalidQuietHoursStart collapses into
        // one entry.
        val issues = validateDraft(draft).toMutableSet()
        // Insertion order follows the add calls below, which fixes the order of the patch values
        // and of wireNames.
        val values = linkedMapOf<NotificationPreferenceField, NotificationPreferencePatchValue>()

        fun addBooleanPatch(
            field: NotificationPreferenceField,
            current: Boolean,
            next: Boolean,
        ) {
            if (current != next) {
                values[field] = NotificationPreferencePatchValue.BooleanValue(next)
            }
        }

        fun addTextPatch(
            field: NotificationPreferenceField,
            current: String,
            next: String,
        ) {
            if (current != next) {
                values[field] = NotificationPreferencePatchValue.TextValue(next)
            }
        }

        fun addIntPatch(
            field: NotificationPreferenceField,
            current: Int,
            next: Int,
        ) {
            if (current != next) {
                values[field] = NotificationPreferencePatchValue.IntValue(next)
            }
        }

        // Quiet hours can be set or changed, but the current contract cannot clear them.
        fun addNullableTimePatch(
            field: NotificationPreferenceField,
            clearIssue: NotificationPreferencesValidationIssue,
            invalidIssue: NotificationPreferencesValidationIssue,
            current: String?,
            nextRaw: String?,
        ) {
            // Null for both blank and malformed input, so the raw value is still needed to tell
            // them apart.
            val next = nextRaw.normalizedLocalTimeOrNull()
            // For example, "25:00" is non-blank but normalizes to null, so it is invalid and the
            // clear check is skipped.
            val hasInvalidDraftValue = nextRaw?.trim()?.isNotBlank() == true && next == null
            if (hasInvalidDraftValue) {
                issues += invalidIssue
                return
            }
            // A null or blank draft over a stored time is a clear request the contract cannot
            // express; a baseline of "22:00:00" with draft "" adds CannotClearQuietHoursStart and
            // sends nothing.
            if (current != null && (nextRaw == null || nextRaw.trim().isBlank())) {
                issues += clearIssue
                return
            }
            // At this point next is null only when current is also null, so the let just unwraps
            // the type; draft "22:00" against a baseline of "22:00:00" compares equal and sends
            // nothing.
            if (current != next) {
                next?.let { values[field] = NotificationPreferencePatchValue.TextValue(it) }
            }
        }

        addBooleanPatch(NotificationPreferenceField.PushEnabled, normalizedServer.pushEnabled, normalizedDraft.pushEnabled)
        addBooleanPatch(NotificationPreferenceField.EmailEnabled, normalizedServer.emailEnabled, normalizedDraft.emailEnabled)
        addBooleanPatch(NotificationPreferenceField.SmsEnabled, normalizedServer.smsEnabled, normalizedDraft.smsEnabled)
        addBooleanPatch(NotificationPreferenceField.WhatsappEnabled, normalizedServer.whatsappEnabled, normalizedDraft.whatsappEnabled)
        addTextPatch(NotificationPreferenceField.EmailAddress, normalizedServer.emailAddress, normalizedDraft.emailAddress)
        addTextPatch(NotificationPreferenceField.PhoneNumber, normalizedServer.phoneNumber, normalizedDraft.phoneNumber)
        addTextPatch(NotificationPreferenceField.WhatsappNumber, normalizedServer.whatsappNumber, normalizedDraft.whatsappNumber)
        // Quiet hours pass the raw draft rather than normalizedDraft so blank and malformed input
        // can be detected; the baseline side is normalized.
        addNullableTimePatch(
            field = NotificationPreferenceField.QuietHoursStart,
            clearIssue = NotificationPreferencesValidationIssue.CannotClearQuietHoursStart,
            invalidIssue = NotificationPreferencesValidationIssue.InvalidQuietHoursStart,
            current = normalizedServer.quietHoursStart,
            nextRaw = draft.quietHoursStart,
        )
        addNullableTimePatch(
            field = NotificationPreferenceField.QuietHoursEnd,
            clearIssue = NotificationPreferencesValidationIssue.CannotClearQuietHoursEnd,
            invalidIssue = NotificationPreferencesValidationIssue.InvalidQuietHoursEnd,
            current = normalizedServer.quietHoursEnd,
            nextRaw = draft.quietHoursEnd,
        )
        addTextPatch(NotificationPreferenceField.Timezone, normalizedServer.timezone, normalizedDraft.timezone)
        addIntPatch(
            NotificationPreferenceField.MaxNotificationsPerHour,
            normalizedServer.maxNotificationsPerHour,
            normalizedDraft.maxNotificationsPerHour,
        )
        addBooleanPatch(
            NotificationPreferenceField.HighPriorityBypass,
            normalizedServer.highPriorityBypass,
            normalizedDraft.highPriorityBypass,
        )
        addBooleanPatch(
            NotificationPreferenceField.DoNotDisturbMode,
            normalizedServer.doNotDisturbMode,
            normalizedDraft.doNotDisturbMode,
        )
        addTextPatch(NotificationPreferenceField.Language, normalizedServer.language, normalizedDraft.language)
        addBooleanPatch(
            NotificationPreferenceField.AliveCheckEnabled,
            normalizedServer.aliveCheckEnabled,
            normalizedDraft.aliveCheckEnabled,
        )
        addBooleanPatch(NotificationPreferenceField.SecurityEnabled, normalizedServer.securityEnabled, normalizedDraft.securityEnabled)
        addBooleanPatch(NotificationPreferenceField.BillingEnabled, normalizedServer.billingEnabled, normalizedDraft.billingEnabled)
        addBooleanPatch(NotificationPreferenceField.ClaimsEnabled, normalizedServer.claimsEnabled, normalizedDraft.claimsEnabled)
        addBooleanPatch(NotificationPreferenceField.SupportEnabled, normalizedServer.supportEnabled, normalizedDraft.supportEnabled)
        addBooleanPatch(NotificationPreferenceField.MarketingEnabled, normalizedServer.marketingEnabled, normalizedDraft.marketingEnabled)

        return NotificationPreferencesPatchPlan(values = values, validationIssues = issues)
    }

    // Runs every check instead of stopping at the first, so one field can raise two issues; a
    // 101-character timezone raises TimezoneTooLong and also InvalidTimezone, because the syntax
    // check rejects that length too.
    fun validateDraft(draft: NotificationPreferencesDraft): Set<NotificationPreferencesValidationIssue> {
        val issues = linkedSetOf<NotificationPreferencesValidationIssue>()
        val normalized = draft.normalized()

        if (normalized.emailAddress.length > MaxEmailLength) {
            issues += NotificationPreferencesValidationIssue.EmailAddressTooLong
        }
        // Blank contact values skip the syntax check, so an empty address is not an issue here;
        // contactWarnings reports it when the channel is on.
        if (normalized.emailAddress.isNotBlank() && !normalized.emailAddress.isSupportedEmailSyntax()) {
            issues += NotificationPreferencesValidationIssue.InvalidEmailAddress
        }
        if (normalized.phoneNumber.length > MaxPhoneLength) {
            issues += NotificationPreferencesValidationIssue.PhoneNumberTooLong
        }
        if (normalized.phoneNumber.isNotBlank() && !normalized.phoneNumber.isSupportedPhoneSyntax()) {
            issues += NotificationPreferencesValidationIssue.InvalidPhoneNumber
        }
        if (normalized.whatsappNumber.length > MaxPhoneLength) {
            issues += NotificationPreferencesValidationIssue.WhatsappNumberTooLong
        }
        if (normalized.whatsappNumber.isNotBlank() && !normalized.whatsappNumber.isSupportedPhoneSyntax()) {
            issues += NotificationPreferencesValidationIssue.InvalidWhatsappNumber
        }
        // Checked on the raw draft, matching buildPatch; blank means unset and is not an error.
        if (!draft.quietHoursStart.isNullOrBlank() && draft.quietHoursStart.normalizedLocalTimeOrNull() == null) {
            issues += NotificationPreferencesValidationIssue.InvalidQuietHoursStart
        }
        if (!draft.quietHoursEnd.isNullOrBlank() && draft.quietHoursEnd.normalizedLocalTimeOrNull() == null) {
            issues += NotificationPreferencesValidationIssue.InvalidQuietHoursEnd
        }
        // Blank checks read the raw trimmed draft, while length and syntax checks read the
        // normalized copy.
        if (draft.timezone.trim().isBlank()) {
            issues += NotificationPreferencesValidationIssue.BlankTimezone
        }
        if (normalized.timezone.length > MaxTimezoneLength) {
            issues += NotificationPreferencesValidationIssue.TimezoneTooLong
        }
        if (!normalized.timezone.isSupportedTimezoneSyntax()) {
            issues += NotificationPreferencesValidationIssue.InvalidTimezone
        }
        if (normalized.maxNotificationsPerHour !in MinimumNotificationsPerHour..MaximumNotificationsPerHour) {
            issues += NotificationPreferencesValidationIssue.InvalidMaxNotificationsPerHour
        }
        if (draft.language.trim().isBlank()) {
            issues += NotificationPreferencesValidationIssue.BlankLanguage
        }
        // A language longer than 10 characters can never match LanguagePattern, so LanguageTooLong
        // always comes with InvalidLanguage.
        if (normalized.language.length > MaxLanguageLength) {
            issues += NotificationPreferencesValidationIssue.LanguageTooLong
        }
        if (!normalized.language.isSupportedLanguageSyntax()) {
            issues += NotificationPreferencesValidationIssue.InvalidLanguage
        }

        return issues
    }

    // Advisory only: warnings are not part of any patch plan, so an enabled channel without its
    // contact value can still be submitted; Push has no check.
    fun contactWarnings(draft: NotificationPreferencesDraft): Set<NotificationPreferencesWarning> {
        val normalized = draft.normalized()
        val warnings = linkedSetOf<NotificationPreferencesWarning>()
        if (normalized.emailEnabled && normalized.emailAddress.isBlank()) {
            warnings += NotificationPreferencesWarning.EmailEnabledWithoutAddress
        }
        if (normalized.smsEnabled && normalized.phoneNumber.isBlank()) {
            warnings += NotificationPreferencesWarning.SmsEnabledWithoutPhoneNumber
        }
        if (normalized.whatsappEnabled && normalized.whatsappNumber.isBlank()) {
            warnings += NotificationPreferencesWarning.WhatsappEnabledWithoutNumber
        }
        return warnings
    }

    // Reads the given object directly, without normalizing, and returns the channel's master
    // switch.
    fun isChannelGloballyEnabled(preferences: NotificationPreferencesDraft, channel: NotificationPreferenceChannel): Boolean =
        when (channel) {
            NotificationPreferenceChannel.Push -> preferences.pushEnabled
            NotificationPreferenceChannel.Email -> preferences.emailEnabled
            NotificationPreferenceChannel.Sms -> preferences.smsEnabled
            NotificationPreferenceChannel.WhatsApp -> preferences.whatsappEnabled
        }

    fun isCategoryEnabled(
        preferences: NotificationPreferencesDraft,
        category: NotificationPreferenceCategory,
    ): Boolean = category.isEnabled(preferences)

    // Push must be on globally and the category derived from the type string must also be on; with
    // pushEnabled false the category is never consulted.
    fun isPushAllowedForType(
        preferences: NotificationPreferencesDraft,
        type: String?,
    ): Boolean =
        preferences.pushEnabled && NotificationPreferenceCategory.fromNotificationType(type).isEnabled(preferences)

    // Returns readable contract violations, empty when all checks pass: routes and readiness of
    // both features, the metadata-only family, then auth scope, family, envelope, body kind and
    // request fields of each endpoint plan.
    fun validateContract(): List<String> {
        val issues = mutableListOf<String>()
        val notificationFeature = MelreDorFeatureCatalog.requireFeature(MelreDorFeatureId.NOTIFICATIONS)
        val preferencesFeature = MelreDorFeatureCatalog.requireFeature(MelreDorFeatureId.PREFERENCES)

        if (!notificationFeature.sourceRoutes.contains(SourceRoute)) {
            issues += "Notification preferences must remain reachable from $SourceRoute."
        }
        if (!preferencesFeature.sourceRoutes.contains(SettingsRoute)) {
            issues += "Generic preferences must remain reachable from $SettingsRoute."
        }
        if (!preferencesFeature.endpointFamilies.contains(EndpointFamily.Notifications)) {
            issues += "Preferences feature must keep the notifications endpoint family."
        }
        if (notificationFeature.contractReadiness != FeatureContractReadiness.MetadataOnlyNoDto) {
            issues += "Notification preferences must stay metadata-only until payload DTOs are verified."
        }
        if (EndpointFamily.Notifications !in MelreDorEndpointCatalog.metadataOnlyFamilies) {
            issues += "Notification endpoint family must stay metadata-only before payload rollout."
        }

        endpointPlans.forEach { plan ->
            if (plan.endpoint.authScope != AuthScope.OwnerBearer) {
                issues += "${plan.endpoint.path} must be owner-bearer scoped."
            }
            if (plan.endpoint.family != EndpointFamily.Notifications) {
                issues += "${plan.endpoint.path} must stay in the notifications endpoint family."
            }
            if (plan.endpoint.responseShape != ResponseShape.ApiEnvelope) {
                issues += "${plan.endpoint.path} must use the backend ApiResponse envelope."
            }
            // Body rules depend on the action: Load must send no body and SaveChangedFields must
            // send JSON.
            if (plan.action == NotificationPreferencesAction.Load && plan.endpoint.bodyKind != BodyKind.None) {
                issues += "${plan.endpoint.path} load must not send a request body."
            }
            if (plan.action == NotificationPreferencesAction.SaveChangedFields && plan.endpoint.bodyKind != BodyKind.Json) {
                issues += "${plan.endpoint.path} update must send JSON patch fields."
            }
            // Keeps the server-owned wire names out of every plan's request fields.
            if (plan.requestFields.any { field -> field.wireName in serverOwnedWireNames }) {
                issues += "${plan.endpoint.path} must not allow id or userId request fields."
            }
        }

        return issues
    }

    val sensitiveFields: Set<String> = setOf(
        "emailAddress",
        "phoneNumber",
        "whatsappNumber",
    )
}
