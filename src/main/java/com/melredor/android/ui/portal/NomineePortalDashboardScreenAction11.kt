/*
 * Singleton string predicate that returns true for every input string.
 */
package com.melredor.android.ui.portal

object NomineePortalDashboardScreenAction11 : (String) -> Boolean {
    override fun invoke(it: String): Boolean = true
}
