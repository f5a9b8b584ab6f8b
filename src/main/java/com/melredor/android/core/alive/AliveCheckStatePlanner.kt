/*
 * Describes the Life Check client contract and drives its screen state. Each supported alive-check
 * request is an endpoint plan built through one private helper, and a separate list holds parked
 * routes. Pure reducer functions each take an AliveCheckSnapshot and return a modified copy, so a
 * caller pairs a begin function with its success function or with failed. Settings drafts are
 * checked by validateSettings and turned into an ordered value map by buildSettingsSavePlan, and
 * the path and query helpers check ids and tokens before they reach a URL. validateContract
 * cross-checks the plans against the feature catalog and returns messages rather than throwing.
 */
package com.melredor.android.core.alive

import com.melredor.android.core.feature.FeatureContractReadiness
import com.melredor.android.core.feature.MelreDorFeatureCatalog
import com.melredor.android.core.feature.MelreDorFeatureId
import com.melredor.android.core.network.AuthScope
import com.melredor.android.core.network.BodyKind
import com.melredor.android.core.network.ContractVerification
import com.melredor.android.core.network.EndpointFamily
import com.melredor.android.core.network.EndpointSpec
import com.melredor.android.core.network.HttpMethod
import com.melredor.android.core.network.ResponseShape

/**
 * Anchored 8-4-4-4-12 hex pattern; letters of either case match, so an id is accepted in whatever
 * case it arrives.
 */
private val UuidPattern =
    Regex("^[0-9a-fA-F]{8}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{12}$")

/**
 * True when each element is smaller than the next, so equal neighbours fail: [24, 48, 48, 72]
 * gives false. A list of zero or one element has no pairs and returns true.
 */
internal fun List<Int>.isStrictlyIncreasing(): Boolean =
    zipWithNext().all { (left, right) -> left < right }

/**
 * The when has no else branch and is used as an expression, so adding a rule to the enum without a
 * branch here stops compilation.
 */
internal fun NomineeNotificationRule.wireName(): String =
    when (this) {
        NomineeNotificationRule.Immediately -> "IMMEDIATELY"
        NomineeNotificationRule.After7Days -> "AFTER_7_DAYS"
        NomineeNotificationRule.After14Days -> "AFTER_14_DAYS"
        NomineeNotificationRule.After30Days -> "AFTER_30_DAYS"
        NomineeNotificationRule.OnlyAfterManualVerification -> "ONLY_AFTER_MANUAL_VERIFICATION"
        NomineeNotificationRule.OnlyAfterDeathVerification -> "ONLY_AFTER_DEATH_VERIFICATION"
        NomineeNotificationRule.Never -> "NEVER"
        NomineeNotificationRule.Custom -> "CUSTOM"
    }

/**
 * Whitespace is not trimmed here, so callers trim first, as ownerPathParameters does.
 */
internal fun String.isValidOwnerUuid(): Boolean =
    isNotBlank() && !contains('/') && UuidPattern.matches(this)

object AliveCheckStatePlanner {
    const val LifeCheckSettingsRoute = "/settings/life-check"
    const val AliveSignalsRoute = "/settings/alive-signals"
    const val AliveCheckRoute = "/alive-check"
    const val UserIdPathParameter = "userId"
    const val NotificationIdPathParameter = "notificationId"
    const val SourceQueryParameter = "source"
    const val DefaultAcknowledgeSource = "PUSH"
    // The day bounds apply to the four escalation thresholds and the nominee custom days; the
    // custom check interval uses its own 1..365 range inside validateSettings. MaxReminderHours
    // equals 365 × 24.
    const val MinSettingsDays = 1
    const val MaxSettingsDays = 3_650
    const val MinReminderHours = 1
    const val MaxReminderHours = 8_760
    const val MinVacationDays = 1
    const val MaxVacationDays = 90
    const val MinQuietHour = 0
    const val MaxQuietHour = 23

