/*
 * Draws a person icon for a board's members, with a count badge only when the board has more than
 * one member. The board is fixed at construction and read again on each composition, so the badge
 * follows the member list of that same object.
 */
package com.velralin.app.ui.screens.boards

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Person
import androidx.compose.material3.Badge
import androidx.compose.material3.BadgedBox
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp

import com.velralin.app.data.models.Board
import com.velralin.app.ui.theme.ZenPurplePrimary

class KanbanBadgedBox(private val currentBoard: Board?) {
    @Composable
    operator fun invoke() {
        BadgedBox(
            badge = {
                // A board without member data counts as a single member, which shows no badge
                val size = currentBoard?.allMembers?.size ?: 1
                if (size > 1) {
                    Badge(containerColor = ZenPurplePrimary, contentColor = Color.White) { Text(size.toString(), fontSize = 9.sp) }
                }
            },
            content = {
                Icon(Icons.Default.Person, contentDescription = "Members")
            }
        )
    }
}
