/*
 * Lists eight fixed policy categories, while InsurancePolicyResponse keeps its type as a String.
 */
package com.melredor.android.feature.insurance

enum class PolicyType { LIFE, HEALTH, AUTO, HOME, TRAVEL, DISABILITY, LIABILITY, OTHER }