    val featureIds: Set<MelreDorFeatureId> = setOf(
        MelreDorFeatureId.ALIVE_CHECK,
        MelreDorFeatureId.ALIVE_SIGNALS,
        MelreDorFeatureId.INCAPACITY_PLANNING,
    )

    // Plans extend this set with +, which returns a new set and leaves this one untouched; adding
    // a member already present has no effect.
    val commonGuardrails: Set<AliveCheckGuardrail> = setOf(
        AliveCheckGuardrail.OwnerBearerRequired,
        AliveCheckGuardrail.JwtSubjectScoped,
        AliveCheckGuardrail.PlainJsonResponseRequired,
        AliveCheckGuardrail.UserIdDerivedFromSession,
        AliveCheckGuardrail.DeterministicEscalationNotConfidenceBased,
        AliveCheckGuardrail.KeepPayloadDtosBlocked,
        AliveCheckGuardrail.RedactRepresentativeAndSignalMetadata,
    )

    // Every settings field entry; it supplies the SaveSettings body field names and the userId
    // check in validateContract.
    val settingsRequestFields: Set<LifeCheckSettingsField> =
        LifeCheckSettingsField.entries.toSet()

    // validateContract reports an issue if any settings field's wire name appears in this set.
    val serverScopedWireNames: Set<String> = setOf("userId")

    // Each plan goes through endpoint(), which fixes auth scope, family, verification and response
    // shape, so only method, path and body kind vary per action. Plans whose path holds {userId}
    // add PathUserMustMatchJwtSubject, which validateContract requires.
    val endpointPlans: List<AliveCheckEndpointPlan> = listOf(
        AliveCheckEndpointPlan(
            action = AliveCheckAction.RefreshStatus,
            endpoint = endpoint(
                method = HttpMethod.GET,
                path = "/alive/status/{userId}",
                bodyKind = BodyKind.None,
            ),
            pathParameters = setOf(UserIdPathParameter),
            guardrails = commonGuardrails + AliveCheckGuardrail.PathUserMustMatchJwtSubject,
        ),
        AliveCheckEndpointPlan(
            action = AliveCheckAction.RefreshSettings,
            endpoint = endpoint(
                method = HttpMethod.GET,
                path = "/alive/settings",
                bodyKind = BodyKind.None,
            ),
        ),
        AliveCheckEndpointPlan(
            action = AliveCheckAction.SaveSettings,
            endpoint = endpoint(
                method = HttpMethod.PUT,
                path = "/alive/settings",
                bodyKind = BodyKind.Json,
            ),
            requestBodyFields = settingsRequestFields.mapTo(LinkedHashSet()) { it.wireName },
            guardrails = commonGuardrails +
                AliveCheckGuardrail.FullSettingsPutRequired +
                AliveCheckGuardrail.NoPartialSettingsPatch,
        ),
        AliveCheckEndpointPlan(
            action = AliveCheckAction.LoadPendingCheck,
            endpoint = endpoint(
                method = HttpMethod.GET,
                path = "/alive/checks/pending",
                bodyKind = BodyKind.None,
            ),
        ),
        AliveCheckEndpointPlan(
            action = AliveCheckAction.AcknowledgePendingCheck,
            endpoint = endpoint(
                method = HttpMethod.POST,
                path = "/alive/checks/{notificationId}/acknowledge",
                bodyKind = BodyKind.None,
            ),
            pathParameters = setOf(NotificationIdPathParameter),
            queryParametersUsed = setOf(SourceQueryParameter),
        ),
        AliveCheckEndpointPlan(
            action = AliveCheckAction.ConfirmAlive,
            endpoint = endpoint(
                method = HttpMethod.POST,
                path = "/alive/confirm",
                bodyKind = BodyKind.Json,
            ),
            requestBodyFields = setOf(UserIdPathParameter),
            guardrails = commonGuardrails + AliveCheckGuardrail.UserIdDerivedFromSession,
        ),
        AliveCheckEndpointPlan(
            action = AliveCheckAction.StartVacation,
            endpoint = endpoint(
                method = HttpMethod.POST,
                path = "/alive/vacation",
                bodyKind = BodyKind.Json,
            ),
            requestBodyFields = setOf(UserIdPathParameter, "label", "days"),
            guardrails = commonGuardrails + AliveCheckGuardrail.VacationDaysOneToNinety,
        ),
        AliveCheckEndpointPlan(
            action = AliveCheckAction.CancelVacation,
            endpoint = endpoint(
                method = HttpMethod.DELETE,
                path = "/alive/vacation/{userId}",
                bodyKind = BodyKind.None,
            ),
            pathParameters = setOf(UserIdPathParameter),
            guardrails = commonGuardrails + AliveCheckGuardrail.PathUserMustMatchJwtSubject,
        ),
        AliveCheckEndpointPlan(
            action = AliveCheckAction.RefreshConfidence,
            endpoint = endpoint(
                method = HttpMethod.GET,
                path = "/alive/confidence/{userId}",
                bodyKind = BodyKind.None,
            ),
            pathParameters = setOf(UserIdPathParameter),
            guardrails = commonGuardrails +
                AliveCheckGuardrail.PathUserMustMatchJwtSubject +
                AliveCheckGuardrail.DeterministicEscalationNotConfidenceBased,
        ),
    )

