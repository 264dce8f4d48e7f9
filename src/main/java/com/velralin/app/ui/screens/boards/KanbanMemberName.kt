/*
 * Shows the name of the User given at construction as small 11 sp text, matching label size.
 */
package com.velralin.app.ui.screens.boards

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp

import com.velralin.app.data.models.User

class KanbanMemberName(private val member: User) {
    @Composable
    operator fun invoke() {
        Text(member.name, fontSize = 11.sp)
    }
}
