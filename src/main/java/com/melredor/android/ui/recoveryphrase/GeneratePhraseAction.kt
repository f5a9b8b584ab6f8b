/*
 * Adapts the view model's phrase generation into a plain no-argument callback for UI handlers.
 */
package com.melredor.android.ui.recoveryphrase

import com.melredor.android.feature.recoveryphrase.RecoveryPhraseViewModel

internal class GeneratePhraseAction(private val viewModel: RecoveryPhraseViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.generatePhrase()
    }
}
