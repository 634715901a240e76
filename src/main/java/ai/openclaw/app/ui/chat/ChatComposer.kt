package ai.openclaw.app.ui.chat

import ai.openclaw.app.ui.byok.ByokChatMessage
import androidx.compose.runtime.Composable

// SKELETON: replaced by the UI pieces work.
@Composable
fun ChatComposer(
  value: String,
  hint: String,
  isSending: Boolean,
  canSend: Boolean,
  onValueChange: (String) -> Unit,
  onRefresh: () -> Unit,
  onSend: () -> Unit,
) {}

@Composable fun ChatMessageBubble(message: ByokChatMessage) {}

@Composable fun ChatTypingIndicatorBubble() {}

@Composable fun ChatPendingToolsBubble(toolStatus: String) {}
