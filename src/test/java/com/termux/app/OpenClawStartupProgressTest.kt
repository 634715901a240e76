/*
 * Checks how OpenClawStartupProgress turns one line of installer output into a stage, given as
 * title, percent and step label, or into null, using the OpenClaw table and the Hermes table
 * separately.
 */
package com.termux.app

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class OpenClawStartupProgressTest {
  /**
   * Flattens a stage to [title, progress, stepLabel] so one assertEquals checks all three fields;
   * a null stage stays null.
   */
  private fun OpenClawStartupProgress.Stage?.row() = this?.let { listOf(it.title, it.progress, it.stepLabel) }

  @Test fun firstListedMatchWinsSoTheFurthestStageIsTaken() {
    assertEquals(listOf("Installing Node.js", 40, "Step 4 of 10 · Node.js runtime"), OpenClawStartupProgress.fromOutput("[3/9] Installing Node 22...").row())
    // This line holds both a Node install phrase and the gateway marker, and the expected result
    // is the later gateway stage at 90, not Node's 40.
    assertEquals(listOf("Starting gateway", 90, "Step 10 of 10 · Gateway startup"),
      OpenClawStartupProgress.fromOutput("Installing Node done; OPENCLAW_GATEWAY_STARTING").row())
    assertEquals("Repairing Termux bootstrap", OpenClawStartupProgress.fromOutput("Bootstrap repair needed").row()!![0])
  }

  @Test fun hermesLinesMapOnlyThroughTheirOwnTable() {
    val shared = "Updating package database"
    assertEquals(listOf("Updating package database", 34, "Step 3 of 10 · Package index"), OpenClawStartupProgress.fromOutput(shared).row())
    // The same text gives different stages in the two tables: 34 and "Step 3 of 10" for OpenClaw,
    // but 45 and "Step 4 of 9" for Hermes.
    assertEquals(listOf("Preparing Termux", 45, "Step 4 of 9 · Package index"), OpenClawStartupProgress.fromHermesOutput(shared).row())
    assertEquals(listOf("Writing configuration", 90, "Step 8 of 9 · Configuration"),
      OpenClawStartupProgress.fromHermesOutput("Installing Hermes packages; Writing configuration").row())
    // Each table's gateway marker is unknown to the other table, so it gives null there.
    assertNull(OpenClawStartupProgress.fromOutput("HERMES_GATEWAY_STARTING"))
    assertNull(OpenClawStartupProgress.fromHermesOutput("OPENCLAW_GATEWAY_STARTING"))
  }

  @Test fun nullEmptyAndUnmatchedLinesGiveNoStage() {
    // The line "installing node" gives null even though "Installing Node" matches, so case matters
    // in these cases.
    for (line in listOf(null, "", "installing node", "random output")) {
      assertNull(OpenClawStartupProgress.fromOutput(line))
      assertNull(OpenClawStartupProgress.fromHermesOutput(line))
    }
  }
}
