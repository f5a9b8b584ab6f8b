/*
 * Draws an editable form from a Legacy type definition, and converts the entered values to and
 * from an encrypted request. LegacyDynamicForm asks LegacyFieldRules which fields and groups are
 * visible for the country and current values, then draws each field through LegacyFieldRow, which
 * reports edits via onChange. buildRequest uses LegacyFieldRules to split the values into clear
 * facets and an encrypted JSON blob, merging in undeclared keys that undeclaredEncryptedValues
 * recovers from the existing row. decryptedValues reverses this for prefill. Every encrypt and
 * decrypt call goes through BankAccountCrypto with the definition's keyCategory and a DEK supplied
 * by the caller.
 */
package com.melredor.android.ui.legacy

import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import com.melredor.android.core.crypto.BankAccountCrypto
import com.melredor.android.feature.legacy.FieldDefinitionDto
import com.melredor.android.feature.legacy.LegacyFieldRules
import com.melredor.android.feature.legacy.LegacyObjectRequest
import com.melredor.android.feature.legacy.LegacyObjectResponse
import com.melredor.android.feature.legacy.LegacyTaxonomy
import com.melredor.android.feature.legacy.LegacyTypeDefinitionDto
import com.melredor.android.ui.design.MelreDorTextField
import com.melredor.android.ui.design.MelreDorSectionTitle
import com.melredor.android.ui.design.MelreDorStatusText
import com.melredor.android.ui.design.MelreDorTypeChip
import org.json.JSONObject

/**
 * Renders a Legacy template dynamically from its type definition, honouring
 * visibility rules and sections.
 */
@Composable
fun LegacyDynamicForm(
    definition: LegacyTypeDefinitionDto,
    country: String,
    values: Map<String, Any?>,
    errors: Map<String, String>,
    onChange: (key: String, value: Any?) -> Unit,
) {
    // Visibility depends on the current values, so an edit through onChange can show or hide other
    // fields on the next recomposition.
    val visible = LegacyFieldRules.visibleFields(definition, country, values)
    val groups = LegacyFieldRules.visibleGroups(definition, visible)

    groups.forEach { group ->
        MelreDorSectionTitle(group.label)
        // A field is drawn under a group only when its group key matches that group, so a field
        // with a non-null group key missing from groups is not drawn here or below.
        visible.filter { it.group == group.key }.forEach { field ->
            LegacyFieldRow(field, values[field.key], errors[field.key], onChange)
        }
    }
    // Fields without a declared group still render.
    visible.filter { it.group == null }.forEach { field ->
        LegacyFieldRow(field, values[field.key], errors[field.key], onChange)
    }
}

@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun LegacyFieldRow(field: FieldDefinitionDto, value: Any?, error: String?, onChange: (String, Any?) -> Unit) {
    // For a required, sensitive field labelled IBAN this gives "IBAN * — encrypted on this
    // device", which is also the switch's content description.
    val label = buildString {
        append(field.label)
        if (field.required) append(" *")
        if (field.sensitive) append(" — encrypted on this device")
    }
    // Any type other than BOOLEAN and SELECT gets a text field, which is single-line except for
    // MULTILINE_TEXT and ADDRESS. Its edits are passed on as strings.
    when (field.type) {
        "BOOLEAN" -> Column(verticalArrangement = Arrangement.spacedBy(4.dp), horizontalAlignment = Alignment.Start) {
            Text(label)
            Switch(
                checked = value == true || value?.toString() == "true",
                onCheckedChange = { onChange(field.key, it) },
                modifier = Modifier.semantics { contentDescription = label },
            )
        }

        "SELECT" -> Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
            Text(label)
            // With no validation or no options, no chips appear. A chip is selected when the
            // value's string equals the raw option, and tapping stores the raw option rather than
            // the humanised text.
            FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                (field.validation?.options ?: emptyList()).forEach { option ->
                    MelreDorTypeChip(LegacyTaxonomy.humanise(option), value?.toString() == option, { onChange(field.key, option) })
                }
            }
        }

        else -> MelreDorTextField(
            value = value?.toString() ?: "",
            onValueChange = { onChange(field.key, it) },
            label = label,
            singleLine = field.type != "MULTILINE_TEXT" && field.type != "ADDRESS",
        )
    }
    // A blank description is skipped, and an error for the field is shown after it.
    field.description?.takeIf { it.isNotBlank() }?.let { MelreDorStatusText(it) }
    error?.let { MelreDorStatusText(it) }
}

// --- Crypto-fenced payload build/decrypt -------------------------------------

/**
 * Values present on [row]'s encrypted blob that the current [definition] does
 * not declare, so that an edit keeps them instead of dropping them.
 *
 * Needs the DEK; returns empty (carrying nothing) when locked or when there
 * is no existing row.
 */
