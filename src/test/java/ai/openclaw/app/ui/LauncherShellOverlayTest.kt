/*
 * Binds the launcher shell's Compose overlay to a LauncherShellController in a Robolectric
 * activity, then checks through the semantics tree that it shows the state's text and routes every
 * click to a callback. Each callback appends its name to a log. The test pushes one
 * LauncherShellState per tab with updateState and idles the main looper so composition catches up.
 * It then clicks every node that has an OnClick action. At the end the sorted log must match the
 * expected counts, so the tally depends on which controls each tab shows.
 */
package ai.openclaw.app.ui

import ai.openclaw.ui.adapter.LauncherShellCallbacks
import ai.openclaw.ui.adapter.LauncherShellState
import ai.openclaw.ui.adapter.LauncherShellTab
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LauncherShellOverlayTest {
  /**
   * Flattens the unmerged semantics tree depth-first, parent before children, so text and click
   * actions inside merged nodes are still reached.
   */
  private fun all(n: SemanticsNode): List<SemanticsNode> = listOf(n) + n.children.flatMap { all(it) }

  @Test fun boundOverlayShowsEachStateFieldAndEveryControlReachesItsCallback() {
    val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
    // The final assertion compares this log after sorting, so click order never matters but how
    // many times each entry appears does.
    val calls = mutableListOf<String>()
    val callbacks =
      object : LauncherShellCallbacks {
        override fun onSelectTab(tab: LauncherShellTab) { calls += "onSelectTab $tab" }
        override fun onOpenControl() { calls += "onOpenControl" }
        override fun onOpenCheckout() { calls += "onOpenCheckout" }
        override fun onOpenSettings() { calls += "onOpenSettings" }
        override fun onOpenConnect() { calls += "onOpenConnect" }
        override fun onOpenTerminal() { calls += "onOpenTerminal" }
        override fun onSelectDeploymentHermes() { calls += "onSelectDeploymentHermes" }
        override fun onSelectDeploymentOpenClaw() { calls += "onSelectDeploymentOpenClaw" }
        override fun onSelectDeploymentByok() { calls += "onSelectDeploymentByok" }
        override fun onStartSetup() { calls += "onStartSetup" }
        override fun onChangeDeployment() { calls += "onChangeDeployment" }
        override fun onOpenByok() { calls += "onOpenByok" }
        override fun onOpenHelp() { calls += "onOpenHelp" }
        override fun onRetry() { calls += "onRetry" }
      }
    val controller = LauncherShellController()
    val view = ComposeView(activity)
    activity.setContentView(view)
    LauncherShellBindings.bind(view, controller, callbacks)
    // Composition and layout run on the main looper; without idling, the semantics tree would not
    // yet hold the overlay.
    shadowOf(Looper.getMainLooper()).idle()
    // The view's first child is cast to RootForTest to reach its semantics owner; the cast fails
    // the test if the overlay did not attach.
    val root = view.getChildAt(0) as RootForTest
    // These local functions re-read the tree on each call, so every check sees the composition as
    // it stands after the latest updateState.
    fun nodes() = all(root.semanticsOwner.unmergedRootSemanticsNode)
    fun texts() = nodes().flatMap { it.config.getOrNull(SemanticsProperties.Text).orEmpty().map { t -> t.text } }
    // Before any state is pushed, the default state must hide the onboarding, access and
    // deployment cards and the retry control.
    assertFalse(texts().any { it in listOf("Welcome to OpenClaw", "Choose your access", "Choose a deployment", "Retry") })
    // The status chip's dot stands beside its text with a size of its own.
    val chip = nodes().first { it.config.getOrNull(SemanticsProperties.Text)?.firstOrNull()?.text == "Setup required" }.parent!!
    // The dot is the chip's one child without text; single() throws if there are none or several.
    val dot = chip.children.single { it.config.getOrNull(SemanticsProperties.Text) == null }.size
    // Positive, equal width and height mean the dot was measured with a size of its own; the
    // message prints the measured size on failure.
    assertTrue(dot.toString(), dot.width > 0 && dot.width == dot.height)

    // For each tab, the texts that must appear; texts() may hold more. Only CONNECT expects the
    // card titles and the status panel's strings.
    val expected =
      mapOf(
        LauncherShellTab.CONNECT to listOf(
          "Welcome to OpenClaw", "Choose your access", "Choose a deployment", "Hermes (local)", "Installing",
          "Stage 2", "Fetching", "Detail", "42%", "Keep body", "Hosted", "Proxy", "http://127.0.0.1:1", "Ctrl msg",
        ),
        LauncherShellTab.CHAT to listOf("Waiting for the gateway", "Go to Connect"),
        LauncherShellTab.SETTINGS to listOf("Current mode", "Set mode", "Set endpoint", "Change deployment", "Open help"),
      )
    for ((tab, shown) in expected) {
      // The three choice cards are turned on only in the CONNECT pass.
      val cards = tab == LauncherShellTab.CONNECT
      controller.updateState(
        LauncherShellState().apply {
          activeTab = tab
          onboardingVisible = cards
          accessChoiceVisible = cards
          deploymentChoiceVisible = cards
          // Every status and action flag is on in each pass, so each tab shows all the controls it
          // can.
          statusVisible = true
          retryVisible = true
          openControlVisible = true
          terminalVisible = true
          settingsTerminalVisible = true
          headerStatus = "Installing"
          statusStage = "Stage 2"
          statusTitle = "Fetching"
          statusDetail = "Detail"
          // progressValue is a whole-number percent; the bar's semantics report it as a fraction,
          // so 42 is checked as 0.42 below.
          progressValue = 42
          progressPercent = "42%"
          controlMessage = "Ctrl msg"
          keepBody = "Keep body"
          modeValue = "Hosted"
          runtimeValue = "Proxy"
          endpointValue = "http://127.0.0.1:1"
          settingsMode = "Set mode"
          settingsEndpoint = "Set endpoint"
        },
      )
      // Idle again so the recomposition for the new state shows in the tree.
      shadowOf(Looper.getMainLooper()).idle()
      assertTrue(texts().toString(), texts().containsAll(shown))
      if (cards) {
        // firstNotNullOf throws if no node carries a progress range, which fails the test.
        val bar = nodes().firstNotNullOf { it.config.getOrNull(SemanticsProperties.ProgressBarRangeInfo) }
        assertEquals(0.42f, bar.current, 0.001f)
      }
      // Clicks every clickable node on this tab, the tab bar included; action!! fails if a click
      // action has no lambda.
      nodes().mapNotNull { it.config.getOrNull(SemanticsActions.OnClick) }.forEach { it.action!!() }
    }

    // Controls that are clicked in exactly one of the three passes.
    val once =
      listOf(
        "onStartSetup", "onSelectDeploymentHermes", "onSelectDeploymentOpenClaw", "onSelectDeploymentByok",
        "onRetry", "onOpenControl", "onOpenConnect", "onChangeDeployment", "onOpenSettings", "onOpenHelp",
      )
    // The BYOK and terminal controls show in two passes, so each is logged twice.
    val twice = listOf("onOpenByok", "onOpenTerminal").flatMap { listOf(it, it) }
    // The tab bar is present in all three passes, so every LauncherShellTab value's select
    // callback is logged three times, once per pass.
    val tabs = LauncherShellTab.values().flatMap { t -> List(3) { "onSelectTab $t" } }
    // Checkout is also reachable in all three passes; sorting both sides compares them as
    // multisets.
    assertEquals((once + twice + tabs + List(3) { "onOpenCheckout" }).sorted(), calls.sorted())
  }
}