    // Paths are deduplicated in plan order: GET and PUT share /alive/settings, so the nine plans
    // give eight paths.
    val endpointPaths: Set<String> = endpointPlans.mapTo(LinkedHashSet()) { it.endpoint.path }

    // Method-and-path strings the planner must not expose; validateContract compares only their
    // path part against the plans.
    val parkedRouteSignatures: Set<String> = linkedSetOf(
        "POST /alive/activity",
        "POST /alive/life-status",
        "GET /alive/signals/{userId}",
        "PUT /alive/signals",
        "GET /alive/welfare-contacts",
        "POST /alive/welfare-contacts",
        "DELETE /alive/welfare-contacts/{id}",
        "GET /alive/welfare-checks",
        "POST /alive/welfare/open",
        "POST /alive/welfare/respond",
        "POST /alive/dispatch",
    )

    val sensitiveFields: Set<String> = setOf(
        UserIdPathParameter,
        "representativeName",
        "representativeContact",
        "lifeStatusReason",
        SourceQueryParameter,
        "metadata",
    )

    // Clears the earlier error and saved banner but keeps loaded data in the snapshot.
    fun loading(snapshot: AliveCheckSnapshot = AliveCheckSnapshot()): AliveCheckSnapshot =
        snapshot.copy(isLoading = true, error = null, savedMessageVisible = false)

    // isLoading is a single flag shared by the four loaded functions, so whichever of them runs
    // ends the Loading state; each also clears error.
    fun loadedStatus(snapshot: AliveCheckSnapshot, status: AliveCheckStatusView): AliveCheckSnapshot =
        snapshot.copy(isLoading = false, status = status, error = null)

    fun loadedSettings(snapshot: AliveCheckSnapshot, settings: LifeCheckSettingsDraft): AliveCheckSnapshot =
        snapshot.copy(isLoading = false, isSaving = false, settings = settings, error = null)

    // A null event is stored as given, which clears any earlier pending check.
    fun loadedPendingCheck(snapshot: AliveCheckSnapshot, event: AliveCheckEventState?): AliveCheckSnapshot =
        snapshot.copy(isLoading = false, pendingCheck = event, error = null)

    fun loadedConfidence(snapshot: AliveCheckSnapshot, confidence: LifeConfidenceState): AliveCheckSnapshot =
        snapshot.copy(isLoading = false, confidence = confidence, error = null)

