/*
 * Turns a type definition's version into display text through toString.
 */
package com.melredor.android.ui.legacy

import com.melredor.android.feature.legacy.LegacyTypeDefinitionDto

internal fun versionText(it: LegacyTypeDefinitionDto): CharSequence {
    return it.version.toString()
}
