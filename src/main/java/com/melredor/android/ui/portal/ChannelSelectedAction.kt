/*
 * Stores the channel picked by list index as the selected channel.
 */
package com.melredor.android.ui.portal

import androidx.compose.runtime.MutableState

internal class ChannelSelectedAction(
    private val channels: MutableState<List<Pair<String, String>>>,
    private val channel: MutableState<String>,
) : (Int) -> Unit {
    /**
     * The index must lie within the list read from channels.
     */
    override fun invoke(it: Int) = writeChannel(channel, readChannels(channels)[it].first)
}
