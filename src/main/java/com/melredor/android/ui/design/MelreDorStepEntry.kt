package com.melredor.android.ui.design

data class MelreDorStepEntry(
    val title: String,
    val subtitle: String? = null,
    val state: MelreDorStepState = MelreDorStepState.Todo,
)
