/*
 * Shows a read-only list of the current owner's contacts, fetched from ContactsRepository once on
 * first composition and again on each retry. Two remembered states carry the outcome: advisers
 * stays null until a fetch succeeds, and errorMessage holds the latest failure text. The screen
 * turns them into one scaffold state in the order error, loading, empty, content. The content
 * lambda then renders the rows and a fixed note. reload clears the error before each fetch so that
 * a retry leaves the error screen.
 */
package com.melredor.android.ui.contacts

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.contacts.ContactResponse
import com.melredor.android.feature.contacts.ContactsRepository
import com.melredor.android.ui.design.MelreDorBlockColumn
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorRowItem
import com.melredor.android.ui.design.MelreDorRowsCard
import com.melredor.android.ui.design.MelreDorScreenScaffold
import com.melredor.android.ui.design.MelreDorScreenState
import com.melredor.android.ui.design.MelreDorTone
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Read-only advisers directory.
 *
 * Lists the owner's trusted contacts, sorted by priority, with their relationship and phone number.
 * View-only: rows carry no actions.
 */
@Composable
fun AdvisersDirectoryScreen(contactsRepository: ContactsRepository, onBack: (() -> Unit)? = null) {
    // Null means no fetch has succeeded yet, and the state mapping below shows it as Loading.
    val advisers = remember { mutableStateOf<List<ContactResponse>?>(null) }
    val errorMessage = remember { mutableStateOf<String?>(null) }
    val scope = rememberCoroutineScope()
    // Keyed on Unit, so the fetch runs once per entry into composition, while retries go through
    // scope instead.
    LaunchedEffect(Unit) { reload(errorMessage, contactsRepository, advisers) }

    val loaded = advisers.value
    val error = errorMessage.value
    // Error is checked first, so a failure is shown even when a list from an earlier fetch is
    // still held.
    val state = when {
        error != null -> MelreDorScreenState.Error(stringResource(R.string.contacts_error_title), error, stringResource(R.string.action_retry))
        loaded == null -> MelreDorScreenState.Loading
        loaded.isEmpty() -> MelreDorScreenState.Empty(
            "No advisers yet",
            "Add your lawyer, accountant, doctor or insurance agent as trusted contacts so your family knows who to call.",
        )
        else -> MelreDorScreenState.Content
    }

    MelreDorScreenScaffold(
        title = "Advisers directory",
        eyebrow = "My advisers",
        subtitle = "People your family should call",
        onBack = onBack,
        state = state,
        onRetry = { scope.launch { reload(errorMessage, contactsRepository, advisers) } },
    ) {
        // Guards the content lambda itself, so no rows are drawn when nothing has loaded or the
        // list is empty.
        val people = loaded ?: emptyList()
        if (people.isEmpty()) return@MelreDorScreenScaffold

        // Blank relationship or phone become null so the row omits them, and initials are the
        // first character uppercased, so "maria" gives "M" and an empty name gives an empty
        // string.
        MelreDorBlockColumn {
            // View-only: read-only rows with the phone number as trailing text.
            MelreDorRowsCard(
                items = people.map { person ->
                    MelreDorRowItem(
                        title = person.name,
                        subtitle = person.relationship.takeIf { it.isNotBlank() },
                        initials = person.name.take(1).uppercase(),
                        tone = MelreDorTone.Purple,
                        trailingValue = person.phone.takeIf { it.isNotBlank() },
                        showChevron = false,
                    )
                },
            )
        }

        MelreDorNote(
            body = "Advisers are released before financial records, because the first thing a family needs is someone to ask.",
            title = "The first hour",
            tone = MelreDorTone.Blue,
        )
    }
}

/**
 * The repository call runs on Dispatchers.IO and the result is written back after returning to the
 * caller's context. A success is sorted ascending by priority, and the sort is stable, so ties
 * keep repository order. A failure stores only the message and leaves advisers as it was.
 */
private suspend fun reload(
    errorMessage: MutableState<String?>,
    contactsRepository: ContactsRepository,
    advisers: MutableState<List<ContactResponse>?>,
) {
    // Clearing first makes the screen show Loading during a retry when no list has loaded yet.
    errorMessage.value = null
    when (val result = withContext(Dispatchers.IO) { contactsRepository.listCurrentOwnerContacts() }) {
        is ApiResult.Success -> advisers.value = result.value.sortedBy { it.priority }
        is ApiResult.Failure -> errorMessage.value = result.message
    }
}
