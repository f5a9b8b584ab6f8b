package com.melredor.android.ui.security

/**
 * Asks the owner to confirm presence, then marks the share codes revealed;
 * status messages from the assertion go to [status].
 */
internal class RevealAction(
    private val context: android.content.Context,
    private val revealTitle: String,
    private val revealSubtitle: String,
    private val revealed: androidx.compose.runtime.MutableState<Boolean>,
    private val status: androidx.compose.runtime.MutableState<String?>,
) : () -> Unit {
    /**
     * revealed is set only through onProven, so the codes stay hidden until an assertion is
     * delivered. Status text goes to status.
     */
    override fun invoke() {
        assertOwnerPresence(
            context = context,
            title = revealTitle,
            subtitle = revealSubtitle,
            onProven = MarkRevealed(revealed),
            onRefused = UpdateStatus(status),
        )
    }
}
