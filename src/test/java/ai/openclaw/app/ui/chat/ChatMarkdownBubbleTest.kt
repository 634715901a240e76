/*
 * Renders ChatMessageListCard inside OpenClawTheme with one user message and one assistant message
 * written in mixed Markdown. It then reads the flattened semantics tree to check the texts shown,
 * the heading's weight, the list indentation and the bubble alignment. Each text is paired with
 * its node, so style and position lookups can start from a visible string.
 */
package ai.openclaw.app.ui.chat

import ai.openclaw.app.ui.OpenClawTheme
import ai.openclaw.app.ui.byok.ByokChatMessage
import ai.openclaw.app.ui.byok.ByokMessageRole
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.ui.Modifier
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.font.FontWeight
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1200dp")
class ChatMarkdownBubbleTest {
  private fun all(n: SemanticsNode): List<SemanticsNode> = listOf(n) + n.children.flatMap { all(it) }

  @Test fun messageListDrawsEachBubbleByRoleWithItsMarkdownBlocks() {
    val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
    val view = ComposeView(activity)
    activity.setContentView(view)
    // The Markdown holds a paragraph, inline code, a level-2 heading, a fenced kotlin block, a
    // two-level bullet list and an ordered list that starts at 3.
    val markdown = "Hello there\n\nRun `ls -la` now\n\n## Big title\n\n```kotlin\nval x = 1\n```\n\n- apple\n  - pear\n\n3. three\n4. four\n"
    val messages =
      listOf(
        ByokChatMessage("u1", ByokMessageRole.USER, "hi"),
        ByokChatMessage("a1", ByokMessageRole.ASSISTANT, markdown),
      )
    // The third argument is the tool status line, which must show as text below.
    view.setContent { OpenClawTheme { ChatMessageListCard(messages, "Tool running", false, Modifier.fillMaxSize()) } }
    shadowOf(Looper.getMainLooper()).idle()
    val nodes = all((view.getChildAt(0) as RootForTest).semanticsOwner.unmergedRootSemanticsNode)
    // One pair per text fragment, so a node with several texts yields several pairs; node()
    // returns the first pair that matches.
    val withText = nodes.flatMap { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text to n } }
    fun node(text: String) = withText.first { it.first == text }.second
    val texts = withText.map { it.first }
    assertTrue(
      texts.toString(),
      texts.containsAll(
        listOf("You", "hi", "Assistant", "Hello there", "Big title", "KOTLIN", "val x = 1", "apple", "pear", "3.", "three", "4.", "four", "Tool running"),
      ),
    )
    // Inline code may be styled inside the same text, so only the start and the command are
    // required.
    assertTrue(texts.toString(), texts.any { it.startsWith("Run") && "ls -la" in it })
    // The heading is bold where the paragraph is not.
    fun weight(text: String) =
      mutableListOf<TextLayoutResult>().also { node(text).config[SemanticsActions.GetTextLayoutResult].action!!(it) }[0].layoutInput.style.fontWeight
    assertEquals(FontWeight.Bold, weight("Big title"))
    assertTrue(weight("Hello there") != FontWeight.Bold)
    // The nested bullet is indented past the outer one; the user's bubble sits on the end side.
    val bullets = withText.filter { it.first == "\u2022" }.map { it.second.positionInRoot.x }
    // There must be exactly two bullets, and the nested "pear" bullet must sit further right than
    // the outer "apple" one.
    assertTrue(bullets.toString(), bullets.size == 2 && bullets[1] > bullets[0])
    // The user's "hi" starts further right than the assistant's paragraph.
    assertTrue(node("hi").positionInRoot.x > node("Hello there").positionInRoot.x)
  }
}