    // Ends every busy flag so loadState can fall to Error or Content; a blank or whitespace-only
    // message such as "  " becomes "Life Check request failed". Status and settings are kept, so
    // with a status loaded the state stays Content and the error is carried alongside.
    fun failed(snapshot: AliveCheckSnapshot, message: String): AliveCheckSnapshot =
        snapshot.copy(
            isLoading = false,
            isSaving = false,
            isConfirming = false,
            isChangingVacation = false,
            error = message.trim().ifBlank { "Life Check request failed" },
        )

    // Each begin function sets its own busy flag and clears error and the saved banner; the
    // matching success function or failed must follow to clear the flag.
    fun beginSettingsSave(snapshot: AliveCheckSnapshot): AliveCheckSnapshot =
        snapshot.copy(isSaving = true, error = null, savedMessageVisible = false)

    // Leaves error untouched, relying on beginSettingsSave having cleared it.
    fun settingsSaved(
        snapshot: AliveCheckSnapshot,
        settings: LifeCheckSettingsDraft,
    ): AliveCheckSnapshot =
        snapshot.copy(
            isSaving = false,
            settings = settings,
            savedMessageVisible = true,
        )

    fun beginConfirm(snapshot: AliveCheckSnapshot): AliveCheckSnapshot =
        snapshot.copy(isConfirming = true, error = null, savedMessageVisible = false)

    // Overrides the passed status with Active and zero missed checks and drops the pending check,
    // so the snapshot's requiresOwnerAction becomes false at once.
    fun confirmSucceeded(
        snapshot: AliveCheckSnapshot,
        status: AliveCheckStatusView,
    ): AliveCheckSnapshot =
        snapshot.copy(
            isConfirming = false,
            error = null,
            savedMessageVisible = true,
            pendingCheck = null,
            status = status.copy(status = AliveCheckStatus.Active, missedChecks = 0),
        )

    fun beginVacationChange(snapshot: AliveCheckSnapshot): AliveCheckSnapshot =
        snapshot.copy(isChangingVacation = true, error = null, savedMessageVisible = false)

    // Marks the owner active and on vacation, which makes checksSuppressed true and
    // requiresOwnerAction false whatever status was passed.
    fun vacationStarted(
        snapshot: AliveCheckSnapshot,
        status: AliveCheckStatusView,
    ): AliveCheckSnapshot =
        snapshot.copy(
            isChangingVacation = false,
            error = null,
            savedMessageVisible = true,
            status = status.copy(status = AliveCheckStatus.Active, missedChecks = 0, onVacation = true),
        )

    // Clears the vacation label and end along with the flag so vacation details in the passed
    // status do not carry over.
    fun vacationCancelled(
        snapshot: AliveCheckSnapshot,
        status: AliveCheckStatusView,
    ): AliveCheckSnapshot =
        snapshot.copy(
            isChangingVacation = false,
            error = null,
            savedMessageVisible = true,
            status = status.copy(
                status = AliveCheckStatus.Active,
                missedChecks = 0,
                onVacation = false,
                vacationLabel = null,
                vacationEnd = null,
            ),
        )

    // Returns an empty snapshot so nothing from the previous session survives.
    fun clearForSessionChange(): AliveCheckSnapshot = AliveCheckSnapshot()

