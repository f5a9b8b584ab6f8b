/*
 * Shows the reminder list area. It shows an empty-state banner when there are no reminders, and a
 * filter banner when the filter hides every one. Otherwise it shows one card per filtered
 * reminder, followed by the snooze-date field. Cards read the shared snooze text to decide whether
 * snoozing is offered, and their done and snooze actions write to the shared status and result
 * states.
 */
package com.melredor.android.ui.reminders

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.core.crypto.BankAccountCrypto
import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.reminders.ReminderResponse
import com.melredor.android.feature.reminders.RemindersRepository
import com.melredor.android.ui.design.MelreDorBanner
import com.melredor.android.ui.design.MelreDorField
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
fun ColumnScope.ReminderColumnContent(reminders: List<ReminderResponse>, filtered: List<ReminderResponse>, dek: ByteArray?, category: String, snoozeUntil: MutableState<String>, scope: CoroutineScope, repository: RemindersRepository, addStatus: MutableState<String?>, result: MutableState<ApiResult<List<ReminderResponse>>?>) {
    // The order of checks matters: an empty full list takes the first banner even though the
    // filtered list is then empty too.
    when {
        reminders.isEmpty() -> MelreDorBanner(title = stringResource(R.string.reminders_empty_title), body = stringResource(R.string.reminders_empty_subtitle), tone = MelreDorTone.Gray, icon = MelreDorIcon.CLOCK)
        // Reached only when reminders exist but none pass the filter; its texts are inline, not
        // string resources.
        filtered.isEmpty() -> MelreDorBanner(title = "Nothing in this filter", body = "Try a different filter to see your other reminders.", tone = MelreDorTone.Gray, icon = MelreDorIcon.CLOCK)
        else -> {
            // A title that cannot be decrypted is passed on as null
            filtered.forEach { reminder -> ReminderCard(item = reminder, decryptedTitle = dek?.let { runCatching { BankAccountCrypto.decryptField(reminder.encryptedTitle, it, category) }.getOrNull() }, canSnooze = snoozeUntil.value.isNotBlank(),
                // Marking done and snoozing run off the main thread, show a failure's message and
                // then reload the list. The snooze date is sent as the raw field text. It is not
                // checked against the YYYY-MM-DD placeholder.
                onDone = MarkDoneClick(scope, repository, reminder, addStatus, result),
                onSnooze = SnoozeClick(scope, repository, reminder, snoozeUntil, addStatus, result),
            ) }
            // The field sits below the cards and edits the same state that enables snoozing on
            // each card, so clearing it disables snooze.
            MelreDorField(value = snoozeUntil.value, onValueChange = { snoozeUntil.value = it }, label = stringResource(R.string.reminders_snooze_until_label), helper = stringResource(R.string.reminders_snooze_until_helper), placeholder = "YYYY-MM-DD", leadingIcon = MelreDorIcon.CALENDAR)
        }
    }
}
