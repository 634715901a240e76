/*
 * Shows the chat transcript in a bordered card as a lazy list. A typing bubble and a tool-status
 * bubble are added ahead of the messages when they apply. Messages arrive oldest first and are
 * reversed so that the newest sits at the bottom.
 */
package ai.openclaw.app.ui.chat

import ai.openclaw.app.ui.byok.ByokChatMessage
import ai.openclaw.app.ui.mobileBorder
import ai.openclaw.app.ui.mobileCardSurface
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
fun ChatMessageListCard(
  messages: List<ByokChatMessage>,
  toolStatus: String?,
  isSending: Boolean,
  modifier: Modifier = Modifier,
) {
  Surface(
    modifier = modifier,
    shape = RoundedCornerShape(24.dp),
    color = mobileCardSurface,
    tonalElevation = 0.dp,
    shadowElevation = 0.dp,
    border = BorderStroke(1.dp, mobileBorder),
  ) {
    // Laid out bottom-up, so the first items (typing, tools, newest message) sit at the bottom.
    LazyColumn(
      modifier = Modifier.fillMaxSize(),
      contentPadding = PaddingValues(16.dp),
      reverseLayout = true,
      verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
      // The typing bubble appears only while isSending is true; its fixed key keeps its identity
      // across recompositions.
      if (isSending) {
        item(key = "typing") {
          ChatTypingIndicatorBubble()
        }
      }

      // A null, empty or whitespace-only status such as "  " adds no item.
      if (!toolStatus.isNullOrBlank()) {
        item(key = "tools") {
          ChatPendingToolsBubble(toolStatus)
        }
      }

      // asReversed gives a newest-first view of the list. For example, with messages [a, b, c], a
      // send in progress and a status, the bottom-to-top order is typing, tools, c, b, a.
      // LazyColumn rejects duplicate keys, so each id must be unique and must not equal "typing"
      // or "tools".
      items(messages.asReversed(), key = { it.id }) { message ->
        ChatMessageBubble(message)
      }
    }
  }
}
