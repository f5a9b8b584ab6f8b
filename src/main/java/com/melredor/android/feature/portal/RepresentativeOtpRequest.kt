/*
 * Holds one representative identifier, the only field compared by data-class equality.
 */
package com.melredor.android.feature.portal

data class RepresentativeOtpRequest(val representativeId: String)
