/*
 * Renders one row of a lazy list of boards from the item scope, the row index, a Composer and a
 * change mask. It reads the board at that index from the captured list and shows it with
 * BoardCardItem. Clicking the card navigates through the captured NavController to the KanbanBoard
 * route built for that board. Change tracking decides whether the row can be skipped, and trace
 * events bracket the work while a trace is running.
 */
package com.velralin.app.ui.screens.boards;

import androidx.compose.foundation.lazy.LazyItemScope;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.navigation.NavController;

import com.velralin.app.data.models.Board;
import com.velralin.app.ui.navigation.Screen;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function4;
import kotlin.jvm.internal.Lambda;

public final class BoardsListItemsContent extends Lambda implements Function4 {
    final List items;
    final NavController navController;

    public BoardsListItemsContent(List items, NavController navController) {
        super(4);
        this.items = items;
        this.navController = navController;
    }

    @Override
    public Object invoke(Object scope, Object index, Object composer, Object changed) {
        invoke((LazyItemScope) scope, ((Number) index).intValue(), (Composer) composer, ((Number) changed).intValue());
        return Unit.INSTANCE;
    }

    public final void invoke(LazyItemScope scope, int index, Composer composer, int changed) {
        ComposerKt.sourceInformation(composer, "C148@6730L22:LazyDsl.kt#428nma");
        // Collect which parameters changed since the last composition
        int dirty;
        // If the caller left the scope bits (0xe) unset, the composer is asked, and 4 (changed) or
        // 2 (same) is recorded.
        if ((changed & 0xe) == 0) {
            dirty = (composer.changed(scope) ? 4 : 2) | changed;
        } else {
            dirty = changed;
        }
        // The index gets the same check in bits 0x70, recording 32 if it changed and 16 if not.
        if ((changed & 0x70) == 0) {
            dirty |= composer.changed(index) ? 32 : 16;
        }
        // The row is skipped only when the masked bits equal 146, which holds the unchanged
        // markers 2 and 16, and the composer allows skipping.
        if ((dirty & 0x2db) == 146 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-632812321, dirty, -1,
                        "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:148)");
            }
            // The cast assumes every list element is a Board, and get throws for an index outside
            // the list.
            final Board board = (Board) items.get(index);
            // This start must stay paired with the end call after the card, or the composer's
            // groups fall out of balance.
            composer.startReplaceableGroup(-349745205);
            // The route carries the id and title of the board captured for this row.
            Function0<Unit> onClick = () -> {
                navController.navigate(Screen.KanbanBoard.INSTANCE.createRoute(board.getId(), board.getTitle()));
                return Unit.INSTANCE;
            };
            BoardsListScreenKt.BoardCardItem(board, onClick, composer, 8);
            composer.endReplaceableGroup();
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
    }
}
