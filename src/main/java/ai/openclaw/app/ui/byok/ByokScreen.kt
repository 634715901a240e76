/*
 * Renders the screen as a top bar above a body that shows either the chat view or the settings
 * view, chosen by state.selectedTab. ByokScreen holds no state of its own: every user action goes
 * out through a callback, and the screen changes only when the caller passes in a new ByokUiState.
 * The top bar switches tabs through onSelectTab. headerTone turns the state's header tone into the
 * colors of the status chip.
 */
package ai.openclaw.app.ui.byok

import ai.openclaw.app.ui.mobileAccent
import ai.openclaw.app.ui.mobileAccentSoft
import ai.openclaw.app.ui.mobileBackgroundGradient
import ai.openclaw.app.ui.mobileBorder
import ai.openclaw.app.ui.mobileBorderStrong
import ai.openclaw.app.ui.mobileCaption1
import ai.openclaw.app.ui.mobileCardSurface
import ai.openclaw.app.ui.mobileHeadline
import ai.openclaw.app.ui.mobileText
import ai.openclaw.app.ui.mobileTextSecondary
import ai.openclaw.app.ui.mobileWarning
import ai.openclaw.app.ui.mobileWarningSoft
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

/**
 * Callbacks that default to an empty lambda can be left out, and their actions then do nothing.
 * analyticsEnabled defaults to true, so the settings view shows analytics as on unless the caller
 * says otherwise.
 */
@Composable
fun ByokScreen(
  state: ByokUiState,
  onSelectTab: (ByokTab) -> Unit,
  onProviderChange: (ByokProvider) -> Unit,
  onEndpointChange: (String) -> Unit,
  onResourceChange: (String) -> Unit,
  onApiKeyChange: (String) -> Unit,
  onChatInputChange: (String) -> Unit,
  onImport: () -> Unit,
  onSave: () -> Unit,
  onRefresh: () -> Unit,
  onSend: () -> Unit,
  onOAuthSignIn: (ByokProvider) -> Unit = {},
  onModelChange: (String) -> Unit = {},
  onContactSupport: () -> Unit = {},
  analyticsEnabled: Boolean = true,
  onAnalyticsEnabledChange: (Boolean) -> Unit = {},
) {
  // statusBarsPadding keeps the top bar below the system status bar, while the gradient still
  // fills the whole screen.
  Column(
    modifier =
      Modifier
        .fillMaxSize()
        .background(mobileBackgroundGradient)
        .statusBarsPadding(),
  ) {
    // The back arrow always selects CHAT, whatever tab was shown before SETTINGS.
    ByokTopBar(
      state = state,
      onSettingsClick = { onSelectTab(ByokTab.SETTINGS) },
      onBackClick = { onSelectTab(ByokTab.CHAT) },
    )
    // Each body gets Modifier.weight(1f) from inside this Column, so it takes all the height left
    // under the top bar. A tab value that is neither CHAT nor SETTINGS falls to the else branch
    // and shows only the top bar.
    when (state.selectedTab) {
      ByokTab.CHAT ->
        ByokChatScreen(
          state = state,
          onChatInputChange = onChatInputChange,
          onRefresh = onRefresh,
          onSend = onSend,
          modifier = Modifier.weight(1f),
        )
      ByokTab.SETTINGS ->
        ByokSettingsScreen(
          state = state,
          onProviderChange = onProviderChange,
          onEndpointChange = onEndpointChange,
          onResourceChange = onResourceChange,
          onApiKeyChange = onApiKeyChange,
          onModelChange = onModelChange,
          onImport = onImport,
          onSave = onSave,
          onOAuthSignIn = onOAuthSignIn,
          onContactSupport = onContactSupport,
          analyticsEnabled = analyticsEnabled,
          onAnalyticsEnabledChange = onAnalyticsEnabledChange,
          modifier = Modifier.weight(1f),
        )
      else -> Unit
    }
  }
}

/**
 * Has two layouts. In settings mode it shows a back arrow and a fixed "Settings" title. Otherwise
 * it shows state.title, a status chip and a settings icon.
 */
@Composable
private fun ByokTopBar(
  state: ByokUiState,
  onSettingsClick: () -> Unit,
  onBackClick: () -> Unit,
) {
  val isSettings = state.selectedTab == ByokTab.SETTINGS
  Row(
    modifier =
      Modifier
        .fillMaxWidth()
        .padding(horizontal = 8.dp, vertical = 4.dp),
    horizontalArrangement = Arrangement.Start,
    verticalAlignment = Alignment.CenterVertically,
  ) {
    if (isSettings) {
      IconButton(onClick = onBackClick) {
        Icon(
          imageVector = Icons.AutoMirrored.Filled.ArrowBack,
          contentDescription = "Back",
          tint = mobileText,
          modifier = Modifier.size(20.dp),
        )
      }
    }
    // weight(1f) lets the title fill the free width, which pushes the chip and the settings icon
    // to the right edge. The 12dp start padding applies only in chat mode, where no back button
    // comes before the title.
    Text(
      text = if (isSettings) "Settings" else state.title,
      modifier = Modifier.weight(1f).padding(start = if (isSettings) 0.dp else 12.dp),
      style = mobileHeadline,
      color = mobileText,
    )
    if (!isSettings) {
      // Status chip
      val tone = headerTone(state.headerTone)
      // The 999dp corner radius is larger than the chip's height, so both ends are fully rounded
      // into a pill.
      Surface(
        color = tone.background,
        shape = RoundedCornerShape(999.dp),
        border = BorderStroke(1.dp, tone.border),
      ) {
        Row(
          modifier = Modifier.padding(horizontal = 10.dp, vertical = 6.dp),
          horizontalArrangement = Arrangement.spacedBy(6.dp),
          verticalAlignment = Alignment.CenterVertically,
        ) {
          // A 6dp Box inside a circular Surface draws a dot in the same foreground color as the
          // status text.
          Surface(color = tone.foreground, shape = CircleShape) {
            Box(modifier = Modifier.size(6.dp))
          }
          Text(
            text = state.headerStatus,
            color = tone.foreground,
            fontWeight = FontWeight.SemiBold,
            style = mobileCaption1,
          )
        }
      }
      IconButton(onClick = onSettingsClick) {
        Icon(
          imageVector = Icons.Default.Settings,
          contentDescription = "Settings",
          tint = mobileText,
          modifier = Modifier.size(20.dp),
        )
      }
    }
  }
}

/**
 * READY and RUNNING map to the same accent palette, so the chip shows the difference between them
 * only through the headerStatus text. ATTENTION uses the warning colors, with a border of the
 * warning color at 35% alpha. IDLE uses secondary text on the card surface.
 */
@Composable
private fun headerTone(tone: ByokHeaderTone): HeaderTonePalette =
  when (tone) {
    ByokHeaderTone.READY ->
      HeaderTonePalette(
        foreground = mobileAccent,
        background = mobileAccentSoft,
        border = mobileBorderStrong,
      )
    ByokHeaderTone.RUNNING ->
      HeaderTonePalette(
        foreground = mobileAccent,
        background = mobileAccentSoft,
        border = mobileBorderStrong,
      )
    ByokHeaderTone.ATTENTION ->
      HeaderTonePalette(
        foreground = mobileWarning,
        background = mobileWarningSoft,
        border = mobileWarning.copy(alpha = 0.35f),
      )
    ByokHeaderTone.IDLE ->
      HeaderTonePalette(
        foreground = mobileTextSecondary,
        background = mobileCardSurface,
        border = mobileBorder,
      )
  }
