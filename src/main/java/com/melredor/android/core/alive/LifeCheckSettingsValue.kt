package com.melredor.android.core.alive

/**
 * A settings value whose type is fixed by which [LifeCheckSettingsField] it is
 * keyed under, so the request model can hold a mixed set of fields without
 * widening every value to [Any].
 */
sealed interface LifeCheckSettingsValue {
    data class IntValue(val value: Int) : LifeCheckSettingsValue
    data class BooleanValue(val value: Boolean) : LifeCheckSettingsValue
    data class TextValue(val value: String) : LifeCheckSettingsValue
    /**
     * Unlike IntValue, this holds null as a value, so a field can be written as explicitly unset.
     */
    data class NullableIntValue(val value: Int?) : LifeCheckSettingsValue
}
