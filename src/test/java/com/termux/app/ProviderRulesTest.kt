/*
 * Pins pure helpers of OpenAICompatChatClient and OpenClawByokStore with literal inputs and
 * expected outputs. These cover chat URL building, turning an HTTP status and body into a chat
 * outcome, and profile validity, labels and key masking.
 */
package com.termux.app

import com.termux.app.OpenClawByokStore.ByokProfile
import com.termux.app.OpenClawByokStore.ByokProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** The rules the provider paths rest on: chat URLs, reply outcomes, and what makes a profile valid. */
class ProviderRulesTest {
  @Test fun chatUrls() {
    // Surrounding spaces are trimmed, and a trailing "/V1/" in any case becomes a single "/v1". A
    // bare host gets "/v1" added before "/chat/completions".
    assertEquals("https://h/v1/chat/completions", OpenAICompatChatClient.buildOpenAiChatUrl(" https://h/V1/ "))
    assertEquals("https://h/v1/chat/completions", OpenAICompatChatClient.buildOpenAiChatUrl("https://h"))
    assertEquals(
      "https://r.example:8443/openai/deployments/d1/chat/completions?api-version=2024-08-01-preview",
      OpenAICompatChatClient.buildAzureUrl("https://r.example:8443/openai/v1/", "d1"),
    )
    // An endpoint without a scheme that ends in "/OpenAI/" reduces to the bare host.
    assertEquals("r.example", OpenAICompatChatClient.normalizeAzureEndpoint("r.example/OpenAI/"))
  }

  @Test fun replyOutcomes() {
    // A 200 reply with empty content still counts as success, and its text becomes the placeholder
    // "[empty response]".
    val empty = OpenAICompatChatClient.resolveChatOutcome(200, """{"choices":[{"message":{"content":""}}]}""")
    assertTrue(empty.success)
    assertEquals("[empty response]", empty.text)
    val escaped = OpenAICompatChatClient.resolveChatOutcome(200, """{"choices":[{"message":{"content":"a\n\"\u00e9\""}}]}""")
    assertEquals("a\n\"é\"", escaped.text)
    // A 200 body without choices is a failure, and its text is the body's error message prefixed
    // with "Error: ".
    val notChat = OpenAICompatChatClient.resolveChatOutcome(200, """{"error":{"message":"quota"}}""")
    assertFalse(notChat.success)
    assertEquals("Error: quota", notChat.text)
    assertEquals("Error: unexpected response (HTTP 502)", OpenAICompatChatClient.resolveChatOutcome(502, "").text)
  }

  @Test fun profiles() {
    // The positional field left empty here makes an Azure profile invalid, while the same empty
    // field is fine for OpenAI.
    assertFalse(ByokProfile(ByokProvider.AZURE, "https://e", "", "k", "").isValid())
    assertTrue(ByokProfile(ByokProvider.AZURE, "https://e", "r", "k", "").isValid())
    assertTrue(ByokProfile(ByokProvider.OPENAI, "https://e", "", "k", "").isValid())
    assertEquals(ByokProvider.OPENAI, ByokProvider.fromStorageValue(" openai "))
    // The stored value is trimmed before matching; an unknown value such as "retired" falls back
    // to AZURE.
    assertEquals(ByokProvider.AZURE, ByokProvider.fromStorageValue("retired"))
    // A blank model trims to empty, so an OpenRouter profile resolves to the default
    // "openai/gpt-4o-mini".
    assertEquals("openai/gpt-4o-mini", ByokProfile(ByokProvider.OPENROUTER, "e", "", "k", " ").resolvedModel())
    assertEquals("Azure · r", ByokProfile(ByokProvider.AZURE, "e", "r", "k", "").profileLabel())
    // An 8-character key shows only "Configured". Longer keys are trimmed and shown as their first
    // 4 and last 4 characters joined by "...".
    assertEquals("Configured", OpenClawByokStore.maskApiKey("12345678"))
    assertEquals("sk-a...wxyz", OpenClawByokStore.maskApiKey(" sk-abcdefwxyz "))
  }
}
