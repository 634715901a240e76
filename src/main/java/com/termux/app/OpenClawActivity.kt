/*
 * Drives a launcher whose screen is described entirely by the plain fields below: every callback
 * changes some of them and then calls publishState, which copies them into a new
 * LauncherShellState for the controller and sets the WebView's visibility. The flow runs from
 * onboarding to the access choice (checkout or BYOK) to the deployment choice, and then runSetup
 * runs a setup command through the bound TermuxService on one background thread. Each output line
 * is posted back to the main thread and mapped to a progress stage; the gateway stage marks the
 * runtime ready, fills the mode and endpoint values and loads the control page. TermuxService must
 * be connected before a setup starts, or the setup fails at once.
 */
package com.termux.app

import ai.openclaw.app.ui.LauncherShellBindings
import ai.openclaw.app.ui.LauncherShellController
import ai.openclaw.ui.adapter.LauncherShellCallbacks
import ai.openclaw.ui.adapter.LauncherShellState
import ai.openclaw.ui.adapter.LauncherShellTab
import ai.openclaw.ui.adapter.LauncherShellTone

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.util.Log
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.activity.ComponentActivity
import androidx.compose.ui.platform.ComposeView

import com.termux.R
import com.termux.app.activities.HelpActivity
import com.termux.app.activities.SettingsActivity
import com.termux.app.billing.HostedAccessBilling

import java.security.SecureRandom
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * The launcher: hosts the Compose shell and answers its callbacks. Every change builds a fresh
 * LauncherShellState from the fields below and hands it to the controller.
 */
