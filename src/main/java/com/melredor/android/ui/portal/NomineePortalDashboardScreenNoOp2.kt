/*
 * A stateless function object whose invoke does nothing when called.
 */
package com.melredor.android.ui.portal

private object NomineePortalDashboardScreenNoOp2 : () -> Unit {

    override fun invoke() {}
}
