/*
 * Exercises OpenClawByokActivity through ByokDriver against the local server that StandIns starts.
 * It covers the OpenRouter and GitHub sign-ins, the Azure profile import, save checks and reload,
 * the support email, Sentry analytics and opt-out, and prompts that arrive by intent. Each test
 * starts the activity and opens settings on a provider chip. It then clicks buttons by their
 * visible text and waits for a status text or for the stored last conversation. A sign-in is
 * completed by fetching the URL the activity opened and handing the redirect back to it as a new
 * intent.
 */
package com.termux.app

import android.content.ClipboardManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Looper
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import io.sentry.Sentry
import java.net.HttpURLConnection
import java.net.URL
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/** What OpenClawByokActivity does beside sending a prompt: sign-ins, import, save, support, analytics, chat input by intent. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class ByokActivityTest {
  /**
   * The empty rule creates no activity of its own; it works on whichever activity the driver
   * launches.
   */
  @get:Rule val compose = createEmptyComposeRule()
  /**
   * Port of the local server, used for the loopback endpoints typed into profiles.
   */
  private val port = StandIns.start()
  private val byok = ByokDriver(compose)

  /**
   * Returns the field's current editable text rather than its label, so assertions see what the
   * form holds.
   */
  private fun field(label: String): String =
    compose.onNodeWithText(label).fetchSemanticsNode().config[SemanticsProperties.EditableText].text

  /**
   * A VIEW intent for a deep link, the shape in which a browser redirect reaches the activity.
   */
  private fun link(url: String) = Intent(Intent.ACTION_VIEW, Uri.parse(url))

  /** Follows the browser's visit to OpenRouter's sign-in page up to the callback link it redirects to. */
  private fun approveOpenRouter(): String {
    // The activity must have opened the sign-in page with ACTION_VIEW; taking the next started
    // activity consumes that intent.
    val browser = shadowOf(byok.activity.get()).nextStartedActivity
    assertEquals(Intent.ACTION_VIEW, browser.action)
    val page = URL(browser.dataString).openConnection() as HttpURLConnection
    // Redirects are not followed, so the Location header holds the callback link; getHeaderField
    // sends the request.
    page.instanceFollowRedirects = false
    return page.getHeaderField("Location")
  }

  @Test fun openRouterSignInFillsKeyAndEndpointThenChats() {
    byok.start().settings("OpenRouter")
    byok.click("Sign in")
    // Delivering the callback link as a new intent completes the pending sign-in.
    byok.activity.newIntent(link(approveOpenRouter()))
    byok.awaitText("OpenRouter OAuth successful")
    // A successful sign-in fills the endpoint field on its own.
    assertEquals("https://openrouter.ai/api", field("API endpoint"))
    byok.saveAndBack()
    // The reply names the model, quotes the prompt and counts its words: "hi router" gives 2.
    assertEquals("openai/gpt-4o-mini heard \"hi router\" (2 words)", byok.send("hi router"))
  }

  @Test fun openRouterCallbackWithoutPendingSignInIsIgnoredAndABadCodeFails() {
    // The launch intent carries a callback while no sign-in is pending, so no OAuth status may
    // appear at all.
    byok.start(link("openclaw://auth/callback?code=cold")).settings("OpenRouter")
    assertTrue(compose.onAllNodes(hasText("OpenRouter OAuth", substring = true)).fetchSemanticsNodes().isEmpty())
    byok.click("Sign in")
    // Starts a real pending sign-in, but the callback delivered next carries a code that makes it
    // fail.
    approveOpenRouter()
    byok.activity.newIntent(link("openclaw://auth/callback?code=forged"))
    byok.awaitText("OpenRouter OAuth failed")
    // After the failure, the API key field stays empty.
    assertEquals("", field("API key"))
  }

  @Test fun refusedGitHubDeviceCodeAndADeniedSignInShowTheirStatus() {
    // Listing the host in StandIns.down makes the device-code request fail, as the awaited status
    // shows.
    StandIns.down = setOf("github.com")
    byok.start().settings("Copilot")
    byok.click("Sign in")
    byok.awaitText("Failed to get GitHub device code")
    // Cleared so the second attempt gets a device code.
    StandIns.down = emptySet()
    byok.click("Sign in")
    val (page, code) = byok.deviceCode()
    // Visiting the verification page with cancel=1 makes the sign-in end with access_denied.
    URL("$page?user_code=$code&cancel=1").readText()
    byok.awaitText("GitHub OAuth failed: access_denied")
  }

  @Test fun azureImportNeedsTheAutomationProfile() {
    byok.start().settings("Azure")
    byok.click("Import")
    byok.awaitText("No Azure automation profile was found on this device.")
    // The first Import ran with no automation.* keys in openclaw_byok_prefs; writing them makes
    // the second Import find a profile.
    byok.app.getSharedPreferences("openclaw_byok_prefs", Context.MODE_PRIVATE).edit()
      .putString("automation.endpoint", "https://res1.openai.azure.com")
      .putString("automation.resource", "res1")
      .putString("automation.api_key", "azure-key-123").apply()
    byok.click("Import")
    byok.awaitText("Azure automation profile imported. Save to use it.")
    // The import only fills the form; per its message, the profile must still be saved.
    assertEquals("https://res1.openai.azure.com", field("Azure endpoint"))
    assertEquals("res1", field("Azure resource name"))
  }

  @Test fun saveRefusesAnInvalidProfileSwitchingBlanksAndASavedProfileComesBack() {
    // Only the endpoint is filled, so Save must reject the profile as incomplete.
    byok.start().settings("OpenAI", "Provider endpoint" to "http://127.0.0.1:$port")
    byok.click("Save")
    byok.awaitText("The profile is incomplete.", substring = true)
    // Switching to another provider and back blanks the typed fields, so the endpoint is typed
    // again below.
    compose.onNodeWithText("Azure").performClick()
    compose.onNodeWithText("OpenAI").performClick()
    assertEquals("", field("Provider endpoint"))
    byok.fill("Provider endpoint" to "http://127.0.0.1:$port", "OpenAI API key" to StandIns.key)
    byok.click("Save")
    byok.awaitText("OpenAI profile saved. Go back to Chat and send a prompt.")
    // Seeds the store with an exchange that a fresh activity must show.
    OpenClawByokStore.saveLastConversation(byok.app, "earlier prompt", "", "earlier reply")
    // Destroying the activity makes the next start() read the saved profile and conversation back
    // from storage.
    byok.activity.pause().stop().destroy()
    byok.start().awaitText("OpenAI ready")
    compose.onNodeWithText("earlier reply").assertExists()
    // Changes the stored conversation under the running activity; the Refresh button must pick up
    // the change.
    OpenClawByokStore.saveLastConversation(byok.app, "newer prompt", "", "newer reply")
    compose.onNodeWithContentDescription("Refresh").performClick()
    byok.awaitText("newer reply")
  }

  @Test fun contactSupportDraftsAMailOrCopiesTheAddress() {
    byok.start().settings("Anthropic")
    byok.click("Email support")
    // With no app handling mailto, the click copies the address to the clipboard and a toast names
    // it.
    val clipboard = byok.app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    assertEquals("support@mail.example", clipboard.primaryClip!!.getItemAt(0).text)
    assertEquals(byok.app.getString(com.termux.R.string.openclaw_support_no_email_app, "support@mail.example"), ShadowToast.getTextOfLatestToast())
    // Registers an activity for ACTION_SENDTO on mailto, so the next click finds an email app.
    val mail = ComponentName("org.example.mail", "org.example.mail.Compose")
    shadowOf(byok.app.packageManager).apply {
      addActivityIfNotPresent(mail)
      addIntentFilterForActivity(mail, IntentFilter(Intent.ACTION_SENDTO).apply { addCategory(Intent.CATEGORY_DEFAULT); addDataScheme("mailto") })
    }
    byok.click("Email support")
    // With an email app present, the activity starts a chooser that wraps the mailto draft.
    val chooser = shadowOf(byok.activity.get()).nextStartedActivity
    assertEquals(Intent.ACTION_CHOOSER, chooser.action)
    // Uri.decode undoes percent-escapes, so the subject and body text can be matched as written.
    val draft = Uri.decode(chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.dataString)
    assertTrue(draft, draft.startsWith("mailto:support@mail.example?subject=AgentPod Mobile feedback&body="))
    // No profile was saved, so the body reports the provider as not configured.
    assertTrue(draft, draft.contains("Provider: Anthropic (not configured)"))
    // Another installed release reports its own version.
    shadowOf(byok.app.packageManager).getInternalMutablePackageInfo(byok.app.packageName).apply {
      versionName = "2.5.1"
      longVersionCode = 2050100
    }
    byok.click("Email support")
    val next = Uri.decode(shadowOf(byok.activity.get()).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.dataString)
    // The version line gives the version name, then the version code in parentheses.
    assertTrue(next, next.contains("App version: 2.5.1 (2050100)"))
  }

  @Test fun analyticsEventsReachSentryOnlyWhenOptedIn() {
    val events = mutableListOf<String>()
    // beforeSend records each event's formatted message in events and returns null, which drops
    // the event instead of sending it.
    Sentry.init { options ->
      options.dsn = "https://public@sentry.invalid/1"
      options.setBeforeSend { event, _ -> events += event.message!!.formatted!!; null }
    }
    try {
      byok.start().settings("OpenAI Compat", "API endpoint" to "http://127.0.0.1:$port", "API key" to StandIns.key)
      byok.saveAndBack()
      byok.send("one")
      byok.send("two")
      // Saving logs byok_configured; each reply logs chat_success, and the first reply also logs
      // first_chat_success, in this order.
      assertEquals(listOf("byok_configured", "chat_success", "first_chat_success", "chat_success"), events)
      compose.onNodeWithContentDescription("Settings").performClick()
      // The one toggleable node in settings is the analytics switch; clicking it turns analytics
      // off.
      compose.onNode(isToggleable()).performScrollTo().performClick()
      assertFalse(Analytics.isOptedIn(byok.app))
      byok.saveAndBack()
      byok.send("three")
      // Once opted out, sending "three" adds no event, so the count stays at 4.
      assertEquals(4, events.size)
    } finally {
      // Closes Sentry so later tests run without this hook.
      Sentry.close()
    }
  }

  @Test fun chatInputByIntentIsSentAsIfTyped() {
    byok.start().settings("OpenAI Compat", "API endpoint" to "http://127.0.0.1:$port", "API key" to StandIns.key)
    byok.saveAndBack()
    // An intent with EXTRA_TEXT is sent as a prompt; reply() waits for the stored exchange with
    // that prompt, and "from the intent" counts as 3 words.
    byok.activity.newIntent(Intent().putExtra(Intent.EXTRA_TEXT, "from the intent"))
    assertEquals("gpt-4o-mini heard \"from the intent\" (3 words)", byok.reply("from the intent"))
    // An intent without text must not send anything, so after idling the last stored prompt is
    // still the earlier one.
    byok.activity.newIntent(Intent())
    shadowOf(Looper.getMainLooper()).idle()
    assertEquals("from the intent", OpenClawByokStore.getLastConversation(byok.app)!!.prompt)
  }
}
