package ai.openclaw.app.ui

import androidx.compose.ui.graphics.Color

/**
 * The app's palette. LightMobileColors and DarkMobileColors pass these slots by position, in this
 * order: backgrounds and surfaces, text, borders, accent, success, warning, danger, code, chip
 * borders.
 */
class MobileColors(
  val background: Color,
  val backgroundStart: Color,
  val backgroundMid: Color,
  val backgroundEnd: Color,
  val surface: Color,
  val surfaceStrong: Color,
  val cardSurface: Color,
  val text: Color,
  val textSecondary: Color,
  val textTertiary: Color,
  val border: Color,
  val borderStrong: Color,
  val accent: Color,
  val accentSoft: Color,
  val accentBorderStrong: Color,
  val success: Color,
  val successSoft: Color,
  val warning: Color,
  val warningSoft: Color,
  val danger: Color,
  val dangerSoft: Color,
  val codeBg: Color,
  val codeBorder: Color,
  val codeText: Color,
  val codeAccent: Color,
  val chipBorderConnected: Color,
  val chipBorderConnecting: Color,
  val chipBorderWarning: Color,
  val chipBorderError: Color,
)
