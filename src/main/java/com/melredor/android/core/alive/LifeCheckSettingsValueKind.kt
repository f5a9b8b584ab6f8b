package com.melredor.android.core.alive

/**
 * The value type a settings field carries.
 */
enum class LifeCheckSettingsValueKind {
    Boolean,
    /**
     * Integer never carries null; optional hours use NullableHour instead.
     */
    Integer,

    /** An optional hour of day; `null` means "unset". */
    NullableHour,
    Text,
}
