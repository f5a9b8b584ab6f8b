package com.melredor.android.feature.keyrelease

/** Nominee roles, each with a priority. */
enum class NomineeRole(val priority: Int) {
    /**
     * Priority rises in declaration order from 1 to 5, matching ordinal plus one.
     */
    PRIMARY(1),
    SECONDARY(2),
    TERTIARY(3),
    EXECUTOR(4),
    TRUSTEE(5),
}
