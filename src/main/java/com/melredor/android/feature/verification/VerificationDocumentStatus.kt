package com.melredor.android.feature.verification

/** Document verification-status pipeline. */
@Suppress("EnumEntryName")
enum class VerificationDocumentStatus { PENDING, UNDER_REVIEW, VERIFIED, REJECTED, FLAGGED }
