// Stands in for the MelreDor REST server the app talks to: the legacy register's type catalogue (the server's own
// list of record types: the family each belongs to, its key category and its fields), and the family and schema
// version the server stamps on a legacy object from its type. The catalogue starts with the types in StubRecordTypes;
// tests add or replace types with define(), as the server's operators would; the objects themselves are stored as
// any record is.
package com.melredor.stubs.server

import java.util.Collections

class StubLegacyTypes internal constructor(private val resources: StubResources) {
    private val types: MutableMap<String, Map<String, Any?>> = Collections.synchronizedMap(LinkedHashMap())

    init { StubRecordTypes.catalogue.forEach(::define) }

    /** Adds [definition] (typeKey, version, family, label, keyCategory, fields...) to the catalogue. */
    fun define(definition: Map<String, Any?>) {
        types[definition.getValue("typeKey").toString()] = definition
    }

    internal fun type(typeKey: String?): Map<String, Any?>? = types[typeKey]

    internal fun all(): List<Map<String, Any?>> = synchronized(types) { types.values.toList() }

    internal fun handle(call: StubCall): StubResult? = when {
        call.is_("GET", "/api/v1/legacy/type-definitions") -> StubResult.Json(types.values.toList())
        call.is_("GET", "/api/v1/legacy/type-definitions/{}") -> StubResult.Json(types[call.params[0]] ?: notFound("Record type"))
        call.is_("POST", "/api/v1/legacy/objects") || call.is_("PUT", "/api/v1/legacy/objects/{}") -> {
            val typeKey = call.json["typeKey"]?.toString()
            val type = types[typeKey] ?: throw StubError(422, "VALIDATION_FAILED", "Unknown record type $typeKey")
            call.json["family"] = type["family"]
            if (call.json["schemaVersion"] == null) call.json["schemaVersion"] = type["version"]
            resources.handle(call)
        }
        else -> null
    }
}
