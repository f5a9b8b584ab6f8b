/*
 * Lists four grant states; NomineeGrantDTO keeps its status as a plain String.
 */
package com.melredor.android.feature.keyrelease

enum class NomineeGrantStatus { ACTIVE, REDEEMED, EXPIRED, REVOKED }
