package com.melredor.android.ui.design

import androidx.compose.ui.graphics.Color

/**
 * 应用调色板。
 *
 * token 命名按"语义角色"不按"具体色"。
 */
data class MelreDorColors(
    // 品牌色
    val brandDeep: Color,
    val brandTeal: Color,
    val brandMint: Color,
    // 表面 / 文字
    val canvas: Color,
    val surface: Color,
    val ink: Color,
    val muted: Color,
    // 强调 / 状态
    val accent: Color,
    val fieldBorder: Color,
    val error: Color,
    val sealedSurface: Color,
    val sealedInk: Color,
    // 品牌色上的文字
    val onBrand: Color,
    // 别名层
    val text: Color,
    val faint: Color,
    val faintText: Color,
    val border: Color,
    val borderStrong: Color,
    val track: Color,
    val tint: Color,
    val tintDeep: Color,
    val subtle: Color,
    // 状态色
    val toneSuccess: Color,
    val toneSuccessTint: Color,
    val toneWarning: Color,
    val toneWarningTint: Color,
    val toneDanger: Color,
    val toneDangerTint: Color,
    // 次级色调
    val toneRed: Color,
    val toneRedTint: Color,
    val tonePurple: Color,
    val tonePurpleTint: Color,
    val toneTeal: Color,
    val toneTealTint: Color,
    val toneGold: Color,
    val toneGoldTint: Color,
    // 状态文字色
    val toneWarningText: Color,
    val toneRedText: Color,
    // 顶部渐变
    val headerTop: Color,
    val headerBottom: Color,
    // 顶部文字字色
    val onHeader: Color,
    val onHeaderMuted: Color,
)
