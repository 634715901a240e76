/*
 * Under Robolectric, checks that resources the app relies on resolve: a string whose ID is pinned
 * to a literal, its text, a formatted status string, a font's type and a view ID's entry name.
 */
package com.termux.app

import androidx.test.core.app.ApplicationProvider
import android.content.Context
import com.termux.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PinnedResourcesTest {
  @Test fun pinnedIdsResolveToTheirResources() {
    val context = ApplicationProvider.getApplicationContext<Context>()
    // The string ID must equal a fixed literal, so any change in resource numbering fails this
    // check.
    assertEquals(0x7f120166, R.string.openclaw_app_name)
    assertEquals("OpenClaw", context.getString(R.string.openclaw_app_name))
    assertEquals("Anthropic ready", context.getString(R.string.openclaw_byok_header_status_ready, "Anthropic"))
    assertEquals("font", context.resources.getResourceTypeName(R.font.manrope_700_bold))
    assertEquals("openclaw_compose_shell", context.resources.getResourceEntryName(R.id.openclaw_compose_shell))
  }
}
