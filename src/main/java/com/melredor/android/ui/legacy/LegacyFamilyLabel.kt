/*
 * Maps a family string to its display label through LegacyTaxonomy.familyLabel.
 */
package com.melredor.android.ui.legacy

import com.melredor.android.feature.legacy.LegacyTaxonomy

private object LegacyFamilyLabel : (String) -> CharSequence {
    override fun invoke(it: String): CharSequence = LegacyTaxonomy.familyLabel(it)
}
