package com.melredor.android.feature.security

/** Result of the on-device integrity heuristics. */
enum class IntegrityLevel {
    /** No strong or weak indicators seen. */
    OK,

    /** Weak indicators only (test-keys build, debugger attached). */
    SUSPICIOUS,

    /** Strong root indicators. */
    COMPROMISED,
}
