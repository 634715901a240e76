/*
 * Draws the launcher's whole Compose shell from one LauncherShellState: a top bar with a status
 * chip, a middle area, and a row of three bottom tabs. The middle area is either an empty spacer,
 * which lets the WebView underneath show through, or a scrolling column. That column stacks
 * whichever setup cards are flagged, then the active tab's pane. Every button hands a small action
 * object built from the same LauncherShellCallbacks, so input flows out through callbacks and new
 * state flows back in as the next call. ShellCard, CardHeading, ValueLine and ShellButton give
 * every card and pane one look.
 */
package ai.openclaw.app.ui

import ai.openclaw.ui.adapter.LauncherShellCallbacks
import ai.openclaw.ui.adapter.LauncherShellState
import ai.openclaw.ui.adapter.LauncherShellTab
import ai.openclaw.ui.adapter.LauncherShellTone
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.termux.R

/**
 * One bottom tab: the tab it selects, the string used for its label and icon description, and its
 * icon.
 */
internal class BottomTabItem(val tab: LauncherShellTab, val labelRes: Int, val icon: ImageVector)

/**
 * Tab order on screen: Connect, Chat, Settings.
 */
private val bottomTabItems =
  listOf(
    BottomTabItem(LauncherShellTab.CONNECT, R.string.openclaw_tab_connect, Icons.Default.Home),
    BottomTabItem(LauncherShellTab.CHAT, R.string.openclaw_tab_chat, Icons.AutoMirrored.Filled.Send),
    BottomTabItem(LauncherShellTab.SETTINGS, R.string.openclaw_tab_settings, Icons.Default.Settings),
  )

/**
 * Stateless: everything drawn comes from state, and every control goes out through callbacks by
 * way of the action classes beside this file. The setup cards (onboarding, access, deployment) sit
 * above the active tab's pane while their flags are set.
 */
@Composable
fun LauncherShellOverlay(state: LauncherShellState, callbacks: LauncherShellCallbacks) {
  // Once the control page has loaded, the Chat tab paints nothing between the top bar and the
  // bottom tabs, so the activity's WebView beneath this view shows there.
  val controlPageShown = state.activeTab == LauncherShellTab.CHAT && state.gatewayReady && state.controlPageLoaded
  /**
   * The root fills the screen. It uses the gradient behind cards and panes, but turns fully
   * transparent once the control page is showing, so nothing here covers the WebView.
   */
  Column(
    modifier =
      Modifier
        .fillMaxSize()
        .background(if (controlPageShown) SolidColor(Color.Transparent) else mobileBackgroundGradient),
  ) {
    // The top bar sits on the card surface when the page shows through, and is clear over the
    // gradient otherwise. statusBarsPadding keeps its content below the system status bar in both
    // cases.
    Box(Modifier.background(if (controlPageShown) mobileCardSurface else Color.Transparent).statusBarsPadding()) {
      LauncherTopBar(state)
    }
    // In this branch the weighted spacer takes all the height between the top bar and the tabs.
    // This keeps the tabs at the bottom and leaves the middle empty and clickable through to the
    // WebView.
    if (controlPageShown) {
      Spacer(Modifier.weight(1f))
    } else Column(
      modifier =
        Modifier
          .weight(1f)
          .verticalScroll(rememberScrollState())
          .padding(horizontal = 16.dp),
      verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
      // Each flag is checked on its own, so any mix of the three setup cards can stack. They
      // always appear in this order, above the pane.
      if (state.onboardingVisible) OnboardingCard(callbacks)
      if (state.accessChoiceVisible) AccessChoiceCard(callbacks)
      if (state.deploymentChoiceVisible) DeploymentChoiceCard(callbacks)
      // Exactly one pane is drawn, chosen by activeTab. A tab switch swaps only this part of the
      // column.
      when (state.activeTab) {
        LauncherShellTab.CONNECT -> ConnectPane(state, callbacks)
        LauncherShellTab.CHAT -> ChatPane(state, callbacks)
        LauncherShellTab.SETTINGS -> SettingsPane(state, callbacks)
      }
      // Always the last child of the scrolling column, after whichever pane is shown.
      ComposableSingletonsLauncherShellOverlay.paneBottomSpace()
    }
    // The bottom tabs sit outside the scroll and outside the if/else, so they stay visible on
    // every tab, including while the control page shows.
    LauncherBottomTabs(state.activeTab, LauncherShellTabSelect(callbacks))
  }
}

