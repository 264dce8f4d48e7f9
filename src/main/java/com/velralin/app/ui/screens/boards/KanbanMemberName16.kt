package com.velralin.app.ui.screens.boards

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp

import com.velralin.app.data.models.User

/**
 * Same rendering as KanbanMemberName12: the name at 11sp, not 16sp.
 */
class KanbanMemberName16(private val member: User) {
    @Composable
    operator fun invoke() {
        Text(member.name, fontSize = 11.sp)
    }
}
