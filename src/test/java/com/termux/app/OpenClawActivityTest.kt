/*
 * Drives OpenClawActivity under Robolectric and checks its controller state through onboarding,
 * access purchase, deployment setup, the chat tab's WebView and the host screens. Tests call the
 * activity's callback methods directly or click Compose text. They then poll with waitFor while
 * the main looper applies background results. Setup commands are shell scripts placed in a temp
 * directory named by the termux.stubs.bin property. @Before binds a TermuxService binder, and
 * @After clears the test purchase and that property.
 */
package com.termux.app

import ai.openclaw.ui.adapter.LauncherShellTab
import ai.openclaw.ui.adapter.LauncherShellTone
import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import android.view.View
import android.webkit.WebView
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ApplicationProvider
import com.termux.R
import com.termux.app.activities.HelpActivity
import com.termux.app.activities.SettingsActivity
import com.termux.app.billing.HostedAccessBilling
import java.io.File
import java.nio.file.Files
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class OpenClawActivityTest {
  /**
   * The empty rule attaches to the activity that launch() builds.
   */
  @get:Rule val compose = createEmptyComposeRule()
  private val app = ApplicationProvider.getApplicationContext<Application>()

  @Before fun hostTermuxService() {
    // Registering this binder makes the activity's bindService connect to a TermuxService created
    // here.
    val binder = Robolectric.buildService(TermuxService::class.java).create().get().onBind(null)
    shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, TermuxService::class.java), binder)
  }

  @After fun reset() {
    // Both settings are process-wide; clearing them keeps one test's purchase or scripts out of
    // the next test.
    HostedAccessBilling.setPurchaseForTest(null)
    System.clearProperty("termux.stubs.bin")
  }

  private fun launch() = Robolectric.buildActivity(OpenClawActivity::class.java).setup().get()

  private fun OpenClawActivity.state() = controller.state

  /**
   * Pops the next intent the activity started, so calls must follow the order of the launches.
   */
  private fun OpenClawActivity.nextStarted(): Intent = shadowOf(this).nextStartedActivity

  /** Plays the Termux runtime: TermuxService finds [name] in a test bin dir. */
  private fun setupCommand(name: String, script: String): File {
    val bin = Files.createTempDirectory("bin").toFile()
    // A sh script that runs the given body; without the executable bit it could not be run.
    File(bin, name).apply { writeText("#!/bin/sh\n$script\n"); setExecutable(true) }
    System.setProperty("termux.stubs.bin", bin.path)
    return bin
  }

  private fun waitFor(condition: () -> Boolean) {
    // Polls up to 400 times, sleeping 25 ms each time (about 10 s in all), and idles the main
    // looper before each check so posted updates apply.
    repeat(400) {
      shadowOf(Looper.getMainLooper()).idle()
      if (condition()) return
      Thread.sleep(25)
    }
    throw AssertionError("condition not met")
  }

  @Test fun walksFromOnboardingThroughCheckoutToDeployment() {
    val a = launch()
    assertTrue(a.state().onboardingVisible)
    assertEquals("Setup required", a.state().headerStatus)
    assertEquals(LauncherShellTone.OFFLINE, a.state().headerTone)
    assertFalse(a.state().hostedMode)

    compose.onNodeWithText("Start setup").performClick()
    assertFalse(a.state().onboardingVisible)
    assertTrue(a.state().accessChoiceVisible)

    // Card payment with no purchase leaves the access choice up, sets the header to "Needs
    // attention" and stores no managed provider.
    compose.onNodeWithText("Pay by card").performClick()
    assertTrue(a.state().accessChoiceVisible)
    assertFalse(a.state().deploymentChoiceVisible)
    assertEquals("Needs attention", a.state().headerStatus)
    assertFalse(OpenClawByokStore.hasManagedProvider(a))

    // Sets the purchase that the billing code hands back, so the crypto path succeeds.
    HostedAccessBilling.setPurchaseForTest(HostedAccessBilling.Purchase("https://proxy.example/v1", "tok-1", "m-1"))
    compose.onNodeWithText("Pay with crypto").performClick()
    assertTrue(a.state().hostedMode)
    assertFalse(a.state().accessChoiceVisible)
    assertTrue(a.state().deploymentChoiceVisible)
    // The purchase's endpoint, token and model become an AGENTPOD_MANAGED profile.
    val profile = OpenClawByokStore.getConfiguredByokProfile(a)!!
    assertEquals(OpenClawByokStore.ByokProvider.AGENTPOD_MANAGED, profile.provider)
    assertEquals(listOf("https://proxy.example/v1", "tok-1", "m-1"), listOf(profile.endpoint, profile.apiKey, profile.model))
    // A second activity instance reads the stored profile and starts in hosted mode.
    assertTrue(launch().state().hostedMode)

    compose.onNodeWithText("Bring your own key").performScrollTo().performClick()
    assertEquals(OpenClawByokActivity::class.java.name, a.nextStarted().component!!.className)
  }

  @Test fun hermesSetupReachesReadyWithStoredKey() {
    // The stand-in setup, with its key file kept out of the home directory.
    val bin = setupCommand("hermes-setup", "export HERMES_KEY_FILE=\"$0.key\"; exec ${File("stubs/bin/hermes-setup").absolutePath}")
    val a = launch()
    a.onSelectDeploymentHermes()
    assertTrue(a.state().statusVisible)
    assertFalse(a.state().deploymentChoiceVisible)
    // Setup runs in the background, so the test waits until the gateway reports ready.
    waitFor { a.state().gatewayReady }
    val s = a.state()
    assertEquals(LauncherShellTone.READY, s.headerTone)
    assertEquals("Ready", s.headerStatus)
    assertEquals("Starting Hermes API", s.statusTitle)
    assertEquals("Step 9 of 9 · Gateway startup", s.statusStage)
    // Even when ready, the last step shows 95%, not 100.
    assertEquals(95, s.progressValue)
    assertEquals("95%", s.progressPercent)
    assertTrue(s.openControlVisible && s.terminalVisible)
    assertEquals(listOf("Hermes", "Hermes API on this device", "http://127.0.0.1:8642"), listOf(s.modeValue, s.runtimeValue, s.endpointValue))
    val key = OpenClawActivity.getHermesApiKey(a)!!
    // The key the activity returns must match the one the setup wrote.
    assertEquals(key, File(bin, "hermes-setup.key").readText().trim())

    // Open control must launch a VIEW intent for the gateway endpoint.
    a.onOpenControl()
    val view = a.nextStarted()
    assertEquals(Intent.ACTION_VIEW, view.action)
    assertEquals("http://127.0.0.1:8642", view.dataString)
    bin.deleteRecursively()
  }

  @Test fun failedSetupShowsRetryAndRetryRunsItAgain() {
    // The test plays the Termux runtime: a setup that fails on its first run only.
    val bin = setupCommand("openclaw-setup", "[ -e \"$0.ran\" ] && echo OPENCLAW_GATEWAY_STARTING && exit 0\ntouch \"$0.ran\"; echo 'Installing Node'; exit 1")
    val a = launch()
    a.onSelectDeploymentOpenClaw()
    waitFor { a.state().retryVisible }
    assertEquals(LauncherShellTone.ERROR, a.state().headerTone)
    assertEquals("Setup needs attention", a.state().statusStage)
    // Progress stays at 40, where the "Installing Node" line left it.
    assertEquals(40, a.state().progressValue)
    assertFalse(a.state().gatewayReady)

    // Retry hides the button at once, before the rerun finishes.
    a.onRetry()
    assertFalse(a.state().retryVisible)
    waitFor { a.state().gatewayReady }
    // The OpenClaw deployment reports Local mode and its loopback gateway endpoint.
    assertEquals(listOf("Local", "http://127.0.0.1:18789"), listOf(a.state().modeValue, a.state().endpointValue))
    bin.deleteRecursively()
  }

  @Test fun chatTabShowsTheControlPageOnceLoaded() {
    val a = launch()
    a.onSelectDeploymentOpenClaw()
    waitFor { a.state().gatewayReady }
    val web = a.findViewById<WebView>(R.id.openclaw_webview)!!
    // Once the gateway is ready, the WebView has loaded the gateway endpoint with JavaScript and
    // DOM storage on.
    assertEquals("http://127.0.0.1:18789", shadowOf(web).lastLoadedUrl)
    assertTrue(web.settings.javaScriptEnabled && web.settings.domStorageEnabled)
    a.onSelectTab(LauncherShellTab.CHAT)
    compose.onNodeWithText("Loading the control page…").assertExists()
    // Until the page finishes loading, the WebView is INVISIBLE and a loading message shows in its
    // place.
    assertEquals(View.INVISIBLE, web.visibility)

    // Reports the finished load through the activity's own WebViewClient.
    web.webViewClient.onPageFinished(web, "http://127.0.0.1:18789/")
    assertTrue(a.state().controlPageLoaded)
    compose.onNodeWithText("Loading the control page…").assertDoesNotExist()
    compose.onNodeWithText("Waiting for the gateway").assertDoesNotExist()
    assertEquals(View.VISIBLE, web.visibility)

    a.onRetry()
    waitFor { a.state().gatewayReady }
    @Suppress("DEPRECATION")
    web.webViewClient.onReceivedError(web, -6, "net::ERR_CONNECTION_REFUSED", "http://127.0.0.1:18789/")
    web.webViewClient.onPageFinished(web, "http://127.0.0.1:18789/")
    // A finish after an error leaves the page unloaded, shows the error text and keeps the WebView
    // hidden.
    assertFalse(a.state().controlPageLoaded)
    compose.onNodeWithText("net::ERR_CONNECTION_REFUSED").assertExists()
    assertEquals(View.INVISIBLE, web.visibility)
  }

  @Test fun tabsAndHostScreens() {
    val a = launch()
    a.onSelectTab(LauncherShellTab.CHAT)
    assertEquals(LauncherShellTab.CHAT, a.state().activeTab)
    a.onOpenConnect()
    assertEquals(LauncherShellTab.CONNECT, a.state().activeTab)
    a.onSelectTab(LauncherShellTab.SETTINGS)
    // Change deployment switches back to CONNECT and reopens the deployment choice, even when
    // called from SETTINGS.
    a.onChangeDeployment()
    assertTrue(a.state().deploymentChoiceVisible)
    assertEquals(LauncherShellTab.CONNECT, a.state().activeTab)

    // Each host screen starts its own activity, and nextStarted pops them in the order they were
    // launched.
    a.onOpenTerminal()
    assertEquals(TermuxActivity::class.java.name, a.nextStarted().component!!.className)
    a.onOpenSettings()
    assertEquals(SettingsActivity::class.java.name, a.nextStarted().component!!.className)
    a.onOpenHelp()
    assertEquals(HelpActivity::class.java.name, a.nextStarted().component!!.className)
    a.onOpenByok()
    assertEquals(OpenClawByokActivity::class.java.name, a.nextStarted().component!!.className)
  }
}
