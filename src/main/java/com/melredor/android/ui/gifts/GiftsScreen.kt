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
 * available, when [dekProvider] returns no key.
 */
@Composable
internal fun GiftsScreen(
    giftsRepository: GiftsRepository,
    dekProvider: () -> ByteArray?,
) {
    var giftsState by remember { mutableStateOf<GiftsState>(GiftsState.Loading) }
    // Local form state, not part of GiftsViewModel.
    var selectedType by remember { mutableStateOf(GiftType.CASH) }
    var title by remember { mutableStateOf("") }
    var recipient by remember { mutableStateOf("") }
    var giftDate by remember { mutableStateOf("") }
    var value by remember { mutableStateOf("") }
    var notes by remember { mutableStateOf("") }
    // Built once per composition. It keeps the repository and dekProvider from the first
    // composition, and its state changes drive recomposition through giftsState.
    val viewModel = remember {
        GiftsViewModel(
            listGifts = { giftsRepository.list() },
            getGift = { id -> giftsRepository.get(id) },
            createGift = { request -> giftsRepository.create(request) },
            deleteGift = { id -> giftsRepository.delete(id) },
            dekProvider = dekProvider,
            onStateChanged = { giftsState = it },
        )
    }
    val scope = rememberCoroutineScope()
    val content = giftsState as? GiftsState.Content
    // Before content arrives, the lock comes from whether a key is available right now. This is
    // re-evaluated on every recomposition, and once Content exists its own flag wins.
    val locked = content?.locked ?: (dekProvider() == null)
    // True only while the state is Loading.
    val busy = giftsState is GiftsState.Loading
    // Enum declaration order sets the order of the type options.
    val types = GiftType.values().toList()
    // Initial load runs on the IO dispatcher.
    LaunchedEffect(Unit) { withContext(Dispatchers.IO) { viewModel.load() } }

    // Copied into a local so the when branches below can smart-cast it; a delegated state property
    // cannot be smart-cast.
    val current = giftsState
    // Empty while loading or on error, so the list never shows stale items.
    val gifts = (current as? GiftsState.Content)?.gifts.orEmpty()
    MelreDorScreenScaffold(
        eyebrow = stringResource(R.string.gifts_eyebrow),
        title = stringResource(R.string.gifts_title),
        intro = "Record the significant gifts you have made, so your executors do not have to reconstruct them.",
        state = when (current) {
            is GiftsState.Loading -> MelreDorScreenState.Loading
            is GiftsState.Error -> MelreDorScreenState.Error(
                title = stringResource(R.string.gifts_error_title),
                message = current.message,
                retryLabel = stringResource(R.string.action_retry),
            )
            is GiftsState.Content -> MelreDorScreenState.Content
        },
        onRetry = { scope.launch { viewModel.load() } },
    ) {
        MelreDorBlockColumn {
            giftsFormContent(
                locked = locked,
                types = types,
                busy = busy,
                selectedType = selectedType,
                onSelectTypeChange = { selectedType = it },
                title = title,
                onTitleChange = { title = it },
                recipient = recipient,
                onRecipientChange = { recipient = it },
                giftDate = giftDate,
                onGiftDateChange = { giftDate = it },
                value = value,
                onValueChange = { value = it },
                notes = notes,
                onNotesChange = { notes = it },
                onCreateGift = {
                    scope.launch {
                        // Reads the form fields as they are when the button is tapped. Nothing
                        // here clears them afterwards.
                        viewModel.submitGift(
                            type = selectedType.raw,
                            title = title,
                            recipient = recipient,
                            giftDate = giftDate,
                            value = value,
                            notes = notes,
                        )
                    }
                },
            )
        }

        // The form stays visible in every state, but the list appears only once content has
        // loaded.
        if (current is GiftsState.Content) {
            MelreDorSectionTitle(title = stringResource(R.string.gifts_list_title))
            MelreDorBlockColumn {
                giftsListContent(
                    gifts = gifts,
                    onDeleteGift = { id -> scope.launch { viewModel.deleteGift(id) } },
                )
            }
        }
    }
}

private fun giftSubtitle(recipient: String?, value: String?): String? {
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
private fun giftTypeLabel(type: GiftType): String = stringResource(
    when (type) {
        // The when must cover every GiftType, so adding a type will not compile until it has a
        // label here.
        GiftType.CASH -> R.string.gift_type_cash
        GiftType.PROPERTY -> R.string.gift_type_property
        GiftType.VALUABLE -> R.string.gift_type_valuable
        GiftType.CHARITY -> R.string.gift_type_charity
        GiftType.OTHER -> R.string.gift_type_other
    },
)
