package com.melredor.android.ui.developer

/**
 * Each event name uses the lowercase dotted resource.action form.
 */
private val SUGGESTED_EVENTS =
    listOf("vault.updated", "nominee.added", "asset.confirmed", "document.added", "inheritance.triggered", "billing.updated")
