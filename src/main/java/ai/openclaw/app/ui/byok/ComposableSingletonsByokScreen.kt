/*
 * Holds three fixed composable lambdas as shared values, so a screen can pass the same slot
 * content on every recomposition; none takes parameters.
 */
package ai.openclaw.app.ui.byok

import ai.openclaw.app.ui.mobileTextSecondary
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Suppress("unused")
object ComposableSingletonsByokScreen {
  /**
   * Back arrow tinted with the secondary text color; the auto-mirrored vector flips in
   * right-to-left layouts, and the content description labels it for screen readers.
   */
  internal val backToChatIcon: @Composable () -> Unit = {
    Icon(
      imageVector = Icons.AutoMirrored.Filled.ArrowBack,
      contentDescription = "Back to chat",
      tint = mobileTextSecondary
    )
  }

  /**
   * The box has only a size and no background or content, so it takes up 7 by 7 dp and draws
   * nothing.
   */
  internal val dotBox: @Composable () -> Unit = {
    Box(
      modifier = Modifier.size(7.dp)
    )
  }

  /**
   * Gear icon fixed at 20 dp, with the same secondary tint as the back arrow.
   */
  internal val settingsIcon: @Composable () -> Unit = {
    Icon(
      imageVector = Icons.Default.Settings,
      contentDescription = "Settings",
      modifier = Modifier.size(20.dp),
      tint = mobileTextSecondary
    )
  }
}