fun undeclaredEncryptedValues(
    row: LegacyObjectResponse?,
    definition: LegacyTypeDefinitionDto,
    dek: ByteArray?,
): Map<String, Any?> {
    // Without a row, a key or a blob, nothing is carried.
    if (row == null || dek == null || row.encryptedFields == null) return emptyMap()
    val declared = definition.fields.map { it.key }.toHashSet()
    val all = try {
        val plain = BankAccountCrypto.decryptField(row.encryptedFields, dek, definition.keyCategory)
        val obj = JSONObject(plain)
        buildMap {
            // Declared keys are left out because the form supplies their current values, and keys
            // holding JSON null are dropped.
            obj.keys().forEach { key -> if (key !in declared && !obj.isNull(key)) put(key, obj.get(key)) }
        }
    } catch (_: Throwable) {
        // Any failure to decrypt or parse the blob also carries nothing, so the new blob holds
        // only the form's encrypted values.
        emptyMap()
    }
    return all
}

/**
 * Builds the request the server expects: extractable facets clear, the rest
 * ciphertext. Display columns (status/importance/security/tags) come from
 * [existing] on an edit, and undeclared encrypted values on [existing]
 * ([undeclaredEncryptedValues]) are carried into the new encrypted blob.
 */
fun buildRequest(
    definition: LegacyTypeDefinitionDto,
    country: String,
    title: String,
    values: Map<String, Any?>,
    dek: ByteArray,
    notes: String = "",
    existing: LegacyObjectResponse? = null,
): LegacyObjectRequest {
    val split = LegacyFieldRules.splitFields(definition, country, values)
    val category = definition.keyCategory
    // With map plus, the right side wins on duplicate keys: carried {"old": 1} plus {"iban": "X"}
    // gives both, but a form value replaces a carried value under the same key.
    val encrypted = undeclaredEncryptedValues(existing, definition, dek) + split.encrypted
    // On a new object the display columns default to ACTIVE, NORMAL and SENSITIVE. The country is
    // uppercased, and a blank country becomes null.
    return LegacyObjectRequest(
        typeKey = definition.typeKey,
        schemaVersion = definition.version,
        status = existing?.status ?: "ACTIVE",
        importance = existing?.importance ?: "NORMAL",
        securityClassification = existing?.securityClassification ?: "SENSITIVE",
        country = country.uppercase().ifBlank { null },
        jurisdiction = existing?.jurisdiction,
        currency = existing?.currency,
        institutionId = existing?.institutionId,
        tags = existing?.tags,
        facets = split.facets,
        encryptedTitle = BankAccountCrypto.encryptField(title.trim(), dek, category),
        encryptedFields = if (encrypted.isEmpty()) {
            // When there is nothing to encrypt, no blob is sent instead of an encrypted empty
            // object.
            null
        } else {
            val json = JSONObject()
            // org.json's put removes the key when the value is null, so null values are not
            // written to the blob.
            encrypted.forEach { (key, value) -> json.put(key, value) }
            BankAccountCrypto.encryptField(json.toString(), dek, category)
        },
        encryptedNotes = notes.trim().takeIf { it.isNotEmpty() }?.let { BankAccountCrypto.encryptField(it, dek, category) },
    )
}

/** Decrypts one field value, falling back to a locked or failure marker. */
fun decryptOrLocked(ciphertext: String?, dek: ByteArray?, category: String?): String {
    // An absent ciphertext gives an empty string, which keeps it apart from the Locked and failure
    // markers.
    if (ciphertext == null) return ""
    if (dek == null || category == null) return "Locked"
    return runCatching { BankAccountCrypto.decryptField(ciphertext, dek, category) }.getOrElse { "Unable to decrypt" }
}

/** Null-when-locked and null-on-failure variant of [decryptOrLocked]. */
fun decryptOrLockedOrNull(ciphertext: String?, dek: ByteArray?, category: String?): String? {
    // Absent input, a missing key or category and a failed decrypt all give null, so callers
    // cannot tell these cases apart.
    if (ciphertext == null || dek == null || category == null) return null
    return runCatching { BankAccountCrypto.decryptField(ciphertext, dek, category) }.getOrNull()
}

/** Decrypts the encrypted blob into a key→value map (for detail/edit prefill). */
fun decryptedValues(row: LegacyObjectResponse, definition: LegacyTypeDefinitionDto?, dek: ByteArray?): Map<String, Any?> {
    val values = mutableMapOf<String, Any?>()
    val category = definition?.keyCategory
    if (dek != null && category != null && row.encryptedFields != null) {
        try {
            val json = JSONObject(BankAccountCrypto.decryptField(row.encryptedFields, dek, category))
            // JSON null is mapped to a Kotlin null so it does not reach the form as an org.json
            // null object.
            json.keys().forEach { key -> values[key] = if (json.isNull(key)) null else json.get(key) }
        } catch (_: Throwable) {
            // undecryptable blob — show facets only
        }
    }
    // Facets are added last, so a facet overrides a decrypted value under the same key, and they
    // still appear when the blob is locked or unreadable.
    values.putAll(row.facets)
    return values
}
