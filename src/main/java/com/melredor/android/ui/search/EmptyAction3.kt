package com.melredor.android.ui.search

// No-op action.
private object EmptyAction3 : () -> Unit { override fun invoke() {} }
