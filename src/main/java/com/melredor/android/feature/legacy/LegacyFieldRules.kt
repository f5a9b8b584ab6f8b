/*
 * Evaluates field definitions against a country and the current form values. visibleFields filters
 * fields by country and by their visibleWhen dependency. visibleGroups expects a field list such
 * as that output and keeps only the groups those fields reference. splitFields routes non-empty
 * values into a facet map or an encrypted map. validate runs per-type checks, but only on fields
 * that visibleFields returns. appliesTo is the shared country test.
 */
package com.melredor.android.feature.legacy

/**
 * On-device evaluation of the `LegacyTypeDefinition` field rules: which fields
 * and groups are shown, how values are split between facets and the encrypted
 * payload, and per-field input checks.
 */
object LegacyFieldRules {

    /** Surface check for an ISO `yyyy-MM-dd` date. */
    private val ISO_DATE = Regex("^\\d{4}-\\d{2}-\\d{2}$")
    private const val ALL_COUNTRIES = "*"

    /**
     * A null or empty country list, or one containing "*", matches any country, including a null
     * one. Otherwise the country is uppercased and looked up exactly, so "de" matches an entry
     * "DE", and a null country fails.
     */
    fun appliesTo(field: FieldDefinitionDto, country: String?): Boolean {
        val countries = field.countries
        if (countries.isNullOrEmpty() || countries.contains(ALL_COUNTRIES)) return true
        val c = country?.uppercase() ?: return false
        return countries.contains(c)
    }

    fun visibleFields(
        definition: LegacyTypeDefinitionDto,
        country: String?,
        values: Map<String, Any?>,
    ): List<FieldDefinitionDto> = definition.fields
        .sortedBy { it.order }
        .filter { appliesTo(it, country) }
        .filter { f ->
            val vw = f.visibleWhen ?: return@filter true
            // The controlling value is compared as text, so a missing or null controlling value
            // always hides the dependent field.
            val dep = values[vw.field]?.toString()
            dep != null && vw.`in`.contains(dep)
        }

    fun visibleGroups(
        definition: LegacyTypeDefinitionDto,
        fields: List<FieldDefinitionDto>,
    ): List<FieldGroupDto> {
        // Fields without a group add nothing, and a group that no passed field references is
        // dropped even if it is defined.
        val used = fields.mapNotNull { it.group }.toSet()
        return definition.groups.orEmpty()
            .filter { used.contains(it.key) }
            .sortedBy { it.order }
    }

    /**
     * Route values into the unencrypted facet envelope vs the encrypted payload.
     * Sensitive or SECRET fields are always encrypted, regardless of their
     * `facet` flag. Empty values and fields not applying to the country are
     * omitted from both envelopes.
     */
    fun splitFields(
        definition: LegacyTypeDefinitionDto,
        country: String?,
        values: Map<String, Any?>,
    ): Split {
        // Linked maps keep insertion order, so both envelopes list keys in field order.
        val facets = LinkedHashMap<String, Any?>()
        val encrypted = LinkedHashMap<String, Any?>()
        for (f in definition.fields.sortedBy { it.order }) {
            // Only null values and blank strings are skipped here, and visibleWhen is not
            // consulted, so a value for a hidden field is still routed.
            val v = values[f.key] ?: continue
            if (v is String && v.isBlank()) continue
            if (!appliesTo(f, country)) continue
            // A value becomes a facet only when all three hold: facet is true, sensitive is false,
            // and the type is not SECRET.
            if (f.facet && !f.sensitive && f.type != "SECRET") facets[f.key] = v else encrypted[f.key] = v
        }
        return Split(facets, encrypted)
    }

    fun validate(
        definition: LegacyTypeDefinitionDto,
        country: String?,
        values: Map<String, Any?>,
    ): Map<String, String> = buildMap {
        // Values of hidden fields are never checked, even when those fields are required. Each
        // failing field maps its key to one message.
        visibleFields(definition, country, values).forEach { f ->
            validateOne(f, values[f.key])?.let { put(f.key, it) }
        }
    }

    private fun isBlank(value: Any?): Boolean = when (value) {
        null -> true
        is String -> value.isBlank()
        is Collection<*> -> value.isEmpty()
        else -> false
    }

    private fun validateOne(f: FieldDefinitionDto, value: Any?): String? {
        // A blank value, meaning null, a blank string or an empty collection, ends the checks. It
        // is an error only if the field is required.
        if (isBlank(value)) return if (f.required) "${f.label} is required" else null
        val r = f.validation
        val s = value.toString()
        return when (f.type) {
            "SELECT" -> if ((r?.options.orEmpty()).contains(s)) null else "Choose a valid ${f.label.lowercase()}"
            "MULTI_SELECT" -> {
                val options = r?.options.orEmpty()
                // A single value is treated as a one-item list. With no options defined, any
                // non-blank value is rejected.
                val picked = if (value is Collection<*>) value.map { it.toString() } else listOf(s)
                if (picked.all(options::contains)) null else "Choose valid values for ${f.label.lowercase()}"
            }
            "NUMBER", "MONEY" -> {
                val n = s.toDoubleOrNull()
                // Min is tested before max, and only the first failure is reported.
                when {
                    n == null -> "${f.label} must be a number"
                    r?.min != null && n < r.min -> "${f.label} must be at least ${r.min}"
                    r?.max != null && n > r.max -> "${f.label} must be at most ${r.max}"
                    else -> null
                }
            }
            "DATE" -> if (ISO_DATE.matches(s)) null else "${f.label} must be a date"
            "CURRENCY" -> if (Regex("^[A-Za-z]{3}$").matches(s)) null else "${f.label} must be a 3-letter currency code"
            "COUNTRY" -> if (Regex("^[A-Za-z]{2}$").matches(s)) null else "${f.label} must be a 2-letter country code"
            else -> {
                // Checks run in order (minLength, then maxLength, then pattern), so the pattern is
                // tested only when both length limits pass.
                when {
                    r?.minLength != null && s.length < r.minLength -> "${f.label} must be at least ${r.minLength} characters"
                    r?.maxLength != null && s.length > r.maxLength -> "${f.label} must be at most ${r.maxLength} characters"
                    r?.pattern != null -> {
                        // An unparsable pattern is not held against the input.
                        val re = runCatching { Regex(r.pattern) }.getOrNull() ?: return null
                        // matches requires the whole string to fit the pattern, not just a
                        // substring.
                        if (re.matches(s)) null else "${f.label} is not in the expected format"
                    }
                    else -> null
                }
            }
        }
    }

    data class Split(val facets: Map<String, Any?>, val encrypted: Map<String, Any?>)
}
