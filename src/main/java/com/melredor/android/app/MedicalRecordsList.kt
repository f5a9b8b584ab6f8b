/*
 * Binds a MedicalRecordsRepository into a () -> ApiResult function, and each call delegates to
 * list(), so success or failure comes only from the repository.
 */
package com.melredor.android.app

import com.melredor.android.feature.medical.MedicalRecordsRepository

internal class MedicalRecordsList(
    private val receiver: MedicalRecordsRepository,
) : () -> com.melredor.android.core.network.ApiResult<List<com.melredor.android.feature.medical.MedicalRecordResponse>> {
    override fun invoke(): com.melredor.android.core.network.ApiResult<List<com.melredor.android.feature.medical.MedicalRecordResponse>> = receiver.list()
}
