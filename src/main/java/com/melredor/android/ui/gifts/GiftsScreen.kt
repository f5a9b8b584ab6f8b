/*
 * Displays the gifts feature and records new gifts. The repository's list, get, create and delete
 * calls are wired into a GiftsViewModel whose state callback writes giftsState, so each state
 * change triggers recomposition. That state picks the scaffold's loading, error or content mode,
 * decides whether the form is locked or busy, and supplies the gift list. The form fields are
 * remembered here and handed down as MutableState objects for the child content to edit. Loading
 * starts once on the IO dispatcher, and the retry action relaunches it in the remembered coroutine
 * scope.
 */
package com.melredor.android.ui.gifts

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.feature.gifts.GiftType
import com.melredor.android.feature.gifts.GiftsRepository
import com.melredor.android.feature.gifts.GiftsState
import com.melredor.android.feature.gifts.GiftsViewModel
import com.melredor.android.ui.design.MelreDorBlockColumn
import com.melredor.android.ui.design.MelreDorScreenScaffold
import com.melredor.android.ui.design.MelreDorScreenState
import com.melredor.android.ui.design.MelreDorSectionTitle
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Gifts screen: a form for recording a significant gift and, once the gifts
 * have loaded, the list of recorded gifts.
 *
 * The screen is locked when the loaded content says so or, before content is
 * available, when [vaultDekProvider] returns no key.
 */
@Composable
internal fun GiftsScreen(
    repository: GiftsRepository,
    vaultDekProvider: () -> ByteArray?,
) {
    // Starts as Loading, so the first frame shows the loading state. In this code, only the view
    // model's onStateChange callback assigns it afterwards.
    var giftsState by remember { mutableStateOf<GiftsState>(GiftsState.Loading) }
    // Local form state, not part of GiftsViewModel.
    val selectedType = remember { mutableStateOf(GiftType.CASH) }
    val title = remember { mutableStateOf("") }
    val recipient = remember { mutableStateOf("") }
    val giftDate = remember { mutableStateOf("") }
    val value = remember { mutableStateOf("") }
    val notes = remember { mutableStateOf("") }
    // Built once per composition. It keeps the repository and vaultDekProvider from the first
    // composition, and its state changes drive recomposition through giftsState.
    val viewModel = remember {
        GiftsViewModel(
            listCall = { repository.list() },
            getCall = { id -> repository.get(id) },
            createCall = { request -> repository.create(request) },
            deleteCall = { id -> repository.delete(id) },
            dekProvider = vaultDekProvider,
            onStateChange = { giftsState = it },
        )
    }
    val scope = rememberCoroutineScope()
    val content = giftsState as? GiftsState.Content
    // A Content state's own locked flag wins. In any other state, the DEK provider is called again
    // on every recomposition, so a Loading or Error screen with no key returns true.
    val locked = content?.locked ?: (vaultDekProvider() == null)
    // This is true only in Loading; Error and Content both give false.
    val busy = giftsState is GiftsState.Loading
    // Lists the values in enum declaration order.
    val types = GiftType.values().toList()
    // Initial load runs on the IO dispatcher.
    LaunchedEffect(Unit) { withContext(Dispatchers.IO) { viewModel.load() } }

    // The delegated giftsState can't be smart-cast, so it is copied into a local val. That lets
    // the when block read current.message and lets the later Content check narrow the type.
    val current = giftsState
    // Any state other than Content yields an empty list.
    val gifts = (current as? GiftsState.Content)?.gifts.orEmpty()
    MelreDorScreenScaffold(
        eyebrow = stringResource(R.string.gifts_eyebrow),
        title = stringResource(R.string.gifts_title),
        subtitle = "Record the significant gifts you have made, so your executors do not have to reconstruct them.",
        state = when (current) {
            is GiftsState.Loading -> MelreDorScreenState.Loading
            is GiftsState.Error -> MelreDorScreenState.Error(
                title = stringResource(R.string.gifts_error_title),
                body = current.message,
                retryLabel = stringResource(R.string.action_retry),
            )
            is GiftsState.Content -> MelreDorScreenState.Content
        },
        onRetry = { scope.launch(block = LoadGiftsOnIo(viewModel)) },
    ) {
        MelreDorBlockColumn {
            GiftsScreenContent(
                locked = locked,
                types = types,
                busy = busy,
                selectedTypeState = selectedType,
                titleState = title,
                recipientState = recipient,
                giftDateState = giftDate,
                valueState = value,
                notesState = notes,
                scope = scope,
                viewModel = viewModel,
            )
        }

        // The list heading and rows are added only once content has loaded. Error and Loading show
        // the form alone.
        if (current is GiftsState.Content) {
            MelreDorSectionTitle(title = stringResource(R.string.gifts_list_title))
            MelreDorBlockColumn {
                GiftsColumnContent(gifts = gifts, scope = scope, viewModel = viewModel)
            }
        }
    }
}

/**
 * Keeps recipient and value only when they are non-null and not blank, then joins them with " · ".
 * For example, ("Niece", "£500") gives "Niece · £500", ("Niece", " ") gives "Niece", and (null,
 * "") gives null.
 */
internal fun giftSubtitle(recipient: String?, value: String?): String? {
    val parts = listOfNotNull(
        recipient?.takeIf { it.isNotBlank() },
        value?.takeIf { it.isNotBlank() },
    )
    return parts.takeIf { it.isNotEmpty() }?.joinToString(" · ")
}

/**
 * Localized label for one of [GiftType]'s values.
 */
@Composable
internal fun giftTypeLabel(type: GiftType): String = stringResource(
    when (type) {
        // This when is used as an expression over an enum, so it must be exhaustive. A new
        // GiftType value won't compile until it is given a string resource here.
        GiftType.CASH -> R.string.gift_type_cash
        GiftType.PROPERTY -> R.string.gift_type_property
        GiftType.VALUABLE -> R.string.gift_type_valuable
        GiftType.CHARITY -> R.string.gift_type_charity
        GiftType.OTHER -> R.string.gift_type_other
    },
)
