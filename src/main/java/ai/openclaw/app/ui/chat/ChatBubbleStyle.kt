/*
 * Renders chat entries as rounded bubbles by turning a message role into a style that sets the
 * bubble's side and colors. Every bubble composable passes that style and its content to one
 * shared frame, which pushes a width-capped surface to the start or end of a full-width row.
 * Message bubbles stack a bold role label above Markdown text. The typing and tool-status bubbles
 * reuse the assistant style, so they line up with replies.
 */
package ai.openclaw.app.ui.chat

import ai.openclaw.app.ui.byok.ByokChatMessage
import ai.openclaw.app.ui.byok.ByokMessageRole
import ai.openclaw.app.ui.mobileAccent
import ai.openclaw.app.ui.mobileAccentSoft
import ai.openclaw.app.ui.mobileBorder
import ai.openclaw.app.ui.mobileCaption1
import ai.openclaw.app.ui.mobileCaption2
import ai.openclaw.app.ui.mobileChipBorderConnecting
import ai.openclaw.app.ui.mobileChipBorderWarning
import ai.openclaw.app.ui.mobileSurface
import ai.openclaw.app.ui.mobileText
import ai.openclaw.app.ui.mobileTextSecondary
import ai.openclaw.app.ui.mobileTextTertiary
import ai.openclaw.app.ui.mobileWarning
import ai.openclaw.app.ui.mobileWarningSoft
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

/**
 * Only alignEnd changes the layout; the three colors set the frame's fill and border and the role
 * label's text.
 */
private data class ChatBubbleStyle(
  val alignEnd: Boolean,
  val containerColor: Color,
  val borderColor: Color,
  val roleColor: Color,
)

/**
 * Users' messages sit on the end side in the accent tint; assistant and system messages sit on
 * the start side, the system ones in the warning tint.
 */
@Composable
private fun chatBubbleStyle(role: ByokMessageRole): ChatBubbleStyle =
  when (role) {
    ByokMessageRole.USER ->
      ChatBubbleStyle(
        alignEnd = true,
        containerColor = mobileAccentSoft,
        borderColor = mobileChipBorderConnecting,
        roleColor = mobileAccent,
      )
    ByokMessageRole.ASSISTANT ->
      ChatBubbleStyle(
        alignEnd = false,
        containerColor = mobileSurface,
        borderColor = mobileBorder,
        roleColor = mobileTextSecondary,
      )
    ByokMessageRole.SYSTEM ->
      ChatBubbleStyle(
        alignEnd = false,
        containerColor = mobileWarningSoft,
        borderColor = mobileChipBorderWarning,
        roleColor = mobileWarning,
      )
  }

/**
 * Like the style lookup, this when has no else branch, so a new ByokMessageRole value will not
 * compile until both functions get a case.
 */
private fun roleLabel(role: ByokMessageRole): String =
  when (role) {
    ByokMessageRole.USER -> "You"
    ByokMessageRole.ASSISTANT -> "Assistant"
    ByokMessageRole.SYSTEM -> "System"
  }

@Composable
fun ChatMessageBubble(message: ByokChatMessage) {
  // The style is looked up once, so the frame and the label color always come from the same role.
  val style = chatBubbleStyle(message.role)
  ChatBubbleFrame(style) {
    Text(
      text = roleLabel(message.role),
      style = mobileCaption2.copy(fontWeight = FontWeight.Bold),
      color = style.roleColor,
    )
    // The body always uses mobileText whatever the role; only the label and the frame carry role
    // colors.
    ChatMarkdown(text = message.text, textColor = mobileText)
  }
}

/**
 * Three still dots on the assistant side while a reply is on its way. They do not animate, so the
 * list settles while the request runs.
 */
@Composable
fun ChatTypingIndicatorBubble() {
  // Borrowing the assistant style puts the indicator on the start side, in the same colors as a
  // reply.
  ChatBubbleFrame(chatBubbleStyle(ByokMessageRole.ASSISTANT)) {
    Row(
      modifier = Modifier.padding(vertical = 4.dp),
      horizontalArrangement = Arrangement.spacedBy(5.dp),
    ) {
      // Each dot is a 7 dp circle with 5 dp gaps, so the row is 3 × 7 + 2 × 5 = 31 dp wide.
      repeat(3) {
        Surface(color = mobileTextTertiary, shape = CircleShape) { Box(modifier = Modifier.size(7.dp)) }
      }
    }
  }
}

@Composable
fun ChatPendingToolsBubble(toolStatus: String) {
  // The status is shown as plain caption text, not through ChatMarkdown.
  ChatBubbleFrame(chatBubbleStyle(ByokMessageRole.ASSISTANT)) {
    Text(text = toolStatus, style = mobileCaption1, color = mobileTextSecondary)
  }
}

@Composable
private fun ChatBubbleFrame(style: ChatBubbleStyle, content: @Composable () -> Unit) {
  // The row must fill the width so that Arrangement.End has room to push the bubble to the far
  // edge; a wrapping row would leave every bubble in the same place.
  Row(
    modifier = Modifier.fillMaxWidth(),
    horizontalArrangement = if (style.alignEnd) Arrangement.End else Arrangement.Start,
  ) {
    // Short content shrinks the bubble to fit, while long content wraps at 320 dp. After 14 dp of
    // padding on each side, the text gets at most 292 dp.
    Surface(
      modifier = Modifier.widthIn(max = 320.dp),
      shape = RoundedCornerShape(18.dp),
      color = style.containerColor,
      border = BorderStroke(1.dp, style.borderColor),
    ) {
      Column(
        modifier = Modifier.padding(horizontal = 14.dp, vertical = 10.dp),
        verticalArrangement = Arrangement.spacedBy(4.dp),
      ) {
        // The content's children are stacked by this Column with 4 dp between them, as with the
        // label and body of a message.
        content()
      }
    }
  }
}
