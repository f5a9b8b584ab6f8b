package com.melredor.android.feature.assethealth

import com.melredor.android.feature.assets.AssetResponse
import com.melredor.android.feature.documents.DocumentSummary
import com.melredor.android.feature.insurance.InsurancePolicyResponse
import java.time.LocalDate

/**
 * Keeps only the first 10 characters, so a full timestamp reduces to its yyyy-MM-dd date with no
 * time-zone conversion.
 */
private fun parseIsoDate(value: String?): LocalDate? {
  if (value == null || value.length < 10) return null
  // Null, too-short or unparseable input yields null rather than throwing, so a bad date
  // suppresses that alert instead of failing the whole evaluation.
  return runCatching { LocalDate.parse(value.substring(0, 10)) }.getOrNull()
}

/** Normalizes a Digital Asset (has display name + updated/created timestamps, no expiry/maturity). */
fun AssetResponse.toHealthItem(): AssetHealthItem = AssetHealthItem(
  id = "asset:$id",
  name = displayName ?: assetType,
  category = assetType,
  lastUpdated = parseIsoDate(updatedAt ?: createdAt),
)

/** Normalizes an Insurance policy (renewal date acts as the lapse/expiry signal). */
fun InsurancePolicyResponse.toHealthItem(): AssetHealthItem = AssetHealthItem(
  id = "insurance:$id",
  name = provider ?: policyType,
  category = "INSURANCE",
  expiryDate = parseIsoDate(renewalDate),
  lastUpdated = parseIsoDate(updatedAt ?: createdAt),
)

/** Normalizes a vault Document (docType is the category; expiryDate is an optional ISO string). */
fun DocumentSummary.toHealthItem(): AssetHealthItem = AssetHealthItem(
  id = "document:$documentId",
  name = title,
  category = docType ?: category,
  expiryDate = parseIsoDate(expiryDate),
  lastUpdated = parseIsoDate(updatedAt ?: createdAt),
)
