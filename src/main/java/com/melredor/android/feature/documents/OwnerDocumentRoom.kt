package com.melredor.android.feature.documents

// 소유자 문서 방에서 쓰는 고정 문자열과 코멘트 판별 함수.
object OwnerDocumentRoom {
    /**
     * isOwn compares authorRole to this with exact, case-sensitive equality.
     */
    const val ROLE_OWNER = "OWNER"
    const val DECISION_APPROVED = "APPROVED"
    const val DECISION_CHANGES_REQUESTED = "CHANGES_REQUESTED"

    /**
     * The only two decision values, approved first.
     */
    val DECISIONS = listOf(DECISION_APPROVED, DECISION_CHANGES_REQUESTED)

    // withdrawnAt이 있으면 철회된 코멘트다.
    fun isWithdrawn(comment: OwnerRoomCommentResponse) = comment.withdrawnAt != null

    // 작성자 역할이 OWNER인 코멘트인지 판별한다.
    fun isOwn(comment: OwnerRoomCommentResponse) = comment.authorRole == ROLE_OWNER
}
