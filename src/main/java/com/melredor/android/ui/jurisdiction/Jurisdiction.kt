package com.melredor.android.ui.jurisdiction

/** A jurisdiction and the essential steps it can require. */
private data class Jurisdiction(
    val name: Int,
    val essentials: List<Int>,
)
