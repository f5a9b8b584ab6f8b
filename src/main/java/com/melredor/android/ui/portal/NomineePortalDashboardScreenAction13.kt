/*
 * Singleton no-argument callback that does nothing whenever it is called.
 */
package com.melredor.android.ui.portal

object NomineePortalDashboardScreenAction13 : () -> Unit {
    override fun invoke() {
    }
}
