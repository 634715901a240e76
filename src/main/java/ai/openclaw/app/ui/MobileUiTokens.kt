/*
 * Defines a light and a dark color palette, one font family with eight text styles, and composable
 * getters that read colors from whichever palette is active. LocalMobileColors carries the active
 * palette through composition and falls back to the light set when no ancestor provides one. Each
 * color getter reads LocalMobileColors.current, so it must run inside composition and returns the
 * value from the nearest provider. The text styles are plain values built once, so they stay the
 * same in light and dark themes.
 */
package ai.openclaw.app.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.termux.R

/**
 * The 29 colors are passed by position, so their order must match the MobileColors constructor.
 * Inserting, removing or reordering one entry moves every later color into a different role.
 */
internal val LightMobileColors =
  MobileColors(
    Color(0xFFF6F7FA),
    Color(0xFFFFFFFF),
    Color(0xFFF7F8FA),
    Color(0xFFEFF1F5),
    Color(0xFFF6F7FA),
    Color(0xFFECEEF3),
    Color(0xFFFFFFFF),
    Color(0xFF17181C),
    Color(0xFF5D6472),
    Color(0xFF99A0AE),
    Color(0xFFE5E7EC),
    Color(0xFFD6DAE2),
    Color(0xFF1D5DD8),
    Color(0xFFECF3FF),
    Color(0xFF184DAF),
    Color(0xFF2F8C5A),
    Color(0xFFEEF9F3),
    Color(0xFFC8841A),
    Color(0xFFFFF8EC),
    Color(0xFFD04B4B),
    Color(0xFFFFF2F2),
    Color(0xFF15171B),
    Color(0xFF2B2E35),
    Color(0xFFE8EAEE),
    Color(0xFF3FC97A),
    Color(0xFFCFEBD8),
    Color(0xFFD5E2FA),
    Color(0xFFEED8B8),
    Color(0xFFF3C8C8),
  )

/**
 * Holds the same 29 slots in the same order as the light palette, so a theme switch only works
 * while both lists line up slot for slot.
 */
internal val DarkMobileColors =
  MobileColors(
    Color(0xFF17191D),
    Color(0xFF111317),
    Color(0xFF17191D),
    Color(0xFF1F2227),
    Color(0xFF1A1C20),
    Color(0xFF24262B),
    Color(0xFF1E2024),
    Color(0xFFE4E5EA),
    Color(0xFFA0A6B4),
    Color(0xFF6B7280),
    Color(0xFF2E3038),
    Color(0xFF3A3D46),
    Color(0xFF6EA8FF),
    Color(0xFF1A2A44),
    Color(0xFF5B93E8),
    Color(0xFF5FBB85),
    Color(0xFF152E22),
    Color(0xFFE8A844),
    Color(0xFF2E2212),
    Color(0xFFE87070),
    Color(0xFF2E1616),
    Color(0xFF111317),
    Color(0xFF2B2E35),
    Color(0xFFE8EAEE),
    Color(0xFF3FC97A),
    Color(0xFF1E4A30),
    Color(0xFF1E3358),
    Color(0xFF3E3018),
    Color(0xFF3E1E1E),
  )

/**
 * The palette LocalMobileColors returns when nothing higher in the tree provides one.
 */
internal val DefaultMobileColors = LightMobileColors

/**
 * A static local does not track individual readers: providing a new palette recomposes the whole
 * subtree under the provider. That cost fits a value that changes rarely, such as on a theme
 * switch.
 */
internal val LocalMobileColors = staticCompositionLocalOf { DefaultMobileColors }

/**
 * The styles below use only Medium, SemiBold and Bold, so the Normal face is loaded only when a
 * caller overrides fontWeight to Normal.
 */
private val mobileFontFamily =
  FontFamily(
    Font(R.font.manrope_400_regular, FontWeight.Normal),
    Font(R.font.manrope_500_medium, FontWeight.Medium),
    Font(R.font.manrope_600_semibold, FontWeight.SemiBold),
    Font(R.font.manrope_700_bold, FontWeight.Bold),
  )

/**
 * Negative letter spacing tightens the large sizes. The line height leaves 6 sp of leading here
 * (40 minus 34).
 */
val mobileDisplay =
  TextStyle(
    fontSize = 34.sp,
    fontWeight = FontWeight.Bold,
    fontFamily = mobileFontFamily,
    letterSpacing = (-0.8).sp,
    lineHeight = 40.sp,
  )

val mobileTitle1 =
  TextStyle(
    fontSize = 24.sp,
    fontWeight = FontWeight.SemiBold,
    fontFamily = mobileFontFamily,
    letterSpacing = (-0.5).sp,
    lineHeight = 30.sp,
  )

