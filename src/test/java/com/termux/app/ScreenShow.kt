/*
 * Renders one app screen under Robolectric with native graphics and fixed phone-size xxhdpi
 * qualifiers. It then prints the screen's texts and writes a PNG. The TermuxService binder must be
 * registered before the activity starts, so that the activity's bindService call receives it.
 */
package com.termux.app

import android.app.Activity
import android.content.ComponentName
import android.graphics.Bitmap
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.captureToImage
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onRoot
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import android.app.Application
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * Not a test: the README's start command. Plays the Android host for the activity named by
 * -Dscreen (OpenClawActivity or OpenClawByokActivity): binds the TermuxService stand-in, launches
 * the activity, prints the texts its screen shows and saves target/<screen>.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class ScreenShow {
  /**
   * The rule is empty because ActivityScenario launches the activity. The rule is used only to
   * wait for idle and to reach the composed root node.
   */
  @get:Rule val compose = createEmptyComposeRule()

  @Test fun show() {
    val screen = System.getProperty("screen", "OpenClawActivity")
    val app = ApplicationProvider.getApplicationContext<Application>()
    // Any bindService call for this component gets this binder. It is created from a built
    // service; onBind ignores its intent.
    shadowOf(app).setComponentNameAndServiceForBindService(
      ComponentName(app, TermuxService::class.java),
      Robolectric.buildService(TermuxService::class.java).create().get().onBind(null),
    )
    // The cast is unchecked; a -Dscreen value that names no class in com.termux.app throws
    // ClassNotFoundException here.
    @Suppress("UNCHECKED_CAST")
    val activity = Class.forName("com.termux.app.$screen") as Class<Activity>
    ActivityScenario.launch(activity).use {
      // Waits for composition to settle, so the semantics tree and the image reflect the first
      // finished frame.
      compose.waitForIdle()
      // The unmerged tree keeps each node's own Text, so texts merged into a parent are still
      // listed one by one.
      val root = compose.onRoot(useUnmergedTree = true)
      // Walks depth-first, listing a node's own texts before its children's texts, so output
      // follows tree order.
      fun texts(node: SemanticsNode): List<String> =
        node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
          node.children.flatMap { texts(it) }
      println("== $screen shows:")
      texts(root.fetchSemanticsNode()).filter { it.isNotBlank() }.forEach { println("  $it") }
      // The path is relative to the working directory; if target/ does not exist, outputStream
      // throws FileNotFoundException.
      val png = File("target/$screen.png")
      png.outputStream().use { root.captureToImage().asAndroidBitmap().compress(Bitmap.CompressFormat.PNG, 100, it) }
      println("== screen saved to ${png.absolutePath}")
    }
  }
}
