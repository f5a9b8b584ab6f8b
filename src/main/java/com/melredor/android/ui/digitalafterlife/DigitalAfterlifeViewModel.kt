/*
 * Turns the legacy register into a title-sorted list of digital accounts and publishes loading,
 * content or error states. load fetches type definitions, then objects, and accounts keeps each
 * object that isDigitalAccount accepts. actionField feeds both that filter and actionFor, so one
 * field decides whether a definition counts and where the action is read. Every state change goes
 * through emit.
 */
package com.melredor.android.ui.digitalafterlife

import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.legacy.FieldDefinitionDto
import com.melredor.android.feature.legacy.LegacyObjectResponse
import com.melredor.android.feature.legacy.LegacyTypeDefinitionDto

/**
 * Digital-afterlife hub. Derives the accounts view from the legacy register
 * read: every object in a DIGITAL family, or whose type definition carries an
 * action field, becomes one account with a title and an optional stated
 * action (absent ⇒ "no stated wish").
 */
class DigitalAfterlifeViewModel(
    private val fetchTypeDefinitions: () -> ApiResult<List<LegacyTypeDefinitionDto>>,
    private val fetchObjects: () -> ApiResult<List<LegacyObjectResponse>>,
    private val onStateChange: (DigitalAfterlifeState) -> Unit = {},
) {

    // Starts as Loading and changes only through emit.
    var state: DigitalAfterlifeState = DigitalAfterlifeState.Loading
        private set

    fun load() {
        emit(DigitalAfterlifeState.Loading)
        // Objects are fetched only after definitions succeed, and the first failure ends the load
        // with its message, so a definitions failure skips the objects fetch entirely.
        when (val def = fetchTypeDefinitions()) {
            is ApiResult.Success -> when (val objs = fetchObjects()) {
                is ApiResult.Success ->
                    emit(DigitalAfterlifeState.Content(accounts(objs.value, def.value)))
                is ApiResult.Failure -> emit(DigitalAfterlifeState.Error(objs.message))
            }
            is ApiResult.Failure -> emit(DigitalAfterlifeState.Error(def.message))
        }
    }

    private fun accounts(
        objects: List<LegacyObjectResponse>,
        definitions: List<LegacyTypeDefinitionDto>,
    ): List<DigitalAccount> {
        // If two definitions share a typeKey, the later one in the list wins.
        val defsByKey = definitions.associateBy { it.typeKey }
        return objects.mapNotNull { obj ->
            val definition = defsByKey[obj.typeKey]
            if (!isDigitalAccount(obj, definition)) return@mapNotNull null
            // A blank or missing label falls back to humanise, so typeKey email.account_main
            // becomes Email account main.
            DigitalAccount(
                title = definition?.label?.takeIf { it.isNotBlank() } ?: humanise(obj.typeKey),
                action = actionFor(obj, definition),
            )
        }.sortedBy { it.title.lowercase() }
    }

    /** Family starting with DIGITAL, or any object whose type
     *  definition carries an action field. */
    private fun isDigitalAccount(obj: LegacyObjectResponse, definition: LegacyTypeDefinitionDto?): Boolean {
        // Uppercasing the family first means a family such as digital_media also matches.
        if (obj.family.uppercase().startsWith(DIGITAL_FAMILY_PREFIX)) return true
        return definition != null && actionField(definition) != null
    }

    private fun actionFor(obj: LegacyObjectResponse, definition: LegacyTypeDefinitionDto?): DigitalAction? {
        if (definition == null) return null
        val field = actionField(definition) ?: return null
        // Trimming and uppercasing let a padded or lower-case facet value match a code; a value
        // that matches no code gives a null action.
        val raw = obj.facets[field.key]?.toString()?.trim()?.uppercase()
        if (raw.isNullOrEmpty()) return null
        return DigitalAction.entries.firstOrNull { it.code == raw }
    }

    /** The first field (by order) whose options are all known action
     *  codes. */
    private fun actionField(definition: LegacyTypeDefinitionDto): FieldDefinitionDto? =
        definition.fields.sortedBy { it.order }.firstOrNull { field ->
            val codes = field.validation?.options?.map { it.uppercase() }?.toSet().orEmpty()
            // A field with no options never qualifies, and its options need only be a subset of
            // the action codes.
            codes.isNotEmpty() && ACTION_CODES.containsAll(codes)
        }

    private fun humanise(token: String): String {
        val spaced = token.replace('_', ' ').replace('.', ' ').trim()
        return spaced.replaceFirstChar { it.uppercaseChar() }
    }

    private fun emit(state: DigitalAfterlifeState) {
        // State is set before the callback runs, so a listener that reads state sees the new
        // value.
        this.state = state
        onStateChange(state)
    }

    private companion object {
        val ACTION_CODES = DigitalAction.entries.map { it.code }.toSet()
        const val DIGITAL_FAMILY_PREFIX = "DIGITAL"
    }
}
