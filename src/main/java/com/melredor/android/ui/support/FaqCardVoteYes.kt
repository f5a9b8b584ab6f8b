/*
 * Reports a "yes" vote by calling the vote callback with true.
 */
package com.melredor.android.ui.support

private class FaqCardVoteYes(
    private val onVote: (Boolean) -> Unit,
) : () -> Unit {
    override fun invoke() {
        onVote(true)
    }
}
