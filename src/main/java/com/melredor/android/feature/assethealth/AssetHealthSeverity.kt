/*
 * The three severity levels an alert can carry; a report counts each level separately.
 */
package com.melredor.android.feature.assethealth

enum class AssetHealthSeverity { CRITICAL, WARNING, INFO }