/**
 * Maps headerTone to four chip colours, then lays out the title on the left and the status chip on
 * the right.
 */
@Composable
private fun LauncherTopBar(state: LauncherShellState) {
  // The amber warning colour is too light for small text, so WARNING keeps the text in the main
  // text colour and shows its tone through the dot, fill and border.
  val chipDot: Color
  // Declared without values and assigned once in each branch below; every branch must set all four
  // for them to compile.
  val chipText: Color
  val chipFill: Color
  val chipBorder: Color
  // Each tone has its own branch. A new LauncherShellTone value needs a branch here that sets dot,
  // text, fill and border.
  when (state.headerTone) {
    LauncherShellTone.READY -> {
      chipDot = mobileSuccess
      chipText = mobileSuccess
      chipFill = mobileSuccessSoft
      chipBorder = mobileChipBorderConnected
    }
    LauncherShellTone.CONNECTING -> {
      chipDot = mobileAccent
      chipText = mobileAccent
      chipFill = mobileAccentSoft
      chipBorder = mobileChipBorderConnecting
    }
    LauncherShellTone.WARNING -> {
      chipDot = mobileWarning
      chipText = mobileText
      chipFill = mobileWarningSoft
      chipBorder = mobileChipBorderWarning
    }
    LauncherShellTone.ERROR -> {
      chipDot = mobileDanger
      chipText = mobileDanger
      chipFill = mobileDangerSoft
      chipBorder = mobileChipBorderError
    }
    // OFFLINE uses neutral greys on the plain card surface and border, with no tinted fill.
    LauncherShellTone.OFFLINE -> {
      chipDot = mobileTextTertiary
      chipText = mobileTextSecondary
      chipFill = mobileCardSurface
      chipBorder = mobileBorder
    }
  }
  // The title's weight takes all the width left over. The chip keeps its natural width at the end
  // of the row.
  Row(
    modifier = Modifier.fillMaxWidth().padding(horizontal = 20.dp, vertical = 12.dp),
    horizontalArrangement = Arrangement.spacedBy(12.dp),
    verticalAlignment = Alignment.CenterVertically,
  ) {
    Text(
      text = stringResource(R.string.openclaw_shell_title),
      modifier = Modifier.weight(1f),
      style = mobileTitle2,
      color = mobileText,
    )
    // The 999 dp corner radius is larger than half of any chip height, so the chip always draws as
    // a pill.
    Surface(
      shape = RoundedCornerShape(999.dp),
      color = chipFill,
      border = BorderStroke(1.dp, chipBorder),
    ) {
      // Receives the dot and text colours picked above, plus the state it reads the chip's content
      // from.
      LauncherTopBarStatusContent(chipDot, state, chipText)
    }
  }
}

/**
 * Shows the heading, three fixed step lines, and one primary start button that calls onStartSetup.
 */
@Composable
private fun OnboardingCard(callbacks: LauncherShellCallbacks) {
  ShellCard {
    CardHeading(
      step = stringResource(R.string.openclaw_onboarding_step),
      title = stringResource(R.string.openclaw_onboarding_title),
      body = stringResource(R.string.openclaw_onboarding_body),
    )
    Text(stringResource(R.string.openclaw_onboarding_step_one), style = mobileCallout, color = mobileText)
    Text(stringResource(R.string.openclaw_onboarding_step_two), style = mobileCallout, color = mobileText)
    Text(stringResource(R.string.openclaw_onboarding_step_three), style = mobileCallout, color = mobileText)
    ShellButton(stringResource(R.string.openclaw_onboarding_start), primary = true) { callbacks.onStartSetup() }
  }
}

