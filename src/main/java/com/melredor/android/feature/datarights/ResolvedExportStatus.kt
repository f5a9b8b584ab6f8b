package com.melredor.android.feature.datarights

import com.melredor.android.core.network.ApiResult

/** The result of loading an export's status, paired with the export id it was loaded for, if any. */
data class ResolvedExportStatus(val exportId: String?, val result: ApiResult<DataExportRequest?>)
