/*
 * Three severity levels a contract drift record can carry.
 */
package com.melredor.android.core.network

enum class ContractDriftSeverity {
    Critical,
    High,
    Medium
}
