/*
 * Bundles the foreground, background and border colors of one header tone.
 */
package ai.openclaw.app.ui.byok

import androidx.compose.ui.graphics.Color

internal data class HeaderTonePalette(
    val foreground: Color,
    val background: Color,
    val border: Color,
)
