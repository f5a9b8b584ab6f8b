// Stands in for the MelreDor REST server the app talks to: its route table, read at start from the app's own
// endpoint catalogue (core/network/MelreDorEndpointCatalog), so every method, path, auth scope, body kind and
// response shape the app uses is served as the catalogue gives it.
package com.melredor.stubs.server

import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.lang.reflect.Modifier

/** What a path parameter accepts, from the catalogue's path-segment guard. */
internal enum class IdKind { LONG, UUID, STRING }

internal class StubRoute(
    val method: String,
    /** Literal segments, with "{}" for each path parameter. */
    val segments: List<String>,
    val paramKinds: MutableList<IdKind>,
    val scopes: MutableSet<String>,
    /** True for ResponseShape.ApiEnvelope ({success, data}), false for PlainJson (the bare body). */
    val envelope: Boolean,
    val bodyKind: String,
    /** Catalogue member names that build this route (e.g. "revokeLivingShare"). */
    val members: MutableSet<String>,
) {
    val pattern: String get() = "/" + segments.joinToString("/")
    fun memberHas(word: String) = members.any { it.contains(word, ignoreCase = true) }
    override fun toString() = "$method $pattern"
}

internal class StubRouteTable(val routes: List<StubRoute>) {
    private val bySize = routes.groupBy { it.method to it.segments.size }
    private val patterns: Map<List<String>, Set<String>> =
        routes.groupBy({ it.segments }, { it.method }).mapValues { it.value.toSet() }

    /** The route for [method] and the request's decoded [segments], preferring literal segments. */
    fun match(method: String, segments: List<String>): StubRoute? =
        bySize[method to segments.size].orEmpty()
            .filter { route -> route.segments.indices.all { i -> route.segments[i] == "{}" || route.segments[i] == segments[i] } }
            .maxByOrNull { route -> route.segments.foldIndexed(0L) { i, acc, s -> if (s != "{}") acc or (1L shl (40 - i)) else acc } }

    fun anyMethodAt(segments: List<String>): Boolean = patterns.containsKey(segments)
    fun has(method: String, segments: List<String>): Boolean = patterns[segments]?.contains(method) == true

    /** The id kind of [collection]'s items: LONG where any catalogue guard takes a Long for that position. */
    fun itemKind(collection: List<String>): IdKind {
        val kinds = routes.filter { it.segments.size > collection.size && it.segments.subList(0, collection.size) == collection &&
            it.segments[collection.size] == "{}" }
            .mapNotNull { r -> r.paramKinds.getOrNull(r.segments.subList(0, collection.size + 1).count { it == "{}" } - 1) }
        return when {
            IdKind.LONG in kinds -> IdKind.LONG
            IdKind.UUID in kinds -> IdKind.UUID
            else -> IdKind.STRING
        }
    }

