// Stands in for the MelreDor REST server the app talks to: its records, kept per caller (owner, nominee portal,
// representative, executor) and per collection path, in memory for the life of the server.
package com.melredor.stubs.server

import java.util.UUID
import java.util.concurrent.atomic.AtomicLong

internal typealias StubRecord = MutableMap<String, Any?>

internal class StubStore {
    /** namespace -> collection path -> id -> record, in creation order. */
    private val collections = HashMap<String, HashMap<String, LinkedHashMap<String, StubRecord>>>()
    /** namespace -> path -> record, for one-per-caller documents (settings, profiles, configs). */
    private val singletons = HashMap<String, HashMap<String, StubRecord>>()
    private val longIds = AtomicLong(100)
    private val sequences = HashMap<String, AtomicLong>()
    private val replies = HashMap<String, Any?>()

    fun nextLongId(): Long = longIds.incrementAndGet()
    fun nextUuid(): String = UUID.randomUUID().toString()
    fun nextSeq(namespace: String, path: String): Long = sequences.getOrPut("$namespace $path") { AtomicLong() }.incrementAndGet()

    fun records(namespace: String, path: String): LinkedHashMap<String, StubRecord> =
        collections.getOrPut(namespace) { HashMap() }.getOrPut(path) { LinkedHashMap() }

    fun hasCollection(namespace: String, path: String): Boolean = collections[namespace]?.containsKey(path) == true

    /** The record whose id, public id or named id field equals [id]; a grant is also found by its recipient. */
    fun find(namespace: String, path: String, id: String): StubRecord? {
        val all = collections[namespace]?.get(path) ?: return null
        return all[id] ?: all.values.firstOrNull { rec -> rec["publicId"]?.toString() == id || rec["id"]?.toString() == id }
            ?: all.values.firstOrNull { rec -> rec["recipientId"]?.toString() == id }
    }

    fun remove(namespace: String, path: String, record: StubRecord) {
        collections[namespace]?.get(path)?.values?.remove(record)
    }

    fun singleton(namespace: String, path: String): StubRecord? = singletons[namespace]?.get(path)

    fun putSingleton(namespace: String, path: String, record: StubRecord) {
        singletons.getOrPut(namespace) { HashMap() }[path] = record
    }

    fun removeSingleton(namespace: String, path: String): StubRecord? = singletons[namespace]?.remove(path)

    /** Every record under [path] in every namespace, with its namespace (for lookups by token or invitee). */
    fun everywhere(path: (String) -> Boolean): List<Pair<String, StubRecord>> =
        collections.flatMap { (ns, byPath) -> byPath.filterKeys(path).values.flatMap { recs -> recs.values.map { ns to it } } }

    /** Everything [namespace] holds: its collections by path, then its one-per-caller documents by path. */
    fun dump(namespace: String): Pair<Map<String, List<StubRecord>>, Map<String, StubRecord>> =
        collections[namespace].orEmpty().mapValues { it.value.values.toList() } to singletons[namespace].orEmpty().toMap()

    /** The reply an earlier request with the same Idempotency-Key got, if any. */
    fun replay(key: String): Any? = replies[key]
    fun remember(key: String, reply: Any?) { replies[key] = reply }
}
