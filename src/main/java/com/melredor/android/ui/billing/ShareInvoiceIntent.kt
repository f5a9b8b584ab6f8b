package com.melredor.android.ui.billing

import android.content.Context
import android.content.Intent

import com.melredor.android.feature.billing.ReceiptFile

/** Builds a share intent for the invoice receipt. */
internal suspend fun shareInvoiceIntent(context: Context, invoiceNumber: String, bytes: ByteArray): Intent =
    ReceiptFile.shareIntent(context, invoiceNumber, bytes)
