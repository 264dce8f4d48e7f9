/*
 * Supplies the body of the create-board dialog's confirm button as a composable lambda that takes
 * a Composer and a change mask. It captures the view model and three shared mutable states: the
 * title text, the description text and the dialog's visibility flag. Pressing the button creates a
 * board only when the title is not blank. It trims both fields first, then clears them and hides
 * the dialog.
 */
package com.velralin.app.ui.screens.boards;

import androidx.compose.material3.ButtonDefaults;
import androidx.compose.material3.ButtonKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;

import com.velralin.app.ui.viewmodel.BoardsViewModel;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.text.StringsKt;

final class BoardsListCreateDialogConfirm implements Function2 {
    final BoardsViewModel boardsViewModel;
    final MutableState<String> newBoardTitle;
    final MutableState<String> newBoardDesc;
    final MutableState<Boolean> showCreateDialog;

    BoardsListCreateDialogConfirm(BoardsViewModel boardsViewModel, MutableState<String> newBoardTitle,
            MutableState<String> newBoardDesc, MutableState<Boolean> showCreateDialog) {
        this.boardsViewModel = boardsViewModel;
        this.newBoardTitle = newBoardTitle;
        this.newBoardDesc = newBoardDesc;
        this.showCreateDialog = showCreateDialog;
    }

    @Override
    public Object invoke(Object composer, Object changed) {
        invoke((Composer) composer, ((Number) changed).intValue());
        return Unit.INSTANCE;
    }

    public final void invoke(Composer composer, int changed) {
        // When the mask reports no new input and the composer allows skipping, the earlier output
        // is kept and the button is not rebuilt.
        if ((changed & 0xb) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            Function0<Unit> onClick = () -> {
                // A blank title, such as three spaces, makes the click do nothing, so the dialog
                // stays open with its text intact.
                if (!StringsKt.isBlank(newBoardTitle.getValue())) {
                    // Trimming here means a title typed as "  Ideas  " is stored as "Ideas".
                    String title = StringsKt.trim(newBoardTitle.getValue()).toString();
                    String desc = StringsKt.trim(newBoardDesc.getValue()).toString();
                    // An empty description is stored as null
                    boardsViewModel.createBoard(title, desc.length() == 0 ? null : desc, "#8B5CF6");
                    // The fields are cleared only after createBoard returns, so a reopened dialog
                    // starts empty.
                    newBoardTitle.setValue("");
                    newBoardDesc.setValue("");
                    showCreateDialog.setValue(false);
                }
                return Unit.INSTANCE;
            };
            // Java cannot call the Color-taking overload (its name is mangled); the default colours
            // already fill the container with the theme's primary, ZenPurplePrimary.
            ButtonKt.Button(onClick, null, false, null,
                    ButtonDefaults.INSTANCE.buttonColors(composer, ButtonDefaults.$stable),
                    null, null, null, null,
                    BoardsListSingletons.INSTANCE.getCreateLabel$app_release(), composer, 805306368,
                    494);
        }
    }
}
