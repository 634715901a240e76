/*
 * Shows the sign-in button text for the state's provider, in the mobile callout style and accent
 * color.
 */
package ai.openclaw.app.ui.byok

import ai.openclaw.app.ui.mobileAccent
import ai.openclaw.app.ui.mobileCallout
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Composable
internal fun RowScope.ByokSettingsScreenSignInLabel(state: ByokUiState) {
  // Any provider other than OPENROUTER gets the GitHub wording.
  Text(
    if (state.provider == ByokProvider.OPENROUTER) "Sign in with OpenRouter" else "Sign in with GitHub",
    style = mobileCallout,
    color = mobileAccent,
  )
}
