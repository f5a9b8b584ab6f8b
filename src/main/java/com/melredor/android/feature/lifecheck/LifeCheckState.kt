/*
 * Models the life-check screen as exactly one of three states: loading, an error with a message,
 * or content. Content needs only status and settings; its other fields default to null or empty
 * lists.
 */
package com.melredor.android.feature.lifecheck

/**
 * 画面状態。
 *
 * [Content] は [AliveStatusResponse]、設定、未応答の安否確認 [AliveCheckEventDTO]、
 * 信頼度スコア [LifeConfidenceResponse] に、見守りの [WelfareContactDTO] / [WelfareCheckDTO] を加えたもの。
 */
sealed interface LifeCheckState {
    /**
     * A single shared object that carries no data.
     */
    object Loading : LifeCheckState
    /**
     * Holds only the message, so none of the Content data is kept alongside an error.
     */
    data class Error(val message: String) : LifeCheckState
    /** @param checkIn 直近の応答結果。まだ応答していなければ null。 */
    data class Content(
        val status: AliveStatusResponse,
        val settings: LifeCheckSettingsDTO,
        val pendingCheck: AliveCheckEventDTO? = null,
        val confidence: LifeConfidenceResponse? = null,
        val welfareContacts: List<WelfareContactDTO> = emptyList(),
        val welfareChecks: List<WelfareCheckDTO> = emptyList(),
        val notice: String? = null,
        val checkIn: CheckInOutcome? = null,
    ) : LifeCheckState
}