@Composable
private fun AccessChoiceCard(callbacks: LauncherShellCallbacks) {
  ShellCard {
    CardHeading(
      step = stringResource(R.string.openclaw_access_step),
      title = stringResource(R.string.openclaw_access_title),
      body = stringResource(R.string.openclaw_access_body),
    )
    // Stripe is the only primary, filled button in this card. The other three are outlined.
    ShellButton(stringResource(R.string.openclaw_access_stripe), primary = true, onClick = AccessChoiceOpenCheckout(callbacks))
    // Both the crypto button and the Telegram button below call callbacks.onOpenCheckout, through
    // the classes of the same name.
    ShellButton(stringResource(R.string.openclaw_access_crypto), onClick = AccessChoiceOpenCheckoutCrypto(callbacks))
    ShellButton(stringResource(R.string.openclaw_access_telegram), onClick = AccessChoiceOpenCheckoutTelegram(callbacks))
    ShellButton(stringResource(R.string.openclaw_access_byok), onClick = AccessChoiceOpenByok(callbacks))
  }
}

/**
 * Offers three deployment choices, each a whole-card tappable option rather than a ShellButton.
 */
@Composable
private fun DeploymentChoiceCard(callbacks: LauncherShellCallbacks) {
  ShellCard {
    CardHeading(
      step = stringResource(R.string.openclaw_deployment_step),
      title = stringResource(R.string.openclaw_deployment_title),
      body = stringResource(R.string.openclaw_deployment_body),
    )
    DeploymentOption(
      label = stringResource(R.string.openclaw_deployment_hermes_button),
      description = stringResource(R.string.openclaw_deployment_hermes_description),
      onClick = DeploymentChoiceHermes(callbacks),
    )
    DeploymentOption(
      label = stringResource(R.string.openclaw_deployment_openclaw_button),
      description = stringResource(R.string.openclaw_deployment_openclaw_description),
      onClick = DeploymentChoiceOpenClaw(callbacks),
    )
    DeploymentOption(
      label = stringResource(R.string.openclaw_deployment_byok_button),
      description = stringResource(R.string.openclaw_deployment_byok_description),
      onClick = DeploymentChoiceByok(callbacks),
    )
  }
}

@Composable
private fun DeploymentOption(label: String, description: String, onClick: () -> Unit) {
  // Because onClick is passed to the Surface, the entire option, label and description included,
  // is the click target.
  Surface(
    onClick = onClick,
    modifier = Modifier.fillMaxWidth(),
    shape = RoundedCornerShape(18.dp),
    color = mobileCardSurface,
    border = BorderStroke(1.dp, mobileBorderStrong),
  ) {
    Column(
      modifier = Modifier.padding(horizontal = 16.dp, vertical = 12.dp),
      verticalArrangement = Arrangement.spacedBy(4.dp),
    ) {
      // The label is semibold in the accent colour; the smaller secondary-coloured line below
      // describes the choice.
      Text(text = label, style = mobileCallout.copy(fontWeight = FontWeight.SemiBold), color = mobileAccent)
      Text(text = description, style = mobileCaption1, color = mobileTextSecondary)
    }
  }
}

/**
 * Draws the status card only while statusVisible is set. The control message is skipped when it is
 * empty or only whitespace. The keep card and the mode, runtime and endpoint lines are always
 * shown.
 */
@Composable
private fun ConnectPane(state: LauncherShellState, callbacks: LauncherShellCallbacks) {
  if (state.statusVisible) StatusCard(state, callbacks)
  if (state.controlMessage.isNotBlank()) {
    Text(text = state.controlMessage, style = mobileCallout, color = mobileTextSecondary)
  }
  ShellCard {
    Text(stringResource(R.string.openclaw_keep_title), style = mobileHeadline, color = mobileText)
    Text(state.keepBody, style = mobileCallout, color = mobileTextSecondary)
  }
  ShellCard {
    ValueLine(stringResource(R.string.openclaw_mode_label), state.modeValue)
    ValueLine(stringResource(R.string.openclaw_runtime_label), state.runtimeValue)
    ValueLine(stringResource(R.string.openclaw_endpoint_label), state.endpointValue)
  }
}

/**
 * Shows stage, title and detail, then a progress row, then up to three action buttons.
 */
