package com.melredor.android.ui.digitalafterlife

/**
 * The child sections of the digital-afterlife hub.
 */
internal enum class DigitalAfterlifeChild {
    /**
     * Declaration order sets ordinal and values() order; reordering entries changes both.
     */
    EmailSuccession,
    Photos,
    Tax,
    Handover,
}
