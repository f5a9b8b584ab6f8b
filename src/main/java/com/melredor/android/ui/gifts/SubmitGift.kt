/*
 * Submits the gift form by passing the current type and five text fields to `addGift`.
 */
package com.melredor.android.ui.gifts

import androidx.compose.runtime.MutableState
import com.melredor.android.feature.gifts.GiftType
import com.melredor.android.feature.gifts.GiftsViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class SubmitGift(
    private val scope: CoroutineScope,
    private val selectedType: MutableState<GiftType>,
    private val title: MutableState<String>,
    private val recipient: MutableState<String>,
    private val giftDate: MutableState<String>,
    private val value: MutableState<String>,
    private val notes: MutableState<String>,
    private val viewModel: GiftsViewModel,
) : () -> Unit {
    override fun invoke() {
        // Take a snapshot of the form, clear the text fields, then save on the IO dispatcher
        val type = selectedType.value
        // The reads must come before the blanks below, or `addGift` would receive empty strings.
        val t = title.value
        val r = recipient.value
        val d = giftDate.value
        val v = value.value
        val n = notes.value
        // The fields are emptied right away, before the save runs, and this class never restores
        // them.
        title.value = ""
        recipient.value = ""
        giftDate.value = ""
        value.value = ""
        // `selectedType` is not reset, so the chosen type carries over to the next entry.
        notes.value = ""
        // `launch` returns at once, so `invoke` does not wait for `addGift`.
        scope.launch { withContext(Dispatchers.IO) { viewModel.addGift(type, t, r, d, v, n) } }
    }
}
