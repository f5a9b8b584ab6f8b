package com.melredor.android.ui.wishes

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.feature.wishes.WishType
import com.melredor.android.feature.wishes.WishesViewModel
import com.melredor.android.ui.design.MelreDorButton
import com.melredor.android.ui.design.MelreDorField
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorTone
import kotlinx.coroutines.launch

/**
 * 愿望填写内容：标题、内容、提示条与保存按钮。
 */
@Composable
private fun ColumnScope.WishesFormContent(
    types: List<WishType>,
    busy: Boolean,
    viewModel: WishesViewModel,
    title: MutableState<String>,
    content: MutableState<String>,
    typeIndex: androidx.compose.runtime.MutableIntState,
    scope: kotlinx.coroutines.CoroutineScope,
) {
    // 写下标题
    MelreDorField(
        label = stringResource(R.string.wishes_title_label),
        value = title.value,
        onValueChange = { title.value = it },
        singleLine = true,
    )
    // 写下愿望正文，占位文字随所选类型变化
    MelreDorField(
        label = stringResource(R.string.wishes_content_label),
        value = content.value,
        onValueChange = { content.value = it },
        placeholder = types[typeIndex.intValue].guidingPlaceholder,
    )
    // 密封提示条
    MelreDorNote(
        body = stringResource(R.string.wishes_sealed_notice),
        tone = MelreDorTone.Blue,
    )
    // 保存；忙碌中或标题为空时不可用
    MelreDorButton(
        label = stringResource(R.string.wishes_save),
        enabled = !busy && title.value.isNotBlank(),
        onClick = {
            scope.launch {
                // The type is read when the coroutine runs, so it follows the type selected at
                // save time. typeIndex must be a valid index into a non-empty types list, or the
                // lookup throws.
                viewModel.addWish(
                    type = types[typeIndex.intValue],
                    title = title.value,
                    content = content.value,
                )
                // The fields are cleared only after addWish returns normally. If it throws, the
                // typed title and content stay for another attempt.
                title.value = ""
                content.value = ""
            }
        },
    )
}
