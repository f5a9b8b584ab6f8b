/*
 * Formats one status component as "label: state", using name, else key, else "?", and "?" for a
 * missing state.
 */
package com.melredor.android.ui.support

import com.melredor.android.feature.support.SystemStatusComponent

internal object SystemStatusComponentLabel : (SystemStatusComponent) -> CharSequence {
    override fun invoke(component: SystemStatusComponent): CharSequence {
        return "${component.name ?: component.key ?: "?"}: ${component.state ?: "?"}"
    }
}