@Composable
private fun StatusCard(state: LauncherShellState, callbacks: LauncherShellCallbacks) {
  ShellCard {
    Text(state.statusStage, style = mobileCaption1.copy(fontWeight = FontWeight.SemiBold), color = mobileAccent)
    Text(state.statusTitle, style = mobileHeadline, color = mobileText)
    Text(state.statusDetail, style = mobileCallout, color = mobileTextSecondary)
    Row(
      modifier = Modifier.fillMaxWidth(),
      horizontalArrangement = Arrangement.spacedBy(10.dp),
      verticalAlignment = Alignment.CenterVertically,
    ) {
      // Indeterminate while the stage gives no measurable progress; otherwise progressValue,
      // clamped by StatusCardProgress.
      if (state.progressIndeterminate) {
        LinearProgressIndicator(modifier = Modifier.weight(1f), color = mobileAccent, trackColor = mobileAccentSoft)
      } else {
        LinearProgressIndicator(
          progress = StatusCardProgress(state),
          modifier = Modifier.weight(1f),
          color = mobileAccent,
          trackColor = mobileAccentSoft,
        )
      }
      // The percent text is drawn in both branches, so it also shows beside an indeterminate bar.
      Text(state.progressPercent, style = mobileCaption1, color = mobileTextSecondary)
    }
    // The three button flags are independent, so retry, open control and terminal can all show at
    // once. Retry and open control are both primary.
    if (state.retryVisible) {
      ShellButton(stringResource(R.string.openclaw_retry), primary = true, onClick = StatusCardRetry(callbacks))
    }
    if (state.openControlVisible) {
      ShellButton(stringResource(R.string.openclaw_open_control), primary = true, onClick = StatusCardOpenControl(callbacks))
    }
    if (state.terminalVisible) {
      ShellButton(stringResource(R.string.openclaw_open_terminal), onClick = StatusCardOpenTerminal(callbacks))
    }
  }
}

/**
 * Until the gateway is ready the pane only waits and points back to Connect; once it is ready it
 * shows the control message (loading, or the load's error) until the control page has loaded.
 */
@Composable
private fun ChatPane(state: LauncherShellState, callbacks: LauncherShellCallbacks) {
  ShellCard {
    if (!state.gatewayReady) {
      Text(stringResource(R.string.openclaw_control_waiting_title), style = mobileHeadline, color = mobileText)
      Text(stringResource(R.string.openclaw_control_waiting_body), style = mobileCallout, color = mobileTextSecondary)
      ShellButton(stringResource(R.string.openclaw_go_to_connect), primary = true, onClick = ChatPaneOpenConnect(callbacks))
    } else {
      Text(state.controlMessage, style = mobileCallout, color = mobileText)
    }
  }
}

/**
 * The intro Surface matches ShellCard's shape, colour and border but skips its padded Column. Any
 * padding and spacing for settingsIntro must come from that content itself.
 */
@Composable
private fun SettingsPane(state: LauncherShellState, callbacks: LauncherShellCallbacks) {
  Surface(
    modifier = Modifier.fillMaxWidth(),
    shape = RoundedCornerShape(24.dp),
    color = mobileCardSurface,
    border = BorderStroke(1.dp, mobileBorder),
    content = ComposableSingletonsLauncherShellOverlay.settingsIntro,
  )
  ShellCard {
    ValueLine(stringResource(R.string.openclaw_settings_mode_title), state.settingsMode)
    ValueLine(stringResource(R.string.openclaw_endpoint_label), state.settingsEndpoint)
    ShellButton(
      stringResource(R.string.openclaw_settings_change_deployment_button),
      primary = true,
      onClick = SettingsPaneChangeDeployment(callbacks),
    )
    // This button uses the same label as the BYOK button in the access card but a different action
    // class, SettingsPaneOpenByok.
    ShellButton(stringResource(R.string.openclaw_access_byok), onClick = SettingsPaneOpenByok(callbacks))
    ShellButton(stringResource(R.string.openclaw_open_settings), onClick = SettingsPaneOpenSettings(callbacks))
    ShellButton(stringResource(R.string.openclaw_open_help), onClick = SettingsPaneOpenHelp(callbacks))
    // The terminal button appears only when settingsTerminalVisible is set. It is checked
    // separately from the status card's terminalVisible.
    if (state.settingsTerminalVisible) {
      ShellButton(stringResource(R.string.openclaw_open_terminal), onClick = SettingsPaneOpenTerminal(callbacks))
    }
  }
}

