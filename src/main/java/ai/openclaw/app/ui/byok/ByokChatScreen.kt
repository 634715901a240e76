/*
 * Lays out the chat screen as a message list above a composer. Every value it shows comes from one
 * ByokUiState, and user actions go back to the caller through the three callbacks.
 */
package ai.openclaw.app.ui.byok

import ai.openclaw.app.ui.chat.ChatComposer
import ai.openclaw.app.ui.chat.ChatMessageListCard
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
fun ByokChatScreen(
  state: ByokUiState,
  onChatInputChange: (String) -> Unit,
  onRefresh: () -> Unit,
  onSend: () -> Unit,
  modifier: Modifier = Modifier,
) {
  Column(
    modifier = modifier.fillMaxSize(),
    verticalArrangement = Arrangement.Top,
    horizontalAlignment = Alignment.Start,
  ) {
    // weight(1f) gives the list all the height the composer leaves free, which keeps the composer
    // at the bottom.
    ChatMessageListCard(
      state.messages,
      state.toolStatus,
      state.isSending,
      Modifier.weight(1f),
    )
    // imePadding raises the composer above the on-screen keyboard when the keyboard opens.
    Column(
      modifier = Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 8.dp).imePadding(),
      verticalArrangement = Arrangement.Top,
      horizontalAlignment = Alignment.Start,
    ) {
      ChatComposer(
        state.chatInput,
        state.composerHint,
        state.isSending,
        state.canSend,
        onChatInputChange,
        onRefresh,
        onSend,
      )
    }
  }
}