    // Builds the full value map even when validation finds issues; the caller reads
    // validationIssues to decide whether to send, since the settings PUT carries every field.
    fun buildSettingsSavePlan(settings: LifeCheckSettingsDraft): LifeCheckSettingsSavePlan {
        val issues = validateSettings(settings)
        // Both enum choices go out as wire strings, frequency through its wireName and the nominee
        // rule through the extension above; quiet hours use NullableIntValue so an unset hour
        // stays null.
        val values = linkedMapOf<LifeCheckSettingsField, LifeCheckSettingsValue>(
            LifeCheckSettingsField.CheckFrequency to LifeCheckSettingsValue.TextValue(settings.checkFrequency.wireName),
            LifeCheckSettingsField.CustomIntervalDays to LifeCheckSettingsValue.IntValue(settings.customIntervalDays),
            LifeCheckSettingsField.FirstReminderHours to LifeCheckSettingsValue.IntValue(settings.firstReminderHours),
            LifeCheckSettingsField.SecondReminderHours to LifeCheckSettingsValue.IntValue(settings.secondReminderHours),
            LifeCheckSettingsField.ThirdReminderHours to LifeCheckSettingsValue.IntValue(settings.thirdReminderHours),
            LifeCheckSettingsField.FinalReminderHours to LifeCheckSettingsValue.IntValue(settings.finalReminderHours),
            LifeCheckSettingsField.ReminderAfterDays to LifeCheckSettingsValue.IntValue(settings.reminderAfterDays),
            LifeCheckSettingsField.WarningAfterDays to LifeCheckSettingsValue.IntValue(settings.warningAfterDays),
            LifeCheckSettingsField.EscalationAfterDays to LifeCheckSettingsValue.IntValue(settings.escalationAfterDays),
            LifeCheckSettingsField.ReleaseAfterDays to LifeCheckSettingsValue.IntValue(settings.releaseAfterDays),
            LifeCheckSettingsField.PushEnabled to LifeCheckSettingsValue.BooleanValue(settings.pushEnabled),
            LifeCheckSettingsField.InAppEnabled to LifeCheckSettingsValue.BooleanValue(settings.inAppEnabled),
            LifeCheckSettingsField.EmailEnabled to LifeCheckSettingsValue.BooleanValue(settings.emailEnabled),
            LifeCheckSettingsField.SmsEnabled to LifeCheckSettingsValue.BooleanValue(settings.smsEnabled),
            LifeCheckSettingsField.WhatsappEnabled to LifeCheckSettingsValue.BooleanValue(settings.whatsappEnabled),
            LifeCheckSettingsField.VoiceCallEnabled to LifeCheckSettingsValue.BooleanValue(settings.voiceCallEnabled),
            LifeCheckSettingsField.NomineeNotificationRule to LifeCheckSettingsValue.TextValue(settings.nomineeNotificationRule.wireName()),
            LifeCheckSettingsField.NomineeNotifyCustomDays to LifeCheckSettingsValue.IntValue(settings.nomineeNotifyCustomDays),
            LifeCheckSettingsField.DndEnabled to LifeCheckSettingsValue.BooleanValue(settings.dndEnabled),
            LifeCheckSettingsField.QuietHoursStart to LifeCheckSettingsValue.NullableIntValue(settings.quietHoursStart),
            LifeCheckSettingsField.QuietHoursEnd to LifeCheckSettingsValue.NullableIntValue(settings.quietHoursEnd),
        )

        return LifeCheckSettingsSavePlan(
            values = values,
            validationIssues = issues,
        )
    }