val mobileTitle2 =
  TextStyle(
    fontSize = 20.sp,
    fontWeight = FontWeight.SemiBold,
    fontFamily = mobileFontFamily,
    letterSpacing = (-0.3).sp,
    lineHeight = 26.sp,
  )

val mobileHeadline =
  TextStyle(
    fontSize = 18.sp,
    fontWeight = FontWeight.SemiBold,
    fontFamily = mobileFontFamily,
    letterSpacing = (-0.1).sp,
    lineHeight = 24.sp,
  )

/**
 * Body and callout set no letterSpacing, so they keep the font's own spacing.
 */
val mobileBody =
  TextStyle(
    fontSize = 15.sp,
    fontWeight = FontWeight.Medium,
    fontFamily = mobileFontFamily,
    lineHeight = 22.sp,
  )

val mobileCallout =
  TextStyle(
    fontSize = 14.sp,
    fontWeight = FontWeight.Medium,
    fontFamily = mobileFontFamily,
    lineHeight = 20.sp,
  )

/**
 * Caption tracking is positive and grows as the size shrinks: 0.2 sp at 12 sp and 0.4 sp at 11 sp,
 * the reverse of the titles.
 */
val mobileCaption1 =
  TextStyle(
    fontSize = 12.sp,
    fontWeight = FontWeight.Medium,
    fontFamily = mobileFontFamily,
    letterSpacing = 0.2.sp,
    lineHeight = 16.sp,
  )

val mobileCaption2 =
  TextStyle(
    fontSize = 11.sp,
    fontWeight = FontWeight.Medium,
    fontFamily = mobileFontFamily,
    letterSpacing = 0.4.sp,
    lineHeight = 14.sp,
  )

val mobileAccent: Color
  @Composable get() = LocalMobileColors.current.accent

val mobileAccentBorderStrong: Color
  @Composable get() = LocalMobileColors.current.accentBorderStrong

val mobileAccentSoft: Color
  @Composable get() = LocalMobileColors.current.accentSoft

val mobileBackground: Color
  @Composable get() = LocalMobileColors.current.background

/**
 * Builds a new Brush on every read. The three colors are spread evenly from the top to the bottom
 * of the drawn area.
 */
val mobileBackgroundGradient: Brush
  @Composable get() =
    Brush.verticalGradient(
      listOf(
        LocalMobileColors.current.backgroundStart,
        LocalMobileColors.current.backgroundMid,
        LocalMobileColors.current.backgroundEnd,
      ),
    )

val mobileBorder: Color
  @Composable get() = LocalMobileColors.current.border

val mobileBorderStrong: Color
  @Composable get() = LocalMobileColors.current.borderStrong

val mobileCardSurface: Color
  @Composable get() = LocalMobileColors.current.cardSurface

/**
 * Each chip state reads its own palette slot, so every theme can set each border separately.
 */
val mobileChipBorderConnected: Color
  @Composable get() = LocalMobileColors.current.chipBorderConnected

val mobileChipBorderConnecting: Color
  @Composable get() = LocalMobileColors.current.chipBorderConnecting

val mobileChipBorderError: Color
  @Composable get() = LocalMobileColors.current.chipBorderError

val mobileChipBorderWarning: Color
  @Composable get() = LocalMobileColors.current.chipBorderWarning

val mobileCodeBg: Color
  @Composable get() = LocalMobileColors.current.codeBg

val mobileCodeBorder: Color
  @Composable get() = LocalMobileColors.current.codeBorder

val mobileCodeText: Color
  @Composable get() = LocalMobileColors.current.codeText

/**
 * Each solid state color (danger, success, warning) has a paired Soft getter that reads a separate
 * slot.
 */
val mobileDanger: Color
  @Composable get() = LocalMobileColors.current.danger

val mobileDangerSoft: Color
  @Composable get() = LocalMobileColors.current.dangerSoft

val mobileSuccess: Color
  @Composable get() = LocalMobileColors.current.success

val mobileSuccessSoft: Color
  @Composable get() = LocalMobileColors.current.successSoft

val mobileSurface: Color
  @Composable get() = LocalMobileColors.current.surface

val mobileText: Color
  @Composable get() = LocalMobileColors.current.text

val mobileTextSecondary: Color
  @Composable get() = LocalMobileColors.current.textSecondary

val mobileTextTertiary: Color
  @Composable get() = LocalMobileColors.current.textTertiary

val mobileWarning: Color
  @Composable get() = LocalMobileColors.current.warning

val mobileWarningSoft: Color
  @Composable get() = LocalMobileColors.current.warningSoft