    companion object {
        private const val CATALOG = "com.melredor.android.core.network.MelreDorEndpointCatalog"
        private const val SPEC = "com.melredor.android.core.network.EndpointSpec"
        private val templateParam = Regex("^\\{[^}]*}$")

        /** Reads every spec the catalogue builds: its vals, and its functions called with sample path values. */
        fun fromCatalog(): StubRouteTable {
            val root = Class.forName(CATALOG)
            val spec = Class.forName(SPEC)
            val routes = LinkedHashMap<String, StubRoute>()
            fun visit(type: Class<*>) {
                val instance = runCatching { type.getField("INSTANCE").get(null) }.getOrNull()
                if (instance != null) {
                    for (m in type.declaredMethods) {
                        if (m.isSynthetic || Modifier.isStatic(m.modifiers) || !spec.isAssignableFrom(m.returnType)) continue
                        runCatching { m.isAccessible = true }
                        specsOf(instance, m).forEach { (value, kinds) -> add(routes, value, kinds, memberName(m)) }
                    }
                }
                type.declaredClasses.forEach(::visit)
            }
            visit(root)
            return StubRouteTable(routes.values.toList())
        }

        private fun memberName(m: Method): String =
            if (m.parameterCount == 0 && m.name.startsWith("get") && m.name.length > 3) m.name.substring(3).replaceFirstChar { it.lowercase() } else m.name

        private fun sample(type: Class<*>, index: Int, uuid: Boolean): Any? = when (type) {
            java.lang.Long.TYPE, java.lang.Long::class.java -> 900_000_017L + index * 1_111L
            Integer.TYPE, Integer::class.java -> 70_003 + index
            String::class.java -> if (uuid) "5eed0000-0000-4000-8000-0000000000%02d".format(index) else "STUBSEG$index"
            else -> null
        }

        private fun call(instance: Any, m: Method, args: Array<Any?>): Any? = try {
            m.invoke(instance, *args)
        } catch (_: InvocationTargetException) {
            null
        } catch (_: IllegalArgumentException) {
            null
        }

        /** The specs [m] builds, each with the id kind of every parameter in path order. */
        private fun specsOf(instance: Any, m: Method): List<Pair<Any, List<Pair<String, IdKind>>>> {
            val types = m.parameterTypes
            if (types.isEmpty()) return listOfNotNull(call(instance, m, emptyArray())?.let { it to emptyList() })
            if (types.any { sample(it, 0, true) == null }) return emptyList()
            val uuidArgs = Array(types.size) { sample(types[it], it, true) }
            val plainArgs = Array(types.size) { sample(types[it], it, false) }
            val base = call(instance, m, uuidArgs)
            val (value, args) = when {
                base != null -> base to uuidArgs
                else -> (call(instance, m, plainArgs) ?: return emptyList()) to plainArgs
            }
            val kinds = types.indices.map { i ->
                when {
                    types[i] != String::class.java -> IdKind.LONG
                    args === plainArgs -> IdKind.STRING
                    // A guard that refuses anything but a UUID makes this a UUID position.
                    call(instance, m, uuidArgs.copyOf().also { it[i] = plainArgs[i] }) == null -> IdKind.UUID
                    else -> IdKind.STRING
                }
            }
            return listOf(value to args.indices.map { args[it].toString() to kinds[it] })
        }

        private fun add(routes: MutableMap<String, StubRoute>, spec: Any, samples: List<Pair<String, IdKind>>, member: String) {
            val method = prop(spec, "method", "httpMethod")?.toString()?.uppercase() ?: return
            val path = prop(spec, "path")?.toString() ?: return
            val scope = prop(spec, "authScope", "auth")?.toString() ?: "OwnerBearer"
            val shape = prop(spec, "responseShape", "shape")?.toString()
            val bodyKind = prop(spec, "bodyKind")?.toString() ?: "None"
            val segments = ArrayList<String>()
            val kinds = ArrayList<IdKind>()
            for (raw in path.substringBefore('?').split('/')) {
                if (raw.isEmpty()) continue
                val hit = samples.firstOrNull { it.first == raw }
                when {
                    hit != null -> { segments += "{}"; kinds += hit.second }
                    templateParam.matches(raw) -> { segments += "{}"; kinds += IdKind.STRING }
                    else -> segments += raw
                }
            }
            val key = "$method /" + segments.joinToString("/")
            val route = routes.getOrPut(key) {
                StubRoute(method, segments, kinds, mutableSetOf(), shape != "PlainJson", bodyKind, mutableSetOf())
            }
            route.scopes += scope
            route.members += member
            // A template spec says nothing of its ids ("{contactId}"); a guarded one does, and wins.
            kinds.forEachIndexed { i, kind -> if (i < route.paramKinds.size && route.paramKinds[i] == IdKind.STRING) route.paramKinds[i] = kind }
        }

        private fun prop(target: Any, vararg names: String): Any? = names.firstNotNullOfOrNull { name ->
            runCatching { target.javaClass.getMethod("get" + name.replaceFirstChar { it.uppercase() }).invoke(target) }.getOrNull()
        }
    }
}
