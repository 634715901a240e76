/*
 * Applies the app theme by choosing a light or dark palette, coloring the hosting activity's
 * system bars and exposing the palette in two forms: raw through LocalMobileColors, and as a
 * Material 3 color scheme with matching typography. Content can read from either.
 */
package ai.openclaw.app.ui

import android.app.Activity
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Typography
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.SideEffect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import androidx.core.view.WindowCompat

@Composable
fun OpenClawTheme(darkTheme: Boolean = false, content: @Composable () -> Unit) {
  val colors = if (darkTheme) DarkMobileColors else LightMobileColors
  val context = LocalContext.current
  val view = LocalView.current

  // Layout previews run in edit mode and may have no Activity, and only an Activity has a window
  // whose bars can be changed, so both cases skip this step.
  if (!view.isInEditMode && context is Activity) {
    // SideEffect runs after each successful composition, so the bar colors follow any change of
    // darkTheme.
    SideEffect {
      val window = context.window
      window.statusBarColor = Color.Transparent.toArgb()
      window.navigationBarColor = colors.background.toArgb()
      WindowCompat.getInsetsController(window, window.decorView).apply {
        // True asks for dark status bar icons on a light backdrop, so this happens only when the
        // theme is light.
        isAppearanceLightStatusBars = !darkTheme
      }
    }
  }

  CompositionLocalProvider(LocalMobileColors provides colors) {
    MaterialTheme(
      colorScheme = colors.toColorScheme(),
      typography =
        Typography(
          displayLarge = mobileDisplay,
          headlineLarge = mobileTitle1,
          headlineMedium = mobileTitle2,
          headlineSmall = mobileHeadline,
          titleMedium = mobileHeadline,
          bodyLarge = mobileBody,
          bodyMedium = mobileBody,
          labelLarge = mobileCallout,
          labelMedium = mobileCaption1,
          labelSmall = mobileCaption2,
        ),
      content = content,
    )
  }
}

/**
 * Builds the scheme with lightColorScheme for both palettes, so any Material role not set here
 * keeps that function's default.
 */
private fun MobileColors.toColorScheme(): ColorScheme =
  lightColorScheme(
    primary = accent,
    onPrimary = cardSurface,
    primaryContainer = accentSoft,
    onPrimaryContainer = text,
    secondary = accent,
    onSecondary = cardSurface,
    secondaryContainer = accentSoft,
    onSecondaryContainer = text,
    tertiary = success,
    onTertiary = cardSurface,
    tertiaryContainer = successSoft,
    onTertiaryContainer = text,
    background = background,
    onBackground = text,
    surface = surface,
    onSurface = text,
    surfaceVariant = surfaceStrong,
    onSurfaceVariant = textSecondary,
    error = danger,
    onError = cardSurface,
    errorContainer = dangerSoft,
    onErrorContainer = text,
    outline = border,
    outlineVariant = borderStrong,
  )
