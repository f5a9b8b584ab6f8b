/*
 * Results of PassiveSignalCollector.reportAppOpenIfConsented; ConsentUnknown means preferences
 * could not be fetched.
 */
package com.melredor.android.core.alive

enum class PassiveSignalOutcome { Reported, NotConsented, ConsentUnknown, Failed }
