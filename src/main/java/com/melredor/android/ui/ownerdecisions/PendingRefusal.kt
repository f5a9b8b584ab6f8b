package com.melredor.android.ui.ownerdecisions

/** Recusa pendente: qual flavor de item está sendo recusado e o seu id. */
internal data class PendingRefusal(val isClaim: Boolean, val id: String)
