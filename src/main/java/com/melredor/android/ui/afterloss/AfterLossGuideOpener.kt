/*
 * Sets a shared nullable guide-page state; the invokable opener class always sets it to the
 * LETTERS page when called.
 */
package com.melredor.android.ui.afterloss

import androidx.compose.runtime.MutableState

private class AfterLossGuideOpener(private val openGuide: MutableState<AfterLossGuidePage?>) : () -> Unit {
    override fun invoke() {
        setOpenGuide(openGuide, AfterLossGuidePage.LETTERS)
    }
}

private fun setOpenGuide(openGuide: MutableState<AfterLossGuidePage?>, page: AfterLossGuidePage?) {
    openGuide.value = page
}
