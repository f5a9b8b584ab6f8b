// Stands in for the MelreDor REST server the app talks to (no such server can be had here): JSON helpers.
package com.melredor.stubs.server

import com.squareup.moshi.Moshi
import java.time.Instant
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit

/** Request and response bodies as plain maps, lists, strings, numbers and booleans. */
internal object StubJson {
    private val adapter = Moshi.Builder().build().adapter(Any::class.java).serializeNulls()

    fun write(value: Any?): String = adapter.toJson(value)

    /** Parses [text]; integral numbers come back as Long, so ids and counts keep their form. */
    fun read(text: String): Any? = if (text.isBlank()) null else normalize(adapter.fromJson(text))

    fun readObject(text: String): MutableMap<String, Any?> =
        (read(text) as? Map<*, *>)?.let { copyMap(it) } ?: mutableMapOf()

    @Suppress("UNCHECKED_CAST")
    fun copyMap(map: Map<*, *>): MutableMap<String, Any?> =
        LinkedHashMap<String, Any?>().also { out -> map.forEach { (k, v) -> out[k.toString()] = deepCopy(v) } }

    fun deepCopy(value: Any?): Any? = when (value) {
        is Map<*, *> -> copyMap(value)
        is List<*> -> value.map(::deepCopy)
        else -> value
    }

    private fun normalize(value: Any?): Any? = when (value) {
        is Double -> if (value % 1.0 == 0.0 && value >= Long.MIN_VALUE && value <= Long.MAX_VALUE) value.toLong() else value
        is Map<*, *> -> LinkedHashMap<String, Any?>().also { out -> value.forEach { (k, v) -> out[k.toString()] = normalize(v) } }
        is List<*> -> value.map(::normalize)
        else -> value
    }
}

internal fun nowIso(): String = isoOf(Instant.now())

/** A time as the server stamps it: to the second. */
internal fun isoOf(instant: Instant): String = DateTimeFormatter.ISO_INSTANT.format(instant.truncatedTo(ChronoUnit.SECONDS))

internal fun Map<String, Any?>.str(vararg names: String): String? =
    names.firstNotNullOfOrNull { name -> this[name]?.toString()?.takeIf { it.isNotBlank() } }

internal fun Map<String, Any?>.long(vararg names: String): Long? =
    names.firstNotNullOfOrNull { name ->
        when (val v = this[name]) {
            is Number -> v.toLong()
            is String -> v.trim().toLongOrNull()
            else -> null
        }
    }

internal fun Map<String, Any?>.bool(name: String): Boolean? = when (val v = this[name]) {
    is Boolean -> v
    is String -> v.toBooleanStrictOrNull()
    else -> null
}