/**
 * Draws one tappable cell per entry in bottomTabItems. Selecting a cell reports its tab through
 * onSelect.
 */
@Composable
private fun LauncherBottomTabs(activeTab: LauncherShellTab, onSelect: (LauncherShellTab) -> Unit) {
  Surface(
    modifier = Modifier.fillMaxWidth(),
    color = mobileCardSurface,
    border = BorderStroke(1.dp, mobileBorder),
  ) {
    // navigationBarsPadding lifts the row above the system navigation bar, while the surface
    // colour still extends behind it.
    Row(
      modifier = Modifier.fillMaxWidth().navigationBarsPadding().padding(horizontal = 8.dp),
      verticalAlignment = Alignment.CenterVertically,
    ) {
      // Every cell gets weight 1f, so with the three items each cell takes one third of the row's
      // width. The active tab is marked by the soft accent fill.
      bottomTabItems.forEach { item ->
        Surface(
          onClick = BottomTabSelectAction(onSelect, item),
          modifier = Modifier.weight(1f),
          shape = RoundedCornerShape(14.dp),
          color = if (activeTab == item.tab) mobileAccentSoft else mobileCardSurface,
        ) {
          BottomTabItemContent(item, activeTab == item.tab)
        }
      }
    }
  }
}

/**
 * Shared container for every card: 24 dp corners, a 1 dp border and 20 dp inner padding. Children
 * are spaced 10 dp apart and aligned to the start. Content runs in ColumnScope, so callers can use
 * column modifiers such as weight.
 */
@Composable
private fun ShellCard(content: @Composable ColumnScope.() -> Unit) {
  Surface(
    modifier = Modifier.fillMaxWidth(),
    shape = RoundedCornerShape(24.dp),
    color = mobileCardSurface,
    border = BorderStroke(1.dp, mobileBorder),
  ) {
    Column(
      modifier = Modifier.padding(20.dp),
      verticalArrangement = Arrangement.spacedBy(10.dp),
      horizontalAlignment = Alignment.Start,
      content = content,
    )
  }
}

/**
 * Emits three Texts straight into the caller's column, so they take the card's 10 dp spacing
 * instead of forming a group of their own.
 */
@Composable
private fun CardHeading(step: String, title: String, body: String) {
  Text(step, style = mobileCaption1.copy(fontWeight = FontWeight.SemiBold), color = mobileAccent)
  Text(title, style = mobileTitle2, color = mobileText)
  Text(body, style = mobileCallout, color = mobileTextSecondary)
}

/**
 * Groups a small secondary label above its value with only 2 dp between them, so each pair reads
 * as a unit inside the card's wider spacing.
 */
@Composable
private fun ValueLine(label: String, value: String) {
  Column(verticalArrangement = Arrangement.spacedBy(2.dp)) {
    Text(label, style = mobileCaption1, color = mobileTextSecondary)
    Text(value, style = mobileCallout, color = mobileText)
  }
}

/**
 * A primary button is filled with the accent; the others are outlined on the card surface.
 */
@Composable
private fun ShellButton(label: String, primary: Boolean = false, onClick: () -> Unit) {
  // Full-width button. A primary button has white text on the accent fill and no border. The
  // others have accent text on the card surface with a 1 dp strong border.
  Button(
    onClick = onClick,
    modifier = Modifier.fillMaxWidth(),
    shape = RoundedCornerShape(18.dp),
    colors =
      ButtonDefaults.buttonColors(
        containerColor = if (primary) mobileAccent else mobileCardSurface,
        contentColor = if (primary) Color.White else mobileAccent,
      ),
    border = if (primary) null else BorderStroke(1.dp, mobileBorderStrong),
  ) {
    Text(label)
  }
}
