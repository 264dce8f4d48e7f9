/*
 * Defines fixed brand and priority colors, plus one dark and one light set of semantic surface and
 * text colors. The active set travels through the LocalZenColors composition local, which the
 * theme provides. The Zen getters read that local, so callers get the current colors without
 * choosing dark or light themselves.
 */
package com.velralin.app.ui.theme

import androidx.compose.runtime.Composable
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color

val ZenPurplePrimary = Color(0xFF8B5CF6)
val ZenPurpleDark = Color(0xFF7C3AED)
val ZenPurpleLight = Color(0xFFA78BFA)
/**
 * The alpha byte 0x33 is 51 of 255, so this is the primary purple at about 20% opacity.
 */
val ZenPurpleGlow = Color(0x338B5CF6)
val ZenPink = Color(0xFFEC4899)
val ZenBlue = Color(0xFF3B82F6)
val ZenGreen = Color(0xFF10B981)
val ZenAmber = Color(0xFFF59E0B)
val ZenRed = Color(0xFFEF4444)
val ZenPurpleAccent = Color(0xFFA855F7)


/**
 * Priority levels reuse the brand hues, so changing ZenGreen also changes the low-priority color.
 */
val PriorityLowColor = ZenGreen
val PriorityMediumColor = ZenBlue
val PriorityHighColor = ZenAmber
val PriorityUrgentColor = ZenRed

val DarkZenColors = ZenSemanticColors(
    background = Color(0xFF0F0D1B),
    surface = Color(0xFF181528),
    surfaceElevated = Color(0xFF221F36),
    border = Color(0xFF2E2A44),
    textPrimary = Color(0xFFF8FAFC),
    textSecondary = Color(0xFF94A3B8),
    textMuted = Color(0xFF64748B),
    isDark = true
)

val LightZenColors = ZenSemanticColors(
    background = Color(0xFFF8FAFC),
    surface = Color(0xFFFFFFFF),
    surfaceElevated = Color(0xFFF1F5F9),
    border = Color(0xFFE2E8F0),
    textPrimary = Color(0xFF0F172A),
    textSecondary = Color(0xFF475569),
    textMuted = Color(0xFF94A3B8),
    isDark = false
)

/**
 * Code outside any provider falls back to the dark set. Because the local is static, providing a
 * new value recomposes the whole subtree.
 */
val LocalZenColors = staticCompositionLocalOf { DarkZenColors }

// Composable accessors for the current semantic colors
val ZenBackground @Composable get() = LocalZenColors.current.background
val ZenSurface @Composable get() = LocalZenColors.current.surface
val ZenSurfaceElevated @Composable get() = LocalZenColors.current.surfaceElevated
val ZenBorder @Composable get() = LocalZenColors.current.border
val ZenTextPrimary @Composable get() = LocalZenColors.current.textPrimary
val ZenTextSecondary @Composable get() = LocalZenColors.current.textSecondary
val ZenTextMuted @Composable get() = LocalZenColors.current.textMuted
