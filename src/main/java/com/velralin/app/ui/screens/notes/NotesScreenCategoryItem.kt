/*
 * Draws the filter chip for the category at a lazy-list index, and marks it selected when its id
 * equals the shared selectedCategoryId state.
 */
package com.velralin.app.ui.screens.notes

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.FilterChip
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

import com.velralin.app.data.models.NoteCategory

internal class NotesScreenCategoryItem (
    private val items: List<NoteCategory>,
    private val selectedCategoryId: MutableState<Long?>,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        val category = items[index]
        val isSelected = category.id == selectedCategoryId.value
        FilterChip(
            selected = isSelected,
            onClick = remember(category) { NotesScreenCategoryClick(category, selectedCategoryId) },
            label = NotesScreenCategoryLabel(category),
        )
    }
}
