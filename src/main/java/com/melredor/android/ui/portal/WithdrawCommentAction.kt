/*
 * Adapts a rendered comment into a no-argument click handler that passes its comment ID to
 * onWithdraw.
 */
package com.melredor.android.ui.portal

import com.melredor.android.feature.portal.RenderedComment

internal class WithdrawCommentAction(
    private val onWithdraw: (String) -> Unit,
    private val rendered: RenderedComment,
) : () -> Unit {
    override fun invoke() {
        onWithdraw(rendered.comment.commentId)
    }
}
