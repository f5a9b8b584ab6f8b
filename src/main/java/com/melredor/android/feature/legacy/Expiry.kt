/*
 * Four-way expiry classification; UNKNOWN is declared first, so its ordinal is zero.
 */
package com.melredor.android.feature.legacy

enum class Expiry { UNKNOWN, EXPIRED, DUE_SOON, VALID_LONG }
