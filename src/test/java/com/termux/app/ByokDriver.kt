package com.termux.app

import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ApplicationProvider
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/**
 * Drives OpenClawByokActivity as a user does, with Robolectric as the host: binds the TermuxService
 * stand-in, starts the activity and works its screen through [compose].
 */
class ByokDriver(private val compose: ComposeTestRule) {
  val app = ApplicationProvider.getApplicationContext<Application>()
  lateinit var activity: ActivityController<OpenClawByokActivity>

  fun start(intent: Intent? = null): ByokDriver {
    shadowOf(app).setComponentNameAndServiceForBindService(
      ComponentName(app, TermuxService::class.java),
      Robolectric.buildService(TermuxService::class.java).create().get().onBind(null),
    )
    activity = Robolectric.buildActivity(OpenClawByokActivity::class.java, intent).setup()
    return this
  }

  fun settings(chip: String, vararg fields: Pair<String, String>) {
    compose.onNodeWithContentDescription("Settings").performClick()
    compose.onNodeWithText(chip).performClick()
    fill(*fields)
  }

  fun fill(vararg fields: Pair<String, String>) {
    for ((label, value) in fields) compose.onNodeWithText(label).performTextInput(value)
  }

  fun click(text: String) {
    compose.onNodeWithText(text).performScrollTo().performClick()
  }

  fun saveAndBack() {
    click("Save")
    compose.onNodeWithContentDescription("Back").performClick()
  }

  /** Types [prompt] in the composer, sends it and returns the stored exchange's reply, or its error. */
  fun send(prompt: String): String {
    compose.onNode(hasSetTextAction()).performTextReplacement(prompt)
    compose.onNodeWithContentDescription("Send").performClick()
    return reply(prompt)
  }

  /** The stored reply (or error) to [prompt], once it has come back. */
  fun reply(prompt: String): String {
    val last = await { OpenClawByokStore.getLastConversation(app)?.takeIf { it.prompt == prompt } }
    return last.assistantReply.ifEmpty { last.toolStatus }
  }

  /** The verification page and user code that a GitHub sign-in shows, once it shows them. */
  fun deviceCode() =
    Regex("Visit (\\S+) · code: (\\S+)")
      .find(awaitText(" · code: ", substring = true).config[SemanticsProperties.Text][0].text)!!.destructured

  /** Waits until [text] shows somewhere on the screen. */
  fun awaitText(text: String, substring: Boolean = false) =
    await { compose.onAllNodes(hasText(text, substring)).fetchSemanticsNodes().firstOrNull() }

  fun <T : Any> await(get: () -> T?): T {
    val end = System.currentTimeMillis() + 20_000
    while (true) {
      shadowOf(Looper.getMainLooper()).idle()
      get()?.let { return it }
      check(System.currentTimeMillis() < end) { "timed out" }
      Thread.sleep(20)
    }
  }
}
