/*
 * Draws one bottom-navigation tab as an icon stacked over its label in a centered column, with
 * color and font weight chosen by the active flag. The label string resource is resolved twice:
 * once as the icon's accessibility description and once as the visible text.
 */
package ai.openclaw.app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

@Composable
internal fun BottomTabItemContent(item: BottomTabItem, active: Boolean) {
  Column(
    modifier = Modifier.fillMaxWidth().padding(horizontal = 6.dp, vertical = 7.dp),
    verticalArrangement = Arrangement.spacedBy(2.dp),
    horizontalAlignment = Alignment.CenterHorizontally,
  ) {
    // When the tab is inactive, the icon uses the tertiary tone and the label uses the secondary
    // tone, so the icon fades more than its text. When active, both use the accent color.
    Icon(
      imageVector = item.icon,
      contentDescription = stringResource(item.labelRes),
      tint = if (active) mobileAccent else mobileTextTertiary,
    )
    Text(
      text = stringResource(item.labelRes),
      color = if (active) mobileAccent else mobileTextSecondary,
      style = mobileCaption2.copy(fontWeight = if (active) FontWeight.Bold else FontWeight.Medium),
    )
  }
}
