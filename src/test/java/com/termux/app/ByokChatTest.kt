package com.termux.app

import android.app.Application
import android.content.ComponentName
import android.content.Context
import android.os.Looper
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import com.termux.R
import java.net.URL
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** A prompt sent through OpenClawByokActivity to each provider's stand-in, and the error paths. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class ByokChatTest {
  @get:Rule val compose = createEmptyComposeRule()
  private val app = ApplicationProvider.getApplicationContext<Application>()
  private val port = StandIns.start()

  @Before fun open() {
    shadowOf(app).setComponentNameAndServiceForBindService(
      ComponentName(app, TermuxService::class.java),
      Robolectric.buildService(TermuxService::class.java).create().get().onBind(null),
    )
    Robolectric.buildActivity(OpenClawByokActivity::class.java).setup()
  }

  private fun settings(chip: String, vararg fields: Pair<String, String>) {
    compose.onNodeWithContentDescription("Settings").performClick()
    compose.onNodeWithText(chip).performClick()
    for ((label, value) in fields) compose.onNodeWithText(label).performTextInput(value)
  }

  private fun saveAndBack() {
    compose.onNodeWithText("Save").performScrollTo().performClick()
    compose.onNodeWithContentDescription("Back").performClick()
  }

  /** Types [prompt] in the composer, sends it and returns the stored exchange's reply, or its error. */
  private fun send(prompt: String): String {
    compose.onNode(hasSetTextAction()).performTextReplacement(prompt)
    compose.onNodeWithContentDescription("Send").performClick()
    val last = await { OpenClawByokStore.getLastConversation(app)?.takeIf { it.prompt == prompt } }
    return last.assistantReply.ifEmpty { last.toolStatus }
  }

  /** The stand-in's [expected] answer to [prompt] comes back in the reply bubble. */
  private fun assertReply(expected: String, prompt: String) {
    assertEquals(expected, send(prompt))
    compose.onNodeWithText(expected).assertExists()
  }

  private fun <T : Any> await(get: () -> T?): T {
    val end = System.currentTimeMillis() + 20_000
    while (true) {
      shadowOf(Looper.getMainLooper()).idle()
      get()?.let { return it }
      check(System.currentTimeMillis() < end) { "timed out" }
      Thread.sleep(20)
    }
  }

  private fun openAiCompatible(endpoint: String, key: String) {
    settings("OpenAI Compat", "API endpoint" to endpoint, "API key" to key, "Model (e.g. gpt-4o-mini)" to "m1")
    saveAndBack()
  }

  @Test fun openAiCompatible() {
    openAiCompatible("http://127.0.0.1:$port/v1", StandIns.key)
    assertReply("m1 heard \"hello there\" (2 words)", "hello there")
  }

  @Test fun azure() {
    settings("Azure", "Azure endpoint" to "http://127.0.0.1:$port", "Azure resource name" to "dep1", "Azure API key" to StandIns.key)
    saveAndBack()
    assertReply("dep1 heard \"hi azure\" (2 words)", "hi azure")
  }

  @Test fun anthropic() {
    settings("Anthropic", "Provider endpoint" to "https://api.anthropic.com", "Anthropic API key" to StandIns.key)
    saveAndBack()
    assertReply("claude-sonnet-4-5 heard \"hi claude\" (2 words)", "hi claude")
  }

  @Test fun copilotAfterGitHubSignIn() {
    settings("Copilot")
    compose.onNodeWithText("Sign in").performClick()
    val status = await { compose.onAllNodes(hasText(" · code: ", substring = true)).fetchSemanticsNodes().firstOrNull() }
    val (page, code) = Regex("Visit (\\S+) · code: (\\S+)").find(status.config[SemanticsProperties.Text][0].text)!!.destructured
    URL("$page?user_code=$code").readText()
    await { compose.onAllNodes(hasText("GitHub Copilot OAuth successful")).fetchSemanticsNodes().firstOrNull() }
    saveAndBack()
    assertReply("gpt-4o heard \"hi copilot\" (2 words)", "hi copilot")
  }

  private fun hermesKey(key: String) =
    app.getSharedPreferences("openclaw_launcher_prefs", Context.MODE_PRIVATE).edit().putString("hermes_api_key", key).apply()

  @Test fun hermesGateway() {
    hermesKey(StandIns.key)
    StandIns.hermesGateway = true
    settings("Hermes (Local)")
    saveAndBack()
    assertReply("default heard \"hi hermes\" (2 words)", "hi hermes")
  }

  @Test fun hermesCliWhenGatewayDownAndNothingWithoutKey() {
    settings("Hermes (Local)")
    saveAndBack()
    assertEquals(app.getString(R.string.openclaw_byok_hermes_not_installed), send("too early"))
    hermesKey(StandIns.key)
    assertReply("Hermes heard \"hi cli\" (2 words)", "hi cli")
  }

  @Test fun noSavedProfileOpensSettings() {
    compose.onNode(hasSetTextAction()).performTextInput("hello")
    compose.onNodeWithContentDescription("Send").performClick()
    compose.onNodeWithText("Save").assertExists()
    assertNull(OpenClawByokStore.getLastConversation(app))
  }

  @Test fun httpErrorReply() {
    openAiCompatible("http://127.0.0.1:$port", "sk-wrong-0000")
    val reply = send("hello")
    assertTrue(reply, reply.startsWith("Error: Incorrect API key provided: sk-*****0000.") && reply.endsWith("(HTTP 401)"))
  }

  @Test fun plainHttpNonLoopbackEndpointRefused() {
    openAiCompatible("http://example.com", StandIns.key)
    assertTrue(send("hello").startsWith("Network error: Refusing to send API key over insecure http:// endpoint"))
  }
}
