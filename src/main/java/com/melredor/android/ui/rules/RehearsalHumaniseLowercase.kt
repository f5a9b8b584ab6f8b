/*
 * Passes a string through humanise, then returns the lowercased result.
 */
package com.melredor.android.ui.rules

object RehearsalHumaniseLowercase : (String) -> CharSequence {
    override fun invoke(it: String): CharSequence = humanise(it).lowercase()
}
