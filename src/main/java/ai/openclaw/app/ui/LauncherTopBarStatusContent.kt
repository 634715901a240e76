/*
 * Renders the inner content of the top-bar status chip: a colored round dot followed by the header
 * status text, with both colors supplied by the caller.
 */
package ai.openclaw.app.ui

import ai.openclaw.ui.adapter.LauncherShellState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.termux.R

@Composable
internal fun LauncherTopBarStatusContent(
  chipDot: Color,
  state: LauncherShellState,
  chipText: Color,
) {
  Row(
    modifier = Modifier.padding(horizontal = 10.dp, vertical = 5.dp),
    horizontalArrangement = Arrangement.spacedBy(6.dp),
    verticalAlignment = Alignment.CenterVertically,
  ) {
    // A 999dp corner radius is larger than any realistic chip size, so the surface is clipped
    // fully round. The 1dp top padding moves the dot slightly below the row's vertical center.
    Surface(
      modifier = Modifier.padding(top = 1.dp),
      shape = RoundedCornerShape(999.dp),
      color = chipDot,
    ) { ComposableSingletonsLauncherShellOverlay.statusDot() }
    val headerStatus = state.headerStatus
    // ifBlank treats an empty header status and a whitespace-only one the same way, showing the
    // setup-required string instead.
    val status = headerStatus.ifBlank { stringResource(R.string.openclaw_status_setup_required) }
    Text(
      text = status,
      color = chipText,
      style = mobileCaption1,
    )
  }
}
