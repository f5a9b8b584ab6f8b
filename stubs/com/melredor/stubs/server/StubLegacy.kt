// Stands in for the MelreDor REST server the app talks to: the legacy register's type catalogue (the server's own
// list of record types: the family each belongs to, its key category, its fields and the reminders its dates raise),
// and the family, schema version and primary/secondary dates (read from the facets its type names) the server stamps
// on a legacy object from its type. The catalogue starts with the types in StubRecordTypes;
// tests add or replace types with define(), as the server's operators would; the objects themselves are stored as
// any record is. A CSV import stages each row as a DRAFT under its source ref (a row staged before is handed back as
// it is), which the owner's confirmation makes ACTIVE. Documents linked to an object are kept as links of their own.
package com.melredor.stubs.server

import java.util.Collections

class StubLegacyTypes internal constructor(private val resources: StubResources, private val store: StubStore) {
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
        call.is_("POST", OBJECTS) || call.is_("PUT", "$OBJECTS/{}") -> {
            stamp(call.json)
            resources.handle(call)
        }
        call.is_("POST", "$OBJECTS/import") -> StubResult.Json((call.json["items"] as? List<*>).orEmpty().map { item ->
            val row = item as? Map<*, *> ?: emptyMap<String, Any?>()
            val sourceRef = row["sourceRef"]?.toString() ?: throw StubError(422, "VALIDATION_FAILED", "sourceRef is required")
            val staged = store.records(call.namespace, OBJECTS).values.firstOrNull { it["importSourceRef"] == sourceRef }
            val fields = StubJson.copyMap(row["object"] as? Map<*, *> ?: emptyMap<String, Any?>()).also(::stamp)
            val record = staged ?: resources.newRecord(call, OBJECTS_PATH, OBJECTS_PATH, fields + mapOf("status" to "DRAFT", "importSourceRef" to sourceRef))
            mapOf("sourceRef" to sourceRef, "created" to (staged == null), "object" to record)
        })
        call.is_("POST", "$OBJECTS/{}/confirm-import") -> {
            val record = store.find(call.namespace, OBJECTS, call.params[0]) ?: notFound("Legacy object")
            if (record["status"] != "DRAFT") throw StubError(409, "NOT_A_DRAFT", "This record is not a draft waiting to be confirmed")
            record["status"] = "ACTIVE"
            record["updatedAt"] = nowIso()
            StubResult.Json(record)
        }
        // A document linked to an object is kept under its own id (the one it is removed by), listed by object and by document.
        call.is_("POST", "$OBJECTS/{}/documents") -> resources.create(call, LINKS_PATH, LINKS_PATH, mapOf("objectId" to call.params[0]))
        call.is_("GET", "$OBJECTS/{}/documents") -> StubResult.Json(links(call).filter { it["objectId"] == call.params[0] })
        call.is_("GET", "/api/v1/legacy/documents/{}/objects") -> StubResult.Json(links(call).filter { it["documentRef"] == call.params[0] }
            .mapNotNull { store.find(call.namespace, OBJECTS, it["objectId"].toString()) })
        else -> null
    }

    private fun links(call: StubCall) = store.records(call.namespace, LINKS).values

    /** The family, schema version and dates the server sets on an object from its type. */
    private fun stamp(fields: MutableMap<String, Any?>) {
        val typeKey = fields["typeKey"]?.toString()
        val type = types[typeKey] ?: throw StubError(422, "VALIDATION_FAILED", "Unknown record type $typeKey")
        fields["family"] = type["family"]
        if (fields["schemaVersion"] == null) fields["schemaVersion"] = type["version"]
        val facets = fields["facets"] as? Map<*, *>
        listOf("primaryDate", "secondaryDate").forEach { d -> fields[d] = type["${d}Field"]?.let { facets?.get(it) } }
    }

    private companion object {
        const val OBJECTS = "/api/v1/legacy/objects"
        val OBJECTS_PATH = listOf("api", "v1", "legacy", "objects")
        const val LINKS = "/api/v1/legacy/document-links"
        val LINKS_PATH = listOf("api", "v1", "legacy", "document-links")
    }
}
