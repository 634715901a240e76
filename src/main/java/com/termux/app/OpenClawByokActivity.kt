/*
 * Runs the bring-your-own-key chat screen. Every screen value lives in a plain private field;
 * handlers change those fields and then call publishState(), which copies them all into one
 * ByokUiState that the Compose content reads. Background work (OAuth exchanges, device-code
 * polling, the Hermes health check) is submitted to a single-thread executor, and its results are
 * posted back through a main-looper handler before any field changes. Form edits stay in the input
 * fields until Save writes a profile to OpenClawByokStore. Sending reads that stored profile
 * rather than the fields and picks a chat client by its provider, and Hermes can fall back to a
 * bound TermuxService.
 */
package com.termux.app

import ai.openclaw.app.ui.OpenClawTheme
import ai.openclaw.app.ui.byok.ByokScreen
import ai.openclaw.app.ui.byok.ByokChatMessage
import ai.openclaw.app.ui.byok.ByokHeaderTone
import ai.openclaw.app.ui.byok.ByokMessageRole
import ai.openclaw.app.ui.byok.ByokProvider
import ai.openclaw.app.ui.byok.ByokTab
import ai.openclaw.app.ui.byok.ByokUiState

import android.content.ComponentName
import android.content.Intent
import android.content.ServiceConnection
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.util.Log

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.browser.customtabs.CustomTabsIntent
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

import com.termux.R

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicLong

/**
 * None of the fields below are saved in the instance-state bundle, so a recreated activity
 * rebuilds them from OpenClawByokStore in onCreate.
 */
class OpenClawByokActivity : ComponentActivity() {
  /**
   * Main-thread handler: background tasks post their results through it, so the fields and
   * publishState() are touched from the UI thread.
   */
  private val handler = Handler(Looper.getMainLooper())
  /**
   * Tasks submitted here run one at a time in submission order. A Copilot poll loop, which can run
   * for many minutes, therefore holds back every later task queued on this executor until it ends.
   * onDestroy shuts it down with shutdownNow, which interrupts the running task.
   */
  private val chatExecutor: ExecutorService = Executors.newSingleThreadExecutor()

  /**
   * These fields are not Compose state. A change to any of them reaches the screen only when
   * publishState() next copies them into uiState, so handlers that edit them end by calling it.
   */
  private var selectedTab = ByokTab.CHAT
  /**
   * Form inputs for the selected provider. They feed buildProfileFromInputs on Save and are
   * overwritten from the stored profile whenever renderProfiles finds one.
   */
  private var endpointInput = ""
  private var resourceInput = ""
  private var apiKeyInput = ""
  private var modelInput = ""
  private var selectedProvider = ByokProvider.ANTHROPIC
  private var chatInput = ""
  private var headerStatus = ""
  private var headerTone = ByokHeaderTone.IDLE
  private var agentSummary = ""
  private var providerSummary = ""
  private var automationSummary = ""
  private var configuredSummary = ""
  private var settingsStatus = ""
  /**
   * Null hides the tool line. It holds the running text while a send is in flight and the error
   * text after a failed one.
   */
  private var toolStatus: String? = null
  /**
   * Replaced, never mutated in place: sends append by building a new list, and renderConversation
   * rebuilds it from the stored last exchange. Its non-system entries become the history sent to
   * the chat client.
   */
  private var messages: List<ByokChatMessage> = emptyList()
  /**
   * True from the moment a send starts until its result or error callback runs; createUiState
   * turns it into canSend = false.
   */
  private var isSending = false

  /**
   * Compose state through the delegate, so a change recomposes the screen without publishState().
   * It is passed to ByokScreen directly rather than inside ByokUiState, and every toggle is
   * mirrored to Analytics.
   */
  private var analyticsEnabled by mutableStateOf(true)

  /**
   * Null until the first publishState() in onCreate; setContent draws nothing while it is null.
   */
  private val uiState = mutableStateOf<ByokUiState?>(null)

  /**
   * Set when the bind connects and cleared on disconnect. It is also null while the bind is
   * pending or has failed, which sendHermesPrompt treats as having no CLI fallback.
   */
  private var mTermuxService: TermuxService? = null
  /**
   * Holds the result of bindService, so onDestroy unbinds only a connection that was actually
   * registered.
   */
  private var mTermuxServiceBound = false

  private val termuxServiceConnection =
    object : ServiceConnection {
      override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
        // A binder that is not a TermuxService.LocalBinder yields null here rather than throwing.
        mTermuxService = (service as? TermuxService.LocalBinder)?.service
      }

