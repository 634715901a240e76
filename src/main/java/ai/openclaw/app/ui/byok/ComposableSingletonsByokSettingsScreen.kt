/*
 * Provides three fixed button labels in the callout style, each typed as a RowScope lambda so it
 * fits a row-shaped content slot such as a Material button's.
 */
package ai.openclaw.app.ui.byok

import ai.openclaw.app.ui.mobileAccent
import ai.openclaw.app.ui.mobileCallout
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import com.termux.R

@Suppress("unused")
object ComposableSingletonsByokSettingsScreen {
  internal val importLabel: @Composable RowScope.() -> Unit = {
    Text(
      text = "Import Azure profile",
      color = mobileAccent,
      style = mobileCallout
    )
  }

  /**
   * Plain white text, unlike the accent color used by the other two labels.
   */
  internal val saveLabel: @Composable RowScope.() -> Unit = {
    Text(
      text = "Save BYOK configuration",
      color = Color.White,
      style = mobileCallout
    )
  }

  /**
   * This text comes from string resources and follows the app's locale; the other two labels are
   * fixed English strings.
   */
  internal val supportLabel: @Composable RowScope.() -> Unit = {
    Text(
      text = stringResource(R.string.openclaw_support_button),
      color = mobileAccent,
      style = mobileCallout
    )
  }
}
