/*
 * Builds the support contact card. It adds one row for each enabled channel (email, phone,
 * WhatsApp), then one row for each configured phone number, and passes the list to
 * MelreDorRowsCard in that order. When a contact value is missing, the row shows the caller's
 * `available` text instead. Phone-number rows with neither a country name nor a code use
 * `countryFallback`.
 */
package com.melredor.android.ui.support

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.feature.support.SupportContactConfig
import com.melredor.android.ui.design.MelreDorRowItem
import com.melredor.android.ui.design.MelreDorRowsCard
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon

@Composable
internal fun ColumnScope.SupportContactChannelsBlock(
    config: SupportContactConfig,
    available: String,
    countryFallback: String,
) {
    // If all flags are off and phoneNumbers is empty, MelreDorRowsCard receives an empty list.
    val items = buildList {
        // If supportEmail is null, the subtitle shows `available` in its place.
        if (config.emailEnabled) {
            add(
                MelreDorRowItem(
                    title = stringResource(R.string.support_channel_email),
                    subtitle = config.supportEmail ?: available,
                    icon = MelreDorIcon.MAIL,
                    tone = MelreDorTone.Blue,
                    showChevron = false,
                ),
            )
        }
        // listOfNotNull drops a null businessHours. For example, "+1 555" with hours "9–17" gives
        // "+1 555 · 9–17", and without hours the subtitle is just the number.
        if (config.callEnabled) {
            add(
                MelreDorRowItem(
                    title = stringResource(R.string.support_channel_phone),
                    subtitle = listOfNotNull(
                        config.primaryPhone ?: available,
                        config.businessHours,
                    ).joinToString(" · "),
                    icon = MelreDorIcon.PHONE,
                    tone = MelreDorTone.Green,
                    showChevron = false,
                ),
            )
        }
        // The title here is a fixed literal, not a string resource like the other channel titles.
        if (config.whatsappEnabled) {
            add(
                MelreDorRowItem(
                    title = "WhatsApp",
                    subtitle = config.whatsappNumber ?: available,
                    icon = MelreDorIcon.CHAT,
                    tone = MelreDorTone.Green,
                    showChevron = false,
                ),
            )
        }
        // Each phone number gets its own row, in list order, after the channel rows. The title
        // uses countryName first, then countryCode, then countryFallback.
        config.phoneNumbers.forEach { phone ->
            add(
                MelreDorRowItem(
                    title = phone.countryName ?: phone.countryCode ?: countryFallback,
                    subtitle = phone.phoneNumber,
                    icon = MelreDorIcon.GLOBE,
                    tone = MelreDorTone.Gray,
                    showChevron = false,
                ),
            )
        }
    }

    // No row sets a chevron or a click handler, so the card only displays information.
    MelreDorRowsCard(items = items)
}
