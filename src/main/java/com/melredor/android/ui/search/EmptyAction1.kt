package com.melredor.android.ui.search

// No-op action.
private object EmptyAction1 : () -> Unit { override fun invoke() {} }
