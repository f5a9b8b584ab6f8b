/*
 * Lists the four states a family outreach can report.
 */
package com.melredor.android.core.continuity

enum class FamilyOutreachStatus { Sent, Acknowledged, Declined, Revoked }
