/*
 * String callback that ignores every value it receives and changes no state.
 */
package com.melredor.android.ui.profile

internal object NoOpStringCallback : (String) -> Unit { override fun invoke(value: String) = Unit }