class OpenClawActivity : ComponentActivity(), LauncherShellCallbacks {
  companion object {
    /**
     * The preferences file shared by getHermesApiKey and hermesApiKeyForSetup.
     */
    private const val PREFS = "openclaw_launcher_prefs"
    private const val KEY_HERMES_API_KEY = "hermes_api_key"
    /** Local address of the OpenClaw gateway's control page. */
    const val OPENCLAW_GATEWAY_URL = "http://127.0.0.1:18789"
    /** Local address of the Hermes OpenAI-compatible API, as OpenClawByokActivity uses it. */
    const val HERMES_GATEWAY_URL = "http://127.0.0.1:8642"

    /** The key the Hermes setup was given, or null before any Hermes setup. */
    @JvmStatic
    fun getHermesApiKey(context: Context): String? =
      context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_HERMES_API_KEY, null)
  }

  /** Read by tests in place of the overlay's UI. */
  internal val controller = LauncherShellController()

  /**
   * The setup thread posts every line and the final result through this main-looper handler, so
   * all field writes and publishState calls happen on the main thread.
   */
  private val handler = Handler(Looper.getMainLooper())
  /** One thread runs the setups one after another. */
  private val setupExecutor: ExecutorService = Executors.newSingleThreadExecutor()

  /**
   * These three flags pick the card the shell shows, in the order onboarding, then access choice,
   * then deployment choice.
   */
  private var onboardingVisible = true
  private var accessChoiceVisible = false
  private var deploymentChoiceVisible = false
  private var activeTab = LauncherShellTab.CONNECT
  private var headerStatus = ""
  private var headerTone = LauncherShellTone.OFFLINE
  private var hostedMode = false
  private var statusVisible = false
  private var retryVisible = false
  /**
   * Set only by onSetupLine on the gateway stage and cleared by runSetup; it also decides whether
   * a finished setup counts as failed.
   */
  private var gatewayReady = false
  private var statusTitle = ""
  private var statusDetail = ""
  private var statusStage = ""
  private var progressValue = 0
  private var progressPercent = ""
  private var progressIndeterminate = false
  private var modeValue = ""
  private var runtimeValue = ""
  private var endpointValue = ""
  private var keepBody = ""
  /**
   * Stays true until the next loadControlPage, so onPageFinished for the WebView's own error page
   * is ignored.
   */
  private var controlPageLoaded = false
  private var controlPageFailed = false
  private var controlMessage = ""

  /** The gateway's control page, beneath the Compose shell; shown on the Chat tab once loaded. */
  private lateinit var controlWebView: WebView

  /** Which runtime the last setup was for, so onRetry runs the same one again. */
  private var hermesRuntime = false

  /**
   * Null until onServiceConnected and again after a disconnect; runSetup reads it once per run.
   */
  private var mTermuxService: TermuxService? = null
  private var mTermuxServiceBound = false

  private val termuxServiceConnection =
    object : ServiceConnection {
      override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
        // The as? cast leaves the field null when the binder is not a TermuxService.LocalBinder.
        mTermuxService = (service as? TermuxService.LocalBinder)?.service
      }

      override fun onServiceDisconnected(name: ComponentName?) {
        mTermuxService = null
      }
    }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_openclaw)
    controlWebView = findViewById<WebView>(R.id.openclaw_webview)!!
    controlWebView.settings.javaScriptEnabled = true
    controlWebView.settings.domStorageEnabled = true
    controlWebView.webViewClient =
      object : WebViewClient() {
        override fun onPageFinished(view: WebView, url: String) {
          // After a load error the WebView finishes its own error page; that is not the control page.
          if (controlPageFailed) return
          // publishState then shows the WebView, but only while the Chat tab is active.
          controlPageLoaded = true
          publishState()
        }

        // Called for the main frame only, by the default onReceivedError(view, request, error).
        @Deprecated("Deprecated in Java")
        override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
          // Clearing loaded hides the WebView again, and the error description becomes the shell's
          // control message.
          controlPageFailed = true
          controlPageLoaded = false
          controlMessage = description
          publishState()
        }
      }
    headerStatus = getString(R.string.openclaw_status_setup_required)
    // A provider stored by an earlier checkout keeps hosted mode on across launches.
    hostedMode = OpenClawByokStore.hasManagedProvider(this)
    // The controller holds the initial state before the Compose view is bound to it.
    publishState()
    LauncherShellBindings.bind(findViewById<ComposeView>(R.id.openclaw_compose_shell)!!, controller, this)
    // Binding completes asynchronously, so a setup started before onServiceConnected finds no
    // service and fails.
    bindTermuxService()
  }

  override fun onDestroy() {
    super.onDestroy()
    // shutdownNow stops the executor from taking new setups and interrupts the worker thread of a
    // running one.
    setupExecutor.shutdownNow()
    if (mTermuxServiceBound) {
      try {
        unbindService(termuxServiceConnection)
      } catch (e: IllegalArgumentException) {
        // Connection was not registered
      }
      mTermuxServiceBound = false
    }
  }

  private fun bindTermuxService() {
    try {
      val serviceIntent = Intent(this, TermuxService::class.java)
      // Binding with flags 0 does not create the service, so it is started first.
      startService(serviceIntent)
      // bindService returns false when no binding was made; onDestroy unbinds only when this is
      // true.
      mTermuxServiceBound = bindService(serviceIntent, termuxServiceConnection, 0)
    } catch (e: Exception) {
      Log.w("OpenClawActivity", "Could not bind TermuxService for the runtime setup: ${e.message}")
      mTermuxServiceBound = false
    }
  }

  override fun onSelectTab(tab: LauncherShellTab) {
    activeTab = tab
    publishState()
  }

  override fun onOpenConnect() = onSelectTab(LauncherShellTab.CONNECT)

  override fun onStartSetup() {
    onboardingVisible = false
    accessChoiceVisible = true
    publishState()
  }

  override fun onChangeDeployment() {
    onboardingVisible = false
    accessChoiceVisible = false
    deploymentChoiceVisible = true
    activeTab = LauncherShellTab.CONNECT
    publishState()
  }

  override fun onOpenByok() {
    startActivity(Intent(this, OpenClawByokActivity::class.java))
  }

  override fun onSelectDeploymentByok() = onOpenByok()

  override fun onOpenCheckout() {
    val purchase = HostedAccessBilling.checkPurchase()
    if (purchase == null) {
      // Unpaid: the access card stays for another choice.
      headerStatus = getString(R.string.openclaw_status_attention)
      headerTone = LauncherShellTone.WARNING
      publishState()
      return
    }
    // The managed provider is stored so hasManagedProvider reports hosted mode on later launches;
    // the user then goes straight to the deployment choice.
    OpenClawByokStore.registerManagedProvider(this, purchase.proxyUrl, purchase.proxyToken, purchase.modelId)
    hostedMode = true
    accessChoiceVisible = false
    deploymentChoiceVisible = true
    headerStatus = getString(R.string.openclaw_status_setup_required)
    headerTone = LauncherShellTone.OFFLINE
    publishState()
  }

  override fun onSelectDeploymentOpenClaw() = startDeployment(hermes = false)

  override fun onSelectDeploymentHermes() = startDeployment(hermes = true)

  /**
   * Reruns the runtime recorded in hermesRuntime by the last startDeployment.
   */
  override fun onRetry() = runSetup()

  private fun startDeployment(hermes: Boolean) {
    hermesRuntime = hermes
    deploymentChoiceVisible = false
    runSetup()
  }

  /**
   * Runs the chosen runtime's setup through TermuxService. Each output line is mapped on the main
   * thread; a setup that exits without reaching the gateway stage failed.
   */
  private fun runSetup() {
    // Copied to a local so the background command, its line mapping and the environment all use
    // the runtime chosen at start, even if hermesRuntime changes mid-run.
    val hermes = hermesRuntime
    statusVisible = true
    retryVisible = false
    gatewayReady = false
    controlPageLoaded = false
    controlMessage = ""
    headerStatus = getString(R.string.openclaw_status_connecting)
    headerTone = LauncherShellTone.CONNECTING
    statusTitle = getString(R.string.openclaw_progress_stage_default)
    statusDetail = getString(R.string.openclaw_progress_syncing)
    statusStage = getString(R.string.openclaw_progress_stage_default)
    // Progress stays indeterminate until the first recognised stage line arrives.
    progressValue = 0
    progressPercent = getString(R.string.openclaw_progress_percent, 0)
    progressIndeterminate = true
    publishState()

    val service = mTermuxService
    // Without a service the connecting state is replaced at once by the failure state, which shows
    // Retry.
    if (service == null) {
      onSetupFailed()
      return
    }
    val command = if (hermes) "hermes-setup" else "openclaw-setup"
    // Only the Hermes setup receives a key, via HERMES_API_KEY; the OpenClaw setup gets an empty
    // environment.
    val env = if (hermes) mapOf("HERMES_API_KEY" to hermesApiKeyForSetup()) else emptyMap()
    setupExecutor.execute {
      // runCommand is awaited on the setup thread and its return value is treated as the exit
      // status; each line is posted separately to the main thread.
      val status = service.runCommand(command, emptyList(), env) { line -> handler.post { onSetupLine(hermes, line) } }
      // Posted after every line post from the same thread, so it runs after them and gatewayReady
      // already reflects all output; a zero exit without the gateway stage still fails.
      handler.post { if (status != 0 || !gatewayReady) onSetupFailed() }
    }
  }

  /** The stored Hermes key, or a new random one stored for getHermesApiKey. */
  private fun hermesApiKeyForSetup(): String {
    getHermesApiKey(this)?.let { return it }
    // 24 random bytes formatted with "%02x" give a 48-character lowercase hex key, since each byte
    // prints as two unsigned hex digits.
    val bytes = ByteArray(24).also { SecureRandom().nextBytes(it) }
    val key = bytes.joinToString("") { "%02x".format(it) }
    // apply writes in the background; the key is returned at once, and later setups reuse it
    // through getHermesApiKey.
    getSharedPreferences(PREFS, MODE_PRIVATE).edit().putString(KEY_HERMES_API_KEY, key).apply()
    return key
  }

  private fun onSetupLine(hermes: Boolean, line: String) {
    // Lines that match no stage return null and change nothing, not even a publish.
    val stage =
      (if (hermes) OpenClawStartupProgress.fromHermesOutput(line) else OpenClawStartupProgress.fromOutput(line))
        ?: return
    statusTitle = stage.title
    statusDetail = stage.detail
    statusStage = stage.stepLabel
    progressValue = stage.progress
    progressPercent = getString(R.string.openclaw_progress_percent, stage.progress)
    progressIndeterminate = false
    // OPENCLAW_GATEWAY_STARTING or HERMES_GATEWAY_STARTING: the gateway is up.
    if (stage.outputMarker.endsWith("_GATEWAY_STARTING")) {
      gatewayReady = true
      headerStatus = getString(R.string.openclaw_status_ready)
      headerTone = LauncherShellTone.READY
      modeValue = getString(if (hermes) R.string.openclaw_mode_hermes else R.string.openclaw_mode_local)
      runtimeValue = getString(if (hermes) R.string.openclaw_runtime_hermes else R.string.openclaw_runtime_local)
      endpointValue = if (hermes) HERMES_GATEWAY_URL else OPENCLAW_GATEWAY_URL
      keepBody = getString(if (hermes) R.string.openclaw_keep_body_hermes else R.string.openclaw_keep_body)
      // Must follow the endpointValue assignment, since loadControlPage loads that address.
      loadControlPage()
    }
    publishState()
  }

  /** Loads the address Open control opens into the Chat tab's WebView. */
  private fun loadControlPage() {
    controlPageLoaded = false
    controlPageFailed = false
    // The loading message stays until onPageFinished or onReceivedError replaces the state.
    controlMessage = getString(R.string.openclaw_control_loading)
    controlWebView.loadUrl(endpointValue)
  }

  private fun onSetupFailed() {
    // The title, detail and progress value of the last stage are kept; only the stage label,
    // header and Retry change.
    retryVisible = true
    progressIndeterminate = false
    statusStage = getString(R.string.openclaw_progress_stage_attention)
    headerStatus = getString(R.string.openclaw_status_attention)
    headerTone = LauncherShellTone.ERROR
    publishState()
  }

  override fun onOpenControl() {
    // endpointValue is empty until the gateway stage; openControlVisible follows gatewayReady in
    // publishState.
    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(endpointValue)))
  }

  override fun onOpenTerminal() {
    startActivity(Intent(this, TermuxActivity::class.java))
  }

  override fun onOpenSettings() {
    startActivity(Intent(this, SettingsActivity::class.java))
  }

  override fun onOpenHelp() {
    startActivity(Intent(this, HelpActivity::class.java))
  }

  private fun publishState() {
    val next = LauncherShellState()
    next.onboardingVisible = onboardingVisible
    next.accessChoiceVisible = accessChoiceVisible
    next.deploymentChoiceVisible = deploymentChoiceVisible
    next.activeTab = activeTab
    next.headerStatus = headerStatus
    next.headerTone = headerTone
    next.hostedMode = hostedMode
    next.statusVisible = statusVisible
    next.retryVisible = retryVisible
    next.gatewayReady = gatewayReady
    // The Open control, terminal and settings-terminal actions all follow gatewayReady.
    next.openControlVisible = gatewayReady
    next.terminalVisible = gatewayReady
    next.settingsTerminalVisible = gatewayReady
    next.statusTitle = statusTitle
    next.statusDetail = statusDetail
    next.statusStage = statusStage
    next.progressValue = progressValue
    next.progressPercent = progressPercent
    next.progressIndeterminate = progressIndeterminate
    next.modeValue = modeValue
    next.runtimeValue = runtimeValue
    next.endpointValue = endpointValue
    // The settings page mirrors the mode and endpoint shown on the status card.
    next.settingsMode = modeValue
    next.settingsEndpoint = endpointValue
    next.keepBody = keepBody
    next.controlPageLoaded = controlPageLoaded
    next.controlMessage = controlMessage
    controller.updateState(next)
    // The WebView sits beneath the shell and is shown only on the Chat tab after a successful
    // load; otherwise INVISIBLE keeps it in the layout while hidden.
    controlWebView.visibility =
      if (activeTab == LauncherShellTab.CHAT && controlPageLoaded) View.VISIBLE else View.INVISIBLE
  }
}
