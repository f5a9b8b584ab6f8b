package com.melredor.android.ui.portal

/** Callback that does nothing. */
internal object NomineePortalNoOp : () -> Unit { override fun invoke() = Unit }
