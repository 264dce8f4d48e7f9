package com.velralin.app.ui.theme

import androidx.compose.ui.graphics.Color

/**
 * Semantic color palette — one value per role for a theme variant.
 */
@androidx.compose.runtime.Immutable
data class ZenSemanticColors(
    /** Page/app background. */
    val background: Color,
    /** Primary surface. */
    val surface: Color,
    /** Elevated surface. */
    val surfaceElevated: Color,
    /** Borders and dividers. */
    val border: Color,
    /** Primary text. */
    val textPrimary: Color,
    /** Secondary text. */
    val textSecondary: Color,
    /** Muted text. */
    val textMuted: Color,
    /** True when this palette is the dark variant. */
    val isDark: Boolean
)
