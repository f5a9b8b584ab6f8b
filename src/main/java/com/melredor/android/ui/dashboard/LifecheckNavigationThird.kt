/*
 * A callable object that sends onNavigate the fixed route "lifecheck" each time it is invoked.
 */
package com.melredor.android.ui.dashboard

internal class LifecheckNavigationThird(
    private val onNavigate: (String) -> Unit,
) : Function0<Unit> {
  override fun invoke() {
    onNavigate("lifecheck")
  }
}
