/*
 * Renders the duress-passcode section inside a column: a card holding the passcode form, followed
 * by optional success and error banners. Every constructor value is passed unchanged to
 * DuressFormContent, which edits the shared states. This class itself only reads notice and error
 * to decide which banners appear.
 */
package com.melredor.android.ui.security

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource

import com.melredor.android.R
import com.melredor.android.feature.duress.DuressArmingStore
import com.melredor.android.feature.duress.DuressRepository
import com.melredor.android.ui.design.MelreDorBanner
import com.melredor.android.ui.design.MelreDorBlockCard
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon

import kotlinx.coroutines.CoroutineScope

internal class DuressBlockContent(
    private val tooShort: Boolean,
    private val mismatch: Boolean,
    private val canSave: Boolean,
    private val passcode: MutableState<String>,
    private val busy: MutableState<Boolean>,
    private val confirmation: MutableState<String>,
    private val scope: CoroutineScope,
    private val store: DuressArmingStore,
    private val savedMessage: String,
    private val error: MutableState<String?>,
    private val notice: MutableState<String?>,
    private val repository: DuressRepository
) : @Composable (ColumnScope) -> Unit {
    @Composable
    override fun invoke(columnScope: ColumnScope) {
        // A new DuressFormContent is built and invoked at once each time the card content
        // composes; because it receives the same state objects, typed text and flags carry over.
        MelreDorBlockCard(content = { DuressFormContent(tooShort, mismatch, canSave, passcode, busy, confirmation, scope, store, savedMessage, error, notice, repository)() })
        notice.value?.let { MelreDorBanner(it, tone = MelreDorTone.Green, icon = MelreDorIcon.CHECK) }
        // When notice and error are both non-null, both banners show, green above red.
        error.value?.let { MelreDorBanner(stringResource(R.string.duress_error_title), body = it, tone = MelreDorTone.Red, icon = MelreDorIcon.ALERT) }
    }
}
