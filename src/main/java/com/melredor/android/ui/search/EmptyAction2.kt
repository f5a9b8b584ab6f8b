package com.melredor.android.ui.search

// No-op action.
private object EmptyAction2 : () -> Unit { override fun invoke() {} }
