/*
 * Applies the app theme. It picks the dark or light semantic colors and the matching Material
 * color scheme, provides the first through LocalZenColors and the second through MaterialTheme,
 * and tints the system bars to match. darkTheme defaults to true, so callers get the dark look
 * unless they opt out.
 */
package com.velralin.app.ui.theme

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.SideEffect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalView
import androidx.core.view.WindowCompat

/**
 * These colors repeat the DarkZenColors hex values rather than referencing them, so a change to
 * one set must be copied to the other.
 */
private val DarkColorScheme = darkColorScheme(
    primary = ZenPurplePrimary,
    onPrimary = Color(0xFFF8FAFC),
    primaryContainer = ZenPurpleDark,
    onPrimaryContainer = Color(0xFFF8FAFC),
    secondary = ZenPink,
    onSecondary = Color(0xFFF8FAFC),
    background = Color(0xFF0F0D1B),
    onBackground = Color(0xFFF8FAFC),
    surface = Color(0xFF181528),
    onSurface = Color(0xFFF8FAFC),
    surfaceVariant = Color(0xFF221F36),
    onSurfaceVariant = Color(0xFF94A3B8),
    outline = Color(0xFF2E2A44)
)

private val LightColorScheme = lightColorScheme(
    primary = ZenPurplePrimary,
    onPrimary = Color.White,
    primaryContainer = Color(0xFFEDE9FE),
    onPrimaryContainer = ZenPurpleDark,
    secondary = ZenPink,
    onSecondary = Color.White,
    background = Color(0xFFF8FAFC),
    onBackground = Color(0xFF0F172A),
    surface = Color(0xFFFFFFFF),
    onSurface = Color(0xFF0F172A),
    surfaceVariant = Color(0xFFF1F5F9),
    onSurfaceVariant = Color(0xFF475569),
    outline = Color(0xFFE2E8F0)
)

/**
 * Unwraps ContextWrapper layers until an Activity appears, and returns null when the chain ends
 * without one.
 */
private fun findActivity(context: Context): Activity? {
    var ctx = context
    while (ctx is ContextWrapper) {
        if (ctx is Activity) return ctx
        ctx = ctx.baseContext
    }
    return null
}

@Composable
fun VelraLinTheme(
    darkTheme: Boolean = true,
    content: @Composable () -> Unit
) {
    val colors = if (darkTheme) DarkZenColors else LightZenColors
    val colorScheme = if (darkTheme) DarkColorScheme else LightColorScheme

    val view = LocalView.current
    // Preview rendering has no real window, so bar styling is skipped there.
    if (!view.isInEditMode) {
        // Runs after every successful composition, so the bar colors follow changes to darkTheme.
        SideEffect {
            findActivity(view.context)?.window?.let { window ->
                try {
                    window.statusBarColor = colors.background.toArgb()
                    window.navigationBarColor = colors.background.toArgb()
                    val insetsController = WindowCompat.getInsetsController(window, view)
                    // A light bar appearance gives dark icons, which the light background needs to
                    // stay readable.
                    insetsController.isAppearanceLightStatusBars = !darkTheme
                    insetsController.isAppearanceLightNavigationBars = !darkTheme
                } catch (e: Exception) {
                    // Ignored
                }
            }
        }
    }

    // The provider wraps MaterialTheme, so content sees both color systems.
    CompositionLocalProvider(LocalZenColors provides colors) {
        MaterialTheme(
            colorScheme = colorScheme,
            typography = Typography,
            content = content
        )
    }
}