    // Collects every problem rather than stopping at the first, and the LinkedHashSet keeps them
    // in check order. Range and ordering checks are independent, so thresholds 0, 7, 7, 30 report
    // both ThresholdDaysOutOfRange and ThresholdDaysNotIncreasing.
    fun validateSettings(settings: LifeCheckSettingsDraft): Set<LifeCheckValidationIssue> {
        val issues = LinkedHashSet<LifeCheckValidationIssue>()
        // The interval is checked only for Custom frequency; there 0 or 400 fails, and with other
        // frequencies any value passes.
        if (
            settings.checkFrequency == AliveCheckFrequency.Custom &&
            settings.customIntervalDays !in 1..365
        ) {
            issues += LifeCheckValidationIssue.CustomIntervalDaysOutOfRange
        }

        // Reminder offsets must each lie in 1..8760 hours and rise strictly from first to final:
        // 24, 48, 72, 96 passes, while 24, 12, 72, 96 fails the ordering check.
        val reminderHours = listOf(
            settings.firstReminderHours,
            settings.secondReminderHours,
            settings.thirdReminderHours,
            settings.finalReminderHours,
        )
        if (reminderHours.any { it !in MinReminderHours..MaxReminderHours }) {
            issues += LifeCheckValidationIssue.ReminderHoursOutOfRange
        }
        if (!reminderHours.isStrictlyIncreasing()) {
            issues += LifeCheckValidationIssue.ReminderHoursNotIncreasing
        }

        // Threshold days must lie in 1..3650 and rise strictly from reminder through release.
        val thresholdDays = listOf(
            settings.reminderAfterDays,
            settings.warningAfterDays,
            settings.escalationAfterDays,
            settings.releaseAfterDays,
        )
        if (thresholdDays.any { it !in MinSettingsDays..MaxSettingsDays }) {
            issues += LifeCheckValidationIssue.ThresholdDaysOutOfRange
        }
        if (!thresholdDays.isStrictlyIncreasing()) {
            issues += LifeCheckValidationIssue.ThresholdDaysNotIncreasing
        }
        // Custom nominee days are checked only when the rule is Custom, using the same day bounds
        // as the thresholds.
        if (
            settings.nomineeNotificationRule == NomineeNotificationRule.Custom &&
            settings.nomineeNotifyCustomDays !in MinSettingsDays..MaxSettingsDays
        ) {
            issues += LifeCheckValidationIssue.NomineeCustomDaysOutOfRange
        }

        // A null quiet hour passes both range checks, and start and end are never compared, so a
        // window such as 22 to 6 is accepted.
        if (settings.quietHoursStart != null && settings.quietHoursStart !in MinQuietHour..MaxQuietHour) {
            issues += LifeCheckValidationIssue.QuietHoursStartOutOfRange
        }
        if (settings.quietHoursEnd != null && settings.quietHoursEnd !in MinQuietHour..MaxQuietHour) {
            issues += LifeCheckValidationIssue.QuietHoursEndOutOfRange
        }
        // Do-not-disturb needs both hours present; an out-of-range hour still counts as present
        // here and is reported only by the range checks above.
        if (settings.dndEnabled && (settings.quietHoursStart == null || settings.quietHoursEnd == null)) {
            issues += LifeCheckValidationIssue.DndQuietHoursIncomplete
        }

        return issues
    }

    // The range is inclusive: 90 passes, while 0 and 91 return VacationDaysOutOfRange.
    fun validateVacationDays(days: Int): Set<LifeCheckValidationIssue> =
        if (days in MinVacationDays..MaxVacationDays) {
            emptySet()
        } else {
            setOf(LifeCheckValidationIssue.VacationDaysOutOfRange)
        }

    // Trims before validating, so an id with surrounding spaces is accepted, and returns the
    // trimmed text in its original case. require throws IllegalArgumentException for a blank or
    // non-UUID id.
    fun ownerPathParameters(ownerId: String): Map<String, String> {
        val normalized = ownerId.trim()
        require(normalized.isValidOwnerUuid()) {
            "Owner id must be a non-blank UUID without path separators."
        }
        return mapOf(UserIdPathParameter to normalized)
    }

    // Zero and negative ids throw IllegalArgumentException; a valid id becomes its decimal string,
    // so 42 gives "42".
    fun pendingCheckPathParameters(notificationId: Long): Map<String, String> {
        require(notificationId > 0L) { "Alive-check notification id must be positive." }
        return mapOf(NotificationIdPathParameter to notificationId.toString())
    }

    // Trims and upper-cases the source, falling back to PUSH when blank, so " push " and "" both
    // give "PUSH". Any character other than a letter, digit, underscore or hyphen, such as the
    // space in "in app", makes require throw.
    fun acknowledgeQueryParameters(source: String = DefaultAcknowledgeSource): Map<String, String> {
        val normalized = source.trim().uppercase().ifBlank { DefaultAcknowledgeSource }
        require(normalized.all { it.isLetterOrDigit() || it == '_' || it == '-' }) {
            "Alive-check acknowledge source must be a safe token."
        }
        return mapOf(SourceQueryParameter to normalized)
    }

