package com.melredor.android.feature.legacy

import com.melredor.android.core.network.ApiResult
import com.melredor.android.core.network.ErrorCategory
import java.time.LocalDate
import java.time.format.DateTimeParseException

/**
 * State holder for the Vehicles section (list → detail navigation lives in
 * the screen).
 *
 * The `physical.vehicle` [LegacyTypeDefinitionDto] supplies the key category
 * the title decrypts under and the document roles a vehicle declares; when the
 * definition list has no such type, a fallback definition is used.
 *
 * Documents are the user's own attachments ([documentsCall] → the links
 * endpoint): every role the definition declares is a row, attached or not,
 * and an attachment whose role the definition does not declare still renders
 * as its own row. Expiry thresholds use the date from the `today` seam.
 */
class VehiclesViewModel(
    private val typeDefinitionsCall: () -> ApiResult<List<LegacyTypeDefinitionDto>>,
    private val objectsCall: () -> ApiResult<List<LegacyObjectResponse>>,
    private val objectCall: (String) -> ApiResult<LegacyObjectResponse> = {
        ApiResult.Failure("unused")
    },
    private val documentsCall: (String) -> ApiResult<List<LegacyDocumentLinkResponse>> = {
        ApiResult.Failure("unused")
    },
    private val decryptTitle: (String, String) -> String,
    private val decryptValues: (LegacyObjectResponse, LegacyTypeDefinitionDto) -> Map<String, Any?>,
    private val today: () -> LocalDate = LocalDate::now,
    private val onStateChange: (VehiclesState) -> Unit = {},
) {
    var state: VehiclesState = VehiclesState.Loading
        private set

    /**
     * Loads the vehicle inventory and derives the expiring list: vehicles whose
     * insurance is expired or due soon, ordered by insurance expiry with
     * undated rows last.
     */
    fun load() {
        // Loading is emitted first so a reload clears earlier content or errors.
        emit(VehiclesState.Loading)
        // When the definition fetch fails, definitionOrFail has already emitted the error, so
        // returning here keeps that error as the final state.
        val definition = definitionOrFail() ?: return
        when (val result = objectsCall()) {
            is ApiResult.Failure -> emit(result.toError())
            is ApiResult.Success -> {
                val vehicles = result.value
                    .filter { it.typeKey == TYPE_KEY }
                    .map { read(it, definition) }
                val expiring = vehicles
                    .filter {
                        it.insuranceState == Expiry.EXPIRED || it.insuranceState == Expiry.DUE_SOON
                    }
                    .sortedBy { it.insuranceExpiry ?: NEVER_EXPIRES }
                emit(VehiclesContent(vehicles, expiring))
            }
        }
    }

    /**
     * Loads one vehicle plus its document rows: a failed links fetch leaves the
     * documents built from the declared roles only and flags them unavailable,
     * while the vehicle itself keeps rendering.
     */
    fun loadDetail(objectId: String) {
        emit(VehiclesState.Loading)
        val definition = definitionOrFail() ?: return
        when (val result = objectCall(objectId)) {
            is ApiResult.Failure -> emit(result.toError())
            is ApiResult.Success -> {
                val vehicle = read(result.value, definition)
                val links = documentsCall(objectId)
                emit(
                    VehicleDetailContent(
                        vehicle = vehicle,
                        documents = documentsOf(
                            definition,
                            (links as? ApiResult.Success)?.value ?: emptyList(),
                        ),
                        documentsUnavailable = links is ApiResult.Failure,
                    ),
                )
            }
        }
    }

    private fun definitionOrFail(): LegacyTypeDefinitionDto? =
        when (val types = typeDefinitionsCall()) {
            is ApiResult.Failure -> {
                emit(types.toError())
                null
            }
            is ApiResult.Success -> types.value.firstOrNull { it.typeKey == TYPE_KEY }
                ?: LegacyTypeDefinitionDto(
                    typeKey = TYPE_KEY,
                    version = 0,
                    family = FAMILY,
                    label = TYPE_KEY,
                    keyCategory = DEFAULT_KEY_CATEGORY,
                )
        }

    private fun ApiResult.Failure.toError(): VehiclesState.Error =
        VehiclesState.Error(
            message = message,
            offline = category == ErrorCategory.Offline,
        )

    private fun read(raw: LegacyObjectResponse, definition: LegacyTypeDefinitionDto): Vehicle {
        val title = decryptTitle(raw.encryptedTitle, definition.keyCategory)
        val values = decryptValues(raw, definition)
        val vehicle = Vehicle(
            id = raw.id,
            title = title?.takeIf { it.isNotBlank() },
            locked = title.isNullOrBlank(),
            vehicleType = values.text("vehicleType"),
            makeModel = values.text("makeModel"),
            // The plate reads off the decrypted values only.
            registrationNumber = values.text("registrationNumber"),
            vin = values.text("vin"),
            purchaseDate = values.text("purchaseDate"),
            registrationExpiry = values.text("registrationExpiry")
                ?: raw.secondaryDate,
            insuranceExpiry = values.text("insuranceExpiry")
                ?: raw.primaryDate,
            underFinance = values.flag("underLoan"),
            disposalInstruction = values.text("disposalInstruction"),
        )
        // The state is derived after construction so it reads the resolved expiry, including the
        // primaryDate fallback.
        return vehicle.copy(insuranceState = expiryOf(vehicle.insuranceExpiry))
    }

    /**
     * Maps the user's own documents onto the definition’s declared roles: one
     * row per declared role, marked attached when a link carries that role and
     * carrying the role's own `required` flag, and any attachment the
     * definition does not declare appended as its own row.
     */
    private fun documentsOf(
        definition: LegacyTypeDefinitionDto,
        links: List<LegacyDocumentLinkResponse>,
    ): List<VehicleDocument> {
        val declared = definition.documentRoles ?: emptyList()
        // A role counts as attached once, however many links carry it.
        val attachedRoles = links.map { it.role }.toSet()
        val fromRoles = declared.map { role ->
            VehicleDocument(
                role.role,
                role.label,
                role.role in attachedRoles,
                role.required,
            )
        }
        val undeclared = links
            .filterNot { link -> declared.any { it.role == link.role } }
            .map { VehicleDocument(it.id, it.role, true, false) }
        return fromRoles + undeclared
    }

    /** Maps a raw expiry date to an attention bucket; null/partial/malformed is [Expiry.UNKNOWN]. */
    fun expiryOf(raw: String?): Expiry {
        val expiry = parseDate(raw) ?: return Expiry.UNKNOWN
        // Counting whole epoch days ignores time of day: expiry today gives 0 (due soon, not
        // expired), yesterday gives -1 (expired).
        val days = expiry.toEpochDay() - today().toEpochDay()
        return when {
            days < 0 -> Expiry.EXPIRED
            // The bound is inclusive: 30 days out is due soon, 31 is long-valid.
            days <= DUE_SOON_DAYS -> Expiry.DUE_SOON
            else -> Expiry.VALID_LONG
        }
    }

    private fun emit(next: VehiclesState) {
        // State is assigned before the callback so a listener reading state sees the new value.
        state = next
        onStateChange(next)
    }

    private fun Map<String, Any?>.text(key: String): String? =
        this[key]?.toString()?.trim()?.takeIf { it.isNotEmpty() }

    private fun Map<String, Any?>.flag(key: String): Boolean? =
        when (val raw = this[key]) {
            is Boolean -> raw
            is String -> raw.trim().lowercase().toBooleanStrictOrNull()
            else -> null
        }

    companion object {
        /** The type key of vehicle rows and their definition. */
        const val TYPE_KEY = "physical.vehicle"

        const val FAMILY = "PHYSICAL_ASSET"

        /** Key category of the fallback definition used when no `physical.vehicle` definition is listed. */
        const val DEFAULT_KEY_CATEGORY = "property"

        /** The "due soon" boundary in days. */
        const val DUE_SOON_DAYS = 30L

        // Sorts never-expiring rows last under expiry-ordered lists.
        private const val NEVER_EXPIRES = "9999-12-31"

        /** Parses the leading calendar date of a recorded field; anything that is not a calendar date is null (unknown), never invented. */
        fun parseDate(raw: String?): LocalDate? {
            val trimmed = raw?.trim().orEmpty()
            // Anything shorter than yyyy-MM-dd cannot hold a full date, so it is unknown and
            // substring below cannot throw.
            if (trimmed.length < 10) return null
            return try {
                // Only the first ten characters are parsed, so a timestamp such as
                // yyyy-MM-ddTHH:mm:ss yields its date part.
                LocalDate.parse(trimmed.substring(0, 10))
            } catch (_: DateTimeParseException) {
                null
            }
        }
    }
}