      override fun onServiceDisconnected(name: ComponentName?) {
        mTermuxService = null
      }
    }

  /**
   * Shared by every role, so ids are unique within this activity instance. An empty conversation
   * built first gets system:1 and assistant:2, and the counter starts again from 0 in a new
   * instance.
   */
  private val messageIdSeq = AtomicLong(0L)

  /**
   * PKCE verifier of the OpenRouter sign-in in progress. It is set just before the browser opens,
   * cleared by the first matching callback, and kept only in memory.
   */
  private var pendingPkceVerifier: String? = null

  /**
   * Profile and conversation are rendered and published before setContent, so the first frame has
   * state. They also come before the intent handlers, so a chat text carried by the launch intent
   * is sent with the restored conversation as history. The service bind comes last and its
   * connection arrives later, so an immediate Hermes send may still see no service.
   */
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    // Read before setContent so the first composition shows the stored opt-in choice.
    analyticsEnabled = Analytics.isOptedIn(this)
    renderProfiles()
    renderConversation()
    publishState()
    handleDeepLink(intent)
    handleCuaChatInput(intent)
    bindTermuxServiceForHermesFallback()

    setContent {
      OpenClawTheme(false) {
        uiState.value?.let { state ->
          ByokScreen(
            state = state,
            onSelectTab = { tab ->
              selectedTab = tab
              publishState()
            },
            onProviderChange = { provider ->
              if (selectedProvider != provider) {
                // Inputs are cleared only on a real change, so credentials typed for one provider
                // are never saved under another; reselecting the current provider keeps them. The
                // stored profile is untouched until Save.
                selectedProvider = provider
                endpointInput = ""
                resourceInput = ""
                apiKeyInput = ""
                modelInput = ""
                settingsStatus = getString(R.string.openclaw_byok_settings_status_provider_changed)
                publishState()
              }
            },
            onEndpointChange = { value ->
              endpointInput = value
              publishState()
            },
            onResourceChange = { value ->
              resourceInput = value
              publishState()
            },
            onApiKeyChange = { value ->
              apiKeyInput = value
              publishState()
            },
            onChatInputChange = { value ->
              chatInput = value
              publishState()
            },
            onImport = { importAutomationProfile() },
            onSave = { saveProfileFromFields() },
            onRefresh = {
              renderProfiles()
              renderConversation()
              publishState()
            },
            onSend = { sendPrompt() },
            onOAuthSignIn = { provider -> startOAuthSignIn(provider) },
            onModelChange = { value -> onModelInputChanged(value) },
            onContactSupport = { contactSupport() },
            analyticsEnabled = analyticsEnabled,
            onAnalyticsEnabledChange = { enabled ->
              analyticsEnabled = enabled
              Analytics.setOptedIn(this, enabled)
            },
          )
        }
      }
    }
  }

  /**
   * Runs for intents delivered to an existing instance. setIntent makes later getIntent() calls
   * see this intent, and the same two handlers as onCreate run on it, with any verifier set by
   * startOpenRouterOAuth on this instance still held.
   */
  override fun onNewIntent(intent: Intent) {
    super.onNewIntent(intent)
    setIntent(intent)
    handleDeepLink(intent)
    handleCuaChatInput(intent)
  }

  override fun onDestroy() {
    super.onDestroy()
    // Interrupts the running task and drops queued ones. A Copilot poll loop interrupted during
    // its sleep returns without posting anything.
    chatExecutor.shutdownNow()
    // Unbind only after a successful bindService. The flag is cleared either way, so a second pass
    // cannot unbind twice.
    if (mTermuxServiceBound) {
      try {
        unbindService(termuxServiceConnection)
      } catch (e: IllegalArgumentException) {
        // Connection was not registered
      }
      mTermuxServiceBound = false
    }
  }

  /**
   * startService comes first because bindService is called with flags 0, without BIND_AUTO_CREATE,
   * and so only attaches to a service that is already running. Any failure just leaves the Hermes
   * CLI fallback without a service.
   */
  private fun bindTermuxServiceForHermesFallback() {
    try {
      val serviceIntent = Intent(this, TermuxService::class.java)
      startService(serviceIntent)
      mTermuxServiceBound = bindService(serviceIntent, termuxServiceConnection, 0)
    } catch (e: Exception) {
      Log.w("OpenClawByokActivity", "Could not bind TermuxService for Hermes CLI fallback: ${e.message}")
      mTermuxServiceBound = false
    }
  }

  /**
   * Acts only on the auth callback URI whose scheme, host and path match below. Any other data
   * URI, a missing code, or no pending verifier returns without a change.
   */
  private fun handleDeepLink(intent: Intent?) {
     val data = intent?.data ?: return
     if (data.scheme == "openclaw" && data.host == "auth" && data.path == "/callback") {
       val code = data.getQueryParameter("code")
       if (code == null) return
       val verifier = pendingPkceVerifier ?: return
       // Cleared before the exchange starts, so a repeated callback is ignored.
       pendingPkceVerifier = null
       // The code exchange runs on the executor. Success fills the key and endpoint fields but
       // saves nothing and leaves the selected provider as it is, so a profile is written only by
       // a later Save, under whichever provider is selected then.
       chatExecutor.execute {
         val token = OpenRouterOAuth.exchangeCode(code, verifier)
         handler.post {
           if (token != null) {
             apiKeyInput = token.apiKey
             endpointInput = "https://openrouter.ai/api"
             settingsStatus = "OpenRouter OAuth successful"
             headerStatus =
               getString(R.string.openclaw_byok_header_status_ready, OpenClawByokStore.ByokProvider.OPENROUTER.label)
             headerTone = ByokHeaderTone.READY
             Log.i("OpenClawByokActivity", "OpenRouter OAuth success")
           } else {
             settingsStatus = "OpenRouter OAuth failed"
             headerStatus = getString(R.string.openclaw_byok_header_status_attention)
             headerTone = ByokHeaderTone.ATTENTION
             Log.e("OpenClawByokActivity", "OpenRouter OAuth exchange failed")
           }
           publishState()
         }
       }
     }
   }

   /**
    * Only the two OAuth providers start a flow; any other provider is a silent no-op.
    */
   private fun startOAuthSignIn(provider: ByokProvider) {
     when (provider) {
       ByokProvider.OPENROUTER -> startOpenRouterOAuth()
       ByokProvider.GITHUB_COPILOT -> startCopilotOAuth()
       else -> {}
     }
   }

   /**
    * The verifier is stored before the browser opens so the callback can find it. Starting again
    * overwrites it, so only the latest sign-in's callback can complete. Only the tone changes
    * here; headerStatus keeps its previous text.
    */
   private fun startOpenRouterOAuth() {
     val result = OpenRouterOAuth.buildAuthUrl()
     pendingPkceVerifier = result.pkce.codeVerifier
     val tabs = CustomTabsIntent.Builder().build()
     tabs.launchUrl(this, Uri.parse(result.authUrl))
     settingsStatus = "OpenRouter: complete sign-in in browser"
     headerTone = ByokHeaderTone.ATTENTION
     publishState()
   }

   /**
    * The device-code request runs on the executor. On success the user code is shown, the
    * verification page is opened with ACTION_VIEW, and polling is queued as a separate executor
    * task.
    */
   private fun startCopilotOAuth() {
     chatExecutor.execute {
       val auth = CopilotOAuth.requestDeviceCode()
       handler.post {
         if (auth != null) {
           settingsStatus = "Visit ${auth.verificationUri} · code: ${auth.userCode}"
           headerStatus = getString(R.string.openclaw_byok_header_status_attention)
           headerTone = ByokHeaderTone.ATTENTION
           publishState()
           val intent = Intent(Intent.ACTION_VIEW, Uri.parse(auth.verificationUri))
           startActivity(intent)
           pollCopilotToken(auth.deviceCode, auth.interval)
         } else {
           settingsStatus = "Failed to get GitHub device code"
           headerStatus = getString(R.string.openclaw_byok_header_status_attention)
           headerTone = ByokHeaderTone.ATTENTION
           publishState()
         }
       }
     }
   }

   /**
    * Polls up to 60 times, sleeping after each miss. The delay starts at the server interval in
    * milliseconds, never below 5000, and grows by 1.5 before the sleeps at attempts 10, 20, 30, 40
    * and 50. From 5 s that gives 5000, 7500, 11250, 16875, 25312 and 37968 ms, about 1039 s of
    * sleeping in all before the timeout message. A DeviceFlowException stops the loop at once with
    * its error; a null poll result means keep waiting.
    */
   private fun pollCopilotToken(deviceCode: String, intervalSec: Int) {
      chatExecutor.execute {
        var currentInterval = (intervalSec * 1000L).coerceAtLeast(5000L)
        var ghToken: String? = null
        var failure: String? = null
        for (i in 0 until 60) {
          ghToken = try {
            CopilotOAuth.pollForToken(deviceCode)
          } catch (e: CopilotOAuth.DeviceFlowException) {
            failure = e.error
            break
          }
          if (ghToken != null) break
          // Back off every 10 attempts
          if (i > 0 && i % 10 == 0) currentInterval = (currentInterval * 1.5).toLong()
          // An interrupt, as from shutdownNow in onDestroy, ends the task without touching the UI.
          try { Thread.sleep(currentInterval) } catch (_: InterruptedException) { return@execute }
        }
        // A null token reports the error that ended the flow, else a timeout after all attempts.
        if (ghToken == null) {
          handler.post {
            settingsStatus = if (failure != null) "GitHub OAuth failed: $failure" else "GitHub OAuth timed out"
            headerStatus = getString(R.string.openclaw_byok_header_status_attention)
            headerTone = ByokHeaderTone.ATTENTION
            publishState()
          }
          return@execute
        }
        // Still on the executor thread: the GitHub token is exchanged for the Copilot key before
        // anything is posted.
        val copilotToken = CopilotOAuth.getCopilotToken(ghToken)
        handler.post {
          if (copilotToken != null) {
            // As with OpenRouter, only the form fields change, and the resource field is emptied.
            // Save must still write the profile.
            apiKeyInput = copilotToken
            endpointInput = "https://api.githubcopilot.com"
            resourceInput = ""
            settingsStatus = "GitHub Copilot OAuth successful"
            headerStatus =
              getString(R.string.openclaw_byok_header_status_ready, OpenClawByokStore.ByokProvider.GITHUB_COPILOT.label)
            headerTone = ByokHeaderTone.READY
            Log.i("OpenClawByokActivity", "GitHub Copilot OAuth success")
          } else {
            settingsStatus = "Failed to get Copilot token"
            headerStatus = getString(R.string.openclaw_byok_header_status_attention)
            headerTone = ByokHeaderTone.ATTENTION
            Log.e("OpenClawByokActivity", "Copilot token exchange failed")
          }
          publishState()
        }
      }
   }

   private fun onModelInputChanged(value: String) {
     modelInput = value
     publishState()
   }

   /**
    * Passes the support helper either the saved profile's label or the unsaved selection marked as
    * not configured.
    */
   private fun contactSupport() {
     val providerLabel = currentProviderLabel()
     SupportContact.contactSupport(this, providerLabel)
   }

   /**
    * A saved profile wins over the form selection. With none saved and ANTHROPIC selected, the
    * result is "Anthropic (not configured)". The when has no else, so adding a UI provider fails
    * compilation until it gets a name here.
    */
   private fun currentProviderLabel(): String {
     val profile = OpenClawByokStore.getConfiguredByokProfile(this)
     if (profile != null) return profile.provider.label
     val baseName = when (selectedProvider) {
       ByokProvider.OPENROUTER -> "OpenRouter"
       ByokProvider.GITHUB_COPILOT -> "GitHub Copilot"
       ByokProvider.AZURE -> "Azure"
       ByokProvider.ANTHROPIC -> "Anthropic"
       ByokProvider.OPENAI -> "OpenAI"
       ByokProvider.OPENAI_COMPATIBLE -> "OpenAI-compatible"
       ByokProvider.HERMES_LOCAL -> "Hermes (Local)"
     }
     return "$baseName (not configured)"
   }

    /**
     * Import works only with AZURE selected and a provisioned automation profile. It copies
     * endpoint, resource and key into the form, leaves the model field as it was, and saves
     * nothing until Save.
     */
    private fun importAutomationProfile() {
      if (selectedProvider != ByokProvider.AZURE) {
        settingsStatus = getString(R.string.openclaw_byok_settings_status_import_azure_only)
        headerStatus = getString(R.string.openclaw_byok_header_status_attention)
        headerTone = ByokHeaderTone.ATTENTION
        publishState()
        return
      }

      val automationProfile = OpenClawByokStore.getAutomationProfile(this)
      if (automationProfile == null) {
        settingsStatus = getString(R.string.openclaw_byok_settings_status_missing_automation)
        headerStatus = getString(R.string.openclaw_byok_header_status_attention)
        headerTone = ByokHeaderTone.ATTENTION
        publishState()
        return
      }

      endpointInput = automationProfile.endpoint
      resourceInput = automationProfile.resourceName
      apiKeyInput = automationProfile.apiKey
      settingsStatus = getString(R.string.openclaw_byok_settings_status_imported)
      headerStatus = getString(R.string.openclaw_byok_header_status_ready, OpenClawByokStore.ByokProvider.AZURE.label)
      headerTone = ByokHeaderTone.READY
      Log.i("OpenClawByokActivity", "Imported Azure BYOK profile from automation provisioning")
      publishState()
    }

   /**
    * Builds the profile from the form and stores it if isValid accepts it. It then re-renders from
    * the store, so the inputs and summaries reflect what was saved; an invalid profile only
    * changes the status lines.
    */
   private fun saveProfileFromFields() {
     val profile = buildProfileFromInputs()
      if (!profile.isValid()) {
       settingsStatus = getString(R.string.openclaw_byok_settings_status_invalid)
       headerStatus = getString(R.string.openclaw_byok_header_status_attention)
       headerTone = ByokHeaderTone.ATTENTION
       publishState()
       return
     }

     OpenClawByokStore.saveConfiguredByokProfile(this, profile)
     // Set before renderProfiles, which only fills settingsStatus when it is blank, so this saved
     // message survives the re-render.
     settingsStatus = "${profile.provider.label} profile saved. Go back to Chat and send a prompt."
     headerStatus = getString(R.string.openclaw_byok_header_status_ready, profile.provider.label)
     headerTone = ByokHeaderTone.READY
     renderProfiles()
     renderConversation()
     Log.i("OpenClawByokActivity", "Saved ${profile.provider.label} BYOK profile")
     Analytics.track(this, "byok_configured", profile.provider.label)
     publishState()
   }

   /**
    * Sends the trimmed draft using the stored profile, not the form fields, so unsaved edits have
    * no effect here. A missing or invalid profile replaces the conversation with one system notice
    * and switches to Settings. A blank key replaces it with the prompt and a canned reply and
    * makes no request. Neither path clears the draft.
    */
   private fun sendPrompt() {
     val prompt = chatInput.trim()
     if (prompt.isEmpty()) return

     val profile = OpenClawByokStore.getConfiguredByokProfile(this)
     if (profile == null || !profile.isValid()) {
       toolStatus = getString(R.string.openclaw_byok_tool_status_missing_config)
       messages =
         listOf(systemMessage(getString(R.string.openclaw_byok_reply_missing_config)))
       headerStatus = getString(R.string.openclaw_byok_header_status_attention)
       headerTone = ByokHeaderTone.ATTENTION
       selectedTab = ByokTab.SETTINGS
       publishState()
       return
     }

     // A HERMES_LOCAL profile built by buildProfileFromInputs carries a non-blank placeholder key,
     // so it passes this check.
     if (profile.apiKey.isBlank()) {
       messages =
         buildConversationMessages(
           prompt,
           "API key not configured. Go to Settings and enter your Anthropic API key.",
         )
       publishState()
       return
     }

     // History is built before the prompt is appended to messages, and the prompt is then added
     // once at the end. SYSTEM entries are dropped, USER maps to user, and every other role maps
     // to assistant. Example: [system, user A, assistant B] plus prompt C gives user A, assistant
     // B, user C.
     val conversationMessages =
       messages
         .filter { it.role != ByokMessageRole.SYSTEM }
         .map {
           AnthropicChatClient.Message(
             role = if (it.role == ByokMessageRole.USER) "user" else "assistant",
             content = it.text,
           )
         } + listOf(AnthropicChatClient.Message(role = "user", content = prompt))

     // The sending state is published before the request starts, so canSend turns false and the
     // prompt shows at once.
     isSending = true
     headerStatus = getString(R.string.openclaw_byok_header_status_running)
     headerTone = ByokHeaderTone.RUNNING
     toolStatus = getString(R.string.openclaw_byok_tool_status_running)
     messages = messages + listOf(userMessage(prompt))
     publishState()

     // Shared by every provider. It records the exchange as the last conversation, restores the
     // ready header, and clears the draft only on success. The reply is then appended to whatever
     // messages holds when the callback runs.
     val onResult: (String) -> Unit = { assistantReply ->
       OpenClawByokStore.saveLastConversation(this, prompt, "", assistantReply)
       providerSummary = getString(R.string.openclaw_byok_provider_ready, profile.profileLabel(), profile.endpoint)
       headerStatus = getString(R.string.openclaw_byok_header_status_ready, profile.provider.label)
       headerTone = ByokHeaderTone.READY
       isSending = false
       chatInput = ""
       toolStatus = null
       messages = messages + listOf(assistantMessage(assistantReply))
       Log.i("OpenClawByokActivity", "Chat client returned reply for prompt")
       Analytics.trackChatSuccess(this, profile.provider.label)
       publishState()
     }

     // On failure the draft is kept for another try, and the error shows both as tool status and
     // as an assistant message. The failed exchange is also saved as the last conversation.
     val onError: (String) -> Unit = { errorMessage ->
       OpenClawByokStore.saveLastConversation(this, prompt, errorMessage, "")
       headerStatus = getString(R.string.openclaw_byok_header_status_attention)
       headerTone = ByokHeaderTone.ATTENTION
       isSending = false
       toolStatus = errorMessage
       messages = messages + listOf(assistantMessage(errorMessage))
       Log.e("OpenClawByokActivity", "Chat client error: $errorMessage")
       publishState()
     }

     // Picks the client by the stored provider. A null provider reports an error without a
     // request, and every branch funnels into the same onResult and onError.
     when (profile.provider) {
       null -> onError("Unknown provider")
       // Azure is the only branch that passes the resource name.
       OpenClawByokStore.ByokProvider.AZURE ->
         OpenAICompatChatClient().chatAzure(
           profile.endpoint,
           profile.resourceName,
           profile.apiKey,
           profile.resolvedModel(),
           conversationMessages,
           chatExecutor,
           handler,
           object : OpenAICompatChatClient.Callback {
             override fun onResult(reply: String) = onResult(reply)
             override fun onError(errorMessage: String) = onError(errorMessage)
           },
         )
       // OPENAI, OPENAI_COMPATIBLE, OPENROUTER and AGENTPOD_MANAGED all use the same OpenAI-style
       // call with the stored endpoint, key and model.
       OpenClawByokStore.ByokProvider.OPENAI ->
         OpenAICompatChatClient().chatOpenAI(
           profile.endpoint,
           profile.apiKey,
           profile.resolvedModel(),
           conversationMessages,
           chatExecutor,
           handler,
           object : OpenAICompatChatClient.Callback {
             override fun onResult(reply: String) = onResult(reply)
             override fun onError(errorMessage: String) = onError(errorMessage)
           },
         )
       // The Anthropic client gets neither the endpoint nor the resolved model from the profile.
       OpenClawByokStore.ByokProvider.ANTHROPIC ->
         AnthropicChatClient().chat(
           apiKey = profile.apiKey,
           messages = conversationMessages,
           executor = chatExecutor,
           handler = handler,
           callback = object : AnthropicChatClient.Callback {
             override fun onResult(reply: String) = onResult(reply)
             override fun onError(errorMessage: String) = onError(errorMessage)
           },
         )
      OpenClawByokStore.ByokProvider.OPENAI_COMPATIBLE ->
        OpenAICompatChatClient().chatOpenAI(
          profile.endpoint,
          profile.apiKey,
          profile.resolvedModel(),
          conversationMessages,
          chatExecutor,
          handler,
          object : OpenAICompatChatClient.Callback {
            override fun onResult(reply: String) = onResult(reply)
            override fun onError(errorMessage: String) = onError(errorMessage)
          },
        )
      OpenClawByokStore.ByokProvider.OPENROUTER ->
        OpenAICompatChatClient().chatOpenAI(
          profile.endpoint,
          profile.apiKey,
          profile.resolvedModel(),
          conversationMessages,
          chatExecutor,
          handler,
          object : OpenAICompatChatClient.Callback {
            override fun onResult(reply: String) = onResult(reply)
            override fun onError(errorMessage: String) = onError(errorMessage)
          },
        )
       // AGENTPOD_MANAGED cannot be chosen in the form, since mapUiProvider never yields it, but a
       // stored profile of that kind is still served here.
       OpenClawByokStore.ByokProvider.AGENTPOD_MANAGED ->
         OpenAICompatChatClient().chatOpenAI(
           profile.endpoint,
           profile.apiKey,
           profile.resolvedModel(),
           conversationMessages,
           chatExecutor,
           handler,
           object : OpenAICompatChatClient.Callback {
             override fun onResult(reply: String) = onResult(reply)
             override fun onError(errorMessage: String) = onError(errorMessage)
           },
         )
      // Copilot takes the stored key and model but not the endpoint.
      OpenClawByokStore.ByokProvider.GITHUB_COPILOT ->
        CopilotChatClient().chat(
          apiKey = profile.apiKey,
          model = profile.resolvedModel(),
          messages = conversationMessages,
          executor = chatExecutor,
          handler = handler,
          callback = object : CopilotChatClient.Callback {
            override fun onResult(reply: String) = onResult(reply)
            override fun onError(errorMessage: String) = onError(errorMessage)
          },
        )
      // Hermes receives the raw prompt as well as the history, because its CLI path uses the
      // prompt alone.
      OpenClawByokStore.ByokProvider.HERMES_LOCAL ->
        sendHermesPrompt(prompt, conversationMessages, profile.resolvedModel(), onResult, onError)
    }
  }

   /**
    * Requires a Hermes key from OpenClawActivity; without one the error is reported at once on the
    * calling thread. Otherwise a background task checks the gateway. If it is healthy, the full
    * history goes to it as an OpenAI-style chat with that key and model. If not, the CLI client on
    * the TermuxService is used, and with no service the unavailable error is posted to the main
    * thread.
    */
   private fun sendHermesPrompt(
     prompt: String,
     conversationMessages: List<AnthropicChatClient.Message>,
     model: String,
     onResult: (String) -> Unit,
     onError: (String) -> Unit,
   ) {
     val key = OpenClawActivity.getHermesApiKey(this)?.trim()
      if (key.isNullOrEmpty()) {
        onError(getString(R.string.openclaw_byok_hermes_not_installed))
        return
      }

      // Read on the main thread before the task starts, so the background code works with a fixed
      // reference instead of the field the service connection updates.
      val service = mTermuxService
      chatExecutor.execute {
        // Prefer the local gateway; fall back to the CLI through TermuxService
        if (HermesCliChatClient.isGatewayHealthy()) {
          OpenAICompatChatClient().chatOpenAI(
            "http://127.0.0.1:8642/v1",
            key,
            model,
            conversationMessages,
            chatExecutor,
            handler,
              object : OpenAICompatChatClient.Callback {
                override fun onResult(reply: String) = onResult(reply)
                override fun onError(errorMessage: String) = onError(errorMessage)
              },
          )
          return@execute
        }

        if (service == null) {
          handler.post {
            onError(getString(R.string.openclaw_byok_hermes_unavailable))
          }
          return@execute
        }

        // The CLI path gets no model and no history, only the latest prompt.
        HermesCliChatClient().chat(
          context = this,
          termuxService = service,
          prompt = prompt,
          executor = chatExecutor,
          handler = handler,
          callback =
            object : HermesCliChatClient.Callback {
              override fun onResult(reply: String) = onResult(reply)
              override fun onError(errorMessage: String) = onError(errorMessage)
            },
        )
      }
    }

  /**
   * Rebuilds summaries and header from the store. With no saved profile, the selection resets to
   * ANTHROPIC but typed inputs stay. With one, every input is overwritten from it, discarding
   * unsaved edits. settingsStatus is filled only when blank, so a status set just before a refresh
   * is kept.
   */
  private fun renderProfiles() {
    val automationProfile = OpenClawByokStore.getAutomationProfile(this)
    automationSummary =
      if (automationProfile == null) {
        getString(R.string.openclaw_byok_automation_pending)
      } else {
        getString(R.string.openclaw_byok_automation_ready, automationProfile.resourceName, automationProfile.endpoint)
      }

    val profile = OpenClawByokStore.getConfiguredByokProfile(this)
    if (profile == null) {
      headerStatus = getString(R.string.openclaw_byok_header_status)
      headerTone = ByokHeaderTone.IDLE
      configuredSummary = getString(R.string.openclaw_byok_config_pending)
      providerSummary = getString(R.string.openclaw_byok_provider_pending)
      agentSummary = getString(R.string.openclaw_byok_default_agent_body)
      selectedProvider = ByokProvider.ANTHROPIC
      if (settingsStatus.isBlank()) {
        settingsStatus = getString(R.string.openclaw_byok_settings_status_idle)
      }
    } else {
      headerStatus = getString(R.string.openclaw_byok_header_status_ready, profile.provider.label)
      headerTone = ByokHeaderTone.READY
      configuredSummary =
        getString(
          R.string.openclaw_byok_config_ready,
          profile.endpoint,
          OpenClawByokStore.maskApiKey(profile.apiKey),
        )
      providerSummary = getString(R.string.openclaw_byok_provider_ready, profile.profileLabel(), profile.endpoint)
      // A stored AGENTPOD_MANAGED profile shows as OPENAI_COMPATIBLE here; see mapStoreProvider.
      selectedProvider = mapStoreProvider(profile.provider)
      agentSummary = getString(R.string.openclaw_byok_default_agent_ready, profile.profileLabel())
      endpointInput = profile.endpoint
      resourceInput = profile.resourceName
      apiKeyInput = profile.apiKey
      modelInput = profile.model
      if (settingsStatus.isBlank()) {
        settingsStatus = getString(R.string.openclaw_byok_settings_status_idle)
      }
    }
   }

  /**
   * Only the single last stored exchange is restored: the intro, the prompt, the reply and the
   * stored tool status. With nothing stored, the intro and a placeholder reply appear.
   */
  private fun renderConversation() {
    val lastConversation = OpenClawByokStore.getLastConversation(this)
    if (lastConversation == null) {
      toolStatus = null
      messages = buildEmptyConversationMessages()
      return
    }

    toolStatus = lastConversation.toolStatus
    messages = buildConversationMessages(lastConversation.prompt, lastConversation.assistantReply)
  }

  /**
   * HERMES_LOCAL ignores the endpoint, resource and key fields and fills fixed values, including a
   * non-blank placeholder key; only the model comes from the form. Every other provider takes its
   * mapped provider and all four inputs from the form.
   */
  private fun buildProfileFromInputs(): OpenClawByokStore.ByokProfile {
    if (selectedProvider == ByokProvider.HERMES_LOCAL) {
      return OpenClawByokStore.ByokProfile(
        OpenClawByokStore.ByokProvider.HERMES_LOCAL,
        "http://127.0.0.1:8642/v1",
        "",
        "hermes-local-runtime",
        modelInput,
      )
    }

    return OpenClawByokStore.ByokProfile(
      mapUiProvider(selectedProvider),
      endpointInput,
      resourceInput,
      apiKeyInput,
      modelInput,
    )
  }

  /**
   * Builds a fresh snapshot each time; assigning it to the state triggers recomposition of
   * ByokScreen.
   */
  private fun publishState() {
    uiState.value = createUiState()
  }

  /**
   * canSend needs a draft that is non-blank after trimming and no send in flight. For example, "
   * " gives false, while "hi" gives true unless isSending is set.
   */
  private fun createUiState(): ByokUiState =
    ByokUiState(
      selectedTab = selectedTab,
      headerKicker = getString(R.string.openclaw_byok_header_kicker),
      title = getString(R.string.openclaw_app_name),
      headerStatus = headerStatus,
      headerTone = headerTone,
      agentSummary = agentSummary,
      providerSummary = providerSummary,
      automationSummary = automationSummary,
      configuredSummary = configuredSummary,
      settingsStatus = settingsStatus,
      endpointInput = endpointInput,
      resourceInput = resourceInput,
      apiKeyInput = apiKeyInput,
      modelInput = modelInput,
      provider = selectedProvider,
      chatInput = chatInput,
      messages = messages,
      toolStatus = toolStatus,
      composerHint = getString(R.string.openclaw_byok_chat_hint),
      isSending = isSending,
      canSend = chatInput.trim().isNotEmpty() && !isSending,
    )

  /**
   * The intro names the saved profile if one exists and is followed by a placeholder assistant
   * reply.
   */
  private fun buildEmptyConversationMessages(): List<ByokChatMessage> {
    val profile = OpenClawByokStore.getConfiguredByokProfile(this)
    val introText =
      if (profile == null) {
        getString(R.string.openclaw_byok_default_agent_body)
      } else {
        getString(R.string.openclaw_byok_default_agent_ready, profile.profileLabel())
      }
    return listOf(
      systemMessage(introText),
      assistantMessage(getString(R.string.openclaw_byok_reply_placeholder)),
    )
  }

  /**
   * The intro reflects the profile stored now, not the one that produced the reply. Each call
   * draws three new ids from the shared counter.
   */
  private fun buildConversationMessages(
    prompt: String,
    assistantReply: String,
  ): List<ByokChatMessage> {
    val profile = OpenClawByokStore.getConfiguredByokProfile(this)
    val introText =
      if (profile == null) {
        getString(R.string.openclaw_byok_default_agent_body)
      } else {
        getString(R.string.openclaw_byok_default_agent_ready, profile.profileLabel())
      }
    return listOf(
      systemMessage(introText),
      userMessage(prompt),
      assistantMessage(assistantReply),
    )
  }

  /**
   * Example: if seven ids have been drawn before and the next is for a user message, it is user:8.
   */
  private fun nextMessageId(prefix: String): String = "$prefix:${messageIdSeq.incrementAndGet()}"

  private fun systemMessage(text: String): ByokChatMessage =
    ByokChatMessage(id = nextMessageId("system"), role = ByokMessageRole.SYSTEM, text = text)

  private fun userMessage(text: String): ByokChatMessage =
    ByokChatMessage(id = nextMessageId("user"), role = ByokMessageRole.USER, text = text)

  private fun assistantMessage(text: String): ByokChatMessage =
    ByokChatMessage(id = nextMessageId("assistant"), role = ByokMessageRole.ASSISTANT, text = text)

  /**
   * Both mappings are exhaustive whens without else, so a new enum constant on either side fails
   * compilation until it is mapped. AGENTPOD_MANAGED exists only in the store and maps back to
   * OPENAI_COMPATIBLE, so such a profile re-saved from the form is stored as OPENAI_COMPATIBLE.
   */
  private fun mapUiProvider(provider: ByokProvider): OpenClawByokStore.ByokProvider =
    when (provider) {
      ByokProvider.OPENROUTER -> OpenClawByokStore.ByokProvider.OPENROUTER
      ByokProvider.GITHUB_COPILOT -> OpenClawByokStore.ByokProvider.GITHUB_COPILOT
      ByokProvider.AZURE -> OpenClawByokStore.ByokProvider.AZURE
      ByokProvider.ANTHROPIC -> OpenClawByokStore.ByokProvider.ANTHROPIC
      ByokProvider.OPENAI -> OpenClawByokStore.ByokProvider.OPENAI
      ByokProvider.OPENAI_COMPATIBLE -> OpenClawByokStore.ByokProvider.OPENAI_COMPATIBLE
      ByokProvider.HERMES_LOCAL -> OpenClawByokStore.ByokProvider.HERMES_LOCAL
    }

  private fun mapStoreProvider(provider: OpenClawByokStore.ByokProvider): ByokProvider =
    when (provider) {
      OpenClawByokStore.ByokProvider.AZURE -> ByokProvider.AZURE
      OpenClawByokStore.ByokProvider.OPENAI -> ByokProvider.OPENAI
      OpenClawByokStore.ByokProvider.ANTHROPIC -> ByokProvider.ANTHROPIC
      OpenClawByokStore.ByokProvider.OPENAI_COMPATIBLE -> ByokProvider.OPENAI_COMPATIBLE
      OpenClawByokStore.ByokProvider.OPENROUTER -> ByokProvider.OPENROUTER
      OpenClawByokStore.ByokProvider.AGENTPOD_MANAGED -> ByokProvider.OPENAI_COMPATIBLE
      OpenClawByokStore.ByokProvider.GITHUB_COPILOT -> ByokProvider.GITHUB_COPILOT
      OpenClawByokStore.ByokProvider.HERMES_LOCAL -> ByokProvider.HERMES_LOCAL
    }

  /**
   * A chat input handed over by intent (Intent.EXTRA_TEXT) is sent as if typed and sent; an intent
   * without it changes nothing.
   */
  private fun handleCuaChatInput(intent: Intent?) {
    // The text replaces any draft in chatInput before sendPrompt runs, which applies the same
    // checks as a tapped send.
    val text = intent?.getStringExtra(Intent.EXTRA_TEXT) ?: return
    chatInput = text
    sendPrompt()
  }
}