    // Returns one readable message per broken rule; an empty list means the plans and the catalog
    // entries agree.
    fun validateContract(): List<String> {
        val issues = mutableListOf<String>()
        val aliveCheck = MelreDorFeatureCatalog.requireFeature(MelreDorFeatureId.ALIVE_CHECK)
        val aliveSignals = MelreDorFeatureCatalog.requireFeature(MelreDorFeatureId.ALIVE_SIGNALS)
        val incapacity = MelreDorFeatureCatalog.requireFeature(MelreDorFeatureId.INCAPACITY_PLANNING)

        // Both the check-in and the settings routes must be listed on the Alive Check feature.
        if (LifeCheckSettingsRoute !in aliveCheck.sourceRoutes || AliveCheckRoute !in aliveCheck.sourceRoutes) {
            issues += "Alive Check feature must keep route coverage for check-in and settings."
        }
        if (AliveSignalsRoute !in aliveSignals.sourceRoutes) {
            issues += "Alive signals must remain a separate consent surface."
        }
        if (EndpointFamily.AliveCheck !in aliveCheck.endpointFamilies) {
            issues += "Alive Check feature must keep the AliveCheck endpoint family."
        }
        if (aliveCheck.contractReadiness != FeatureContractReadiness.SwaggerRequiredBeforeDto) {
            issues += "Alive Check payload DTOs must stay blocked until Swagger/controller fixtures are reconciled."
        }
        // Passes only while the incapacity feature's readiness disallows payload DTOs.
        if (incapacity.contractReadiness.allowsPayloadDtos) {
            issues += "Life status/incapacity workflow must stay DTO-blocked in this slice."
        }

        // The first three checks test values that endpoint() sets for every plan; the userId check
        // depends on each plan's own guardrails.
        endpointPlans.forEach { plan ->
            if (plan.endpoint.authScope != AuthScope.OwnerBearer) {
                issues += "${plan.endpoint.path} must require owner bearer auth."
            }
            if (plan.endpoint.family != EndpointFamily.AliveCheck) {
                issues += "${plan.endpoint.path} must stay in the AliveCheck endpoint family."
            }
            if (plan.endpoint.responseShape != ResponseShape.PlainJson) {
                issues += "${plan.endpoint.path} must use the raw/plain JSON alive-check response shape."
            }
            if (UserIdPathParameter in plan.pathParameters &&
                AliveCheckGuardrail.PathUserMustMatchJwtSubject !in plan.guardrails
            ) {
                issues += "${plan.endpoint.path} has a user path parameter and must require JWT subject parity."
            }
        }

        // substringAfter(' ') drops the method, so "DELETE /alive/welfare-contacts/{id}" becomes
        // "/alive/welfare-contacts/{id}" and a plan on a parked path is flagged whatever its
        // method.
        val parkedPaths = parkedRouteSignatures.map { signature -> signature.substringAfter(' ') }
        if (endpointPlans.any { it.endpoint.path in parkedPaths }) {
            issues += "Parked alive-check routes must not be exposed by the state planner."
        }
        if (settingsRequestFields.any { it.wireName in serverScopedWireNames }) {
            issues += "Life Check settings saves must not include server-scoped userId."
        }

        return issues
    }

    // The single place where auth scope, endpoint family, verification and response shape are set
    // for every plan.
    private fun endpoint(
        method: HttpMethod,
        path: String,
        bodyKind: BodyKind,
    ): EndpointSpec =
        EndpointSpec(
            method = method,
            path = path,
            authScope = AuthScope.OwnerBearer,
            bodyKind = bodyKind,
            family = EndpointFamily.AliveCheck,
            verification = ContractVerification.SwaggerRequired,
            responseShape = ResponseShape.PlainJson,
        )
}
