/*
 * Sends a prompt through OpenClawByokActivity to each provider, backed by the local StandIns
 * server, and checks the reply that server echoes. Further cases cover a missing profile, an HTTP
 * error and an insecure endpoint. The @Before method starts the activity. Each test saves a
 * profile through settings, then calls ByokDriver.send, which returns the stored reply, or the
 * tool status when the reply is empty, which is where errors land.
 */
package com.termux.app

import android.content.Context
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import com.termux.R
import java.net.URL
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** A prompt sent through OpenClawByokActivity to each provider's stand-in, and the error paths. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class ByokChatTest {
  @get:Rule val compose = createEmptyComposeRule()
  private val port = StandIns.start()

  private val byok = ByokDriver(compose)

  /**
   * Starts the activity before each test, so every test begins on the chat screen with whatever
   * profile is stored.
   */
  @Before fun open() {
    byok.start()
  }

  /** The stand-in's [expected] answer to [prompt] comes back in the reply bubble. */
  private fun assertReply(expected: String, prompt: String) {
    assertEquals(expected, byok.send(prompt))
    compose.onNodeWithText(expected).assertExists()
  }

  private fun openAiCompatible(endpoint: String, key: String) {
    // performTextInput appends to a field, so these fields must start empty; the model field's
    // label includes its hint text.
    byok.settings("OpenAI Compat", "API endpoint" to endpoint, "API key" to key, "Model (e.g. gpt-4o-mini)" to "m1")
    byok.saveAndBack()
  }

  @Test fun openAiCompatible() {
    openAiCompatible("http://127.0.0.1:$port/v1", StandIns.key)
    // The reply names the configured model m1, quotes the prompt and counts its words: "hello
    // there" gives 2.
    assertReply("m1 heard \"hello there\" (2 words)", "hello there")
    // A backslash and a terminal's escape code make the round trip as they are.
    assertEquals("m1 heard \"C:\\new\\table\u001b[0m\" (1 words)", byok.send("C:\\new\\table\u001b[0m"))
  }

  @Test fun azure() {
    // The Azure reply names the resource "dep1", not a model.
    byok.settings("Azure", "Azure endpoint" to "http://127.0.0.1:$port", "Azure resource name" to "dep1", "Azure API key" to StandIns.key)
    byok.saveAndBack()
    assertReply("dep1 heard \"hi azure\" (2 words)", "hi azure")
  }

  @Test fun anthropic() {
    // No model is typed, so the reply names the default model.
    byok.settings("Anthropic", "Provider endpoint" to "https://api.anthropic.com", "Anthropic API key" to StandIns.key)
    byok.saveAndBack()
    assertReply("claude-sonnet-4-5 heard \"hi claude\" (2 words)", "hi claude")
  }

  @Test fun copilotAfterGitHubSignIn() {
    byok.settings("Copilot")
    compose.onNodeWithText("Sign in").performClick()
    val (page, code) = byok.deviceCode()
    // Approving the code on the verification page lets the activity's sign-in finish.
    URL("$page?user_code=$code").readText()
    // The activity also opened the verification page in a browser.
    assertEquals(page, shadowOf(byok.activity.get()).nextStartedActivity.dataString)
    byok.awaitText("GitHub Copilot OAuth successful")
    byok.saveAndBack()
    assertReply("gpt-4o heard \"hi copilot\" (2 words)", "hi copilot")
  }

  /**
   * Writes the key into the launcher's preferences, where the Hermes provider looks for it.
   */
  private fun hermesKey(key: String) =
    byok.app.getSharedPreferences("openclaw_launcher_prefs", Context.MODE_PRIVATE).edit().putString("hermes_api_key", key).apply()

  @Test fun hermesGateway() {
    hermesKey(StandIns.key)
    // With the gateway on, the reply comes back naming the model "default".
    StandIns.hermesGateway = true
    byok.settings("Hermes (Local)")
    byok.saveAndBack()
    assertReply("default heard \"hi hermes\" (2 words)", "hi hermes")
  }

  @Test fun hermesCliWhenGatewayDownAndNothingWithoutKey() {
    byok.settings("Hermes (Local)")
    byok.saveAndBack()
    // With no key stored, the reply is the not-installed message instead of an answer.
    assertEquals(byok.app.getString(R.string.openclaw_byok_hermes_not_installed), byok.send("too early"))
    hermesKey(StandIns.key)
    // With a key but the gateway still off, the reply comes from the Hermes CLI path.
    assertReply("Hermes heard \"hi cli\" (2 words)", "hi cli")
  }

  @Test fun noSavedProfileOpensSettings() {
    // No profile has been saved, so Send opens settings (Save shows) and no conversation is
    // stored.
    compose.onNode(hasSetTextAction()).performTextInput("hello")
    compose.onNodeWithContentDescription("Send").performClick()
    compose.onNodeWithText("Save").assertExists()
    assertNull(OpenClawByokStore.getLastConversation(byok.app))
  }

  @Test fun httpErrorReply() {
    openAiCompatible("http://127.0.0.1:$port", "sk-wrong-0000")
    val reply = byok.send("hello")
    // The error message masks the key down to its last four characters and ends with the HTTP
    // status.
    assertTrue(reply, reply.startsWith("Error: Incorrect API key provided: sk-*****0000.") && reply.endsWith("(HTTP 401)"))
  }

  @Test fun plainHttpNonLoopbackEndpointRefused() {
    openAiCompatible("http://example.com", StandIns.key)
    assertTrue(byok.send("hello").startsWith("Network error: Refusing to send API key over insecure http:// endpoint"))
  }
}
