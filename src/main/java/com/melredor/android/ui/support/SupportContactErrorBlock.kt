/*
 * Shows a contact-loading failure as an orange note. Its title is a fixed localized string and its
 * body is the failure's own message text.
 */
package com.melredor.android.ui.support

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.core.network.ApiResult
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorTone

@Composable
internal fun ColumnScope.SupportContactErrorBlock(failure: ApiResult.Failure) {
    MelreDorNote(
        body = failure.message,
        title = stringResource(R.string.support_contact_error_title),
        tone = MelreDorTone.Orange,
    )
}
