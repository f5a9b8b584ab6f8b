/*
 * Possible statuses of an alive-check notification, held by AliveCheckEventState.
 */
package com.melredor.android.core.alive

enum class AliveCheckEventStatus { Sent, Responded, Expired, Failed, Unknown }
