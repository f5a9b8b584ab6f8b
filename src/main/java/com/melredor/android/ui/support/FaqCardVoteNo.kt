/*
 * Reports a "no" vote by calling the vote callback with false.
 */
package com.melredor.android.ui.support

private class FaqCardVoteNo(
    private val onVote: (Boolean) -> Unit,
) : () -> Unit {
    override fun invoke() {
        onVote(false)
    }
}
