/*
 * Matches single lines of installer output against two fixed stage tables: a 10-step scale read by
 * fromOutput and a 9-step scale read by fromHermesOutput. A line matches a stage when it contains
 * that stage's marker text. Each table is scanned top to bottom and the first hit wins. Both are
 * listed from the last stage back to the first, so a line holding two markers resolves to the
 * later stage. Null, empty or unmatched lines give null. Each Stage carries a title, detail text,
 * percentage and a ready-formatted step label.
 */
package com.termux.app;

abstract class OpenClawStartupProgress {

    static final class Stage {
        /**
         * Case-sensitive substring searched for in an output line; either a sentinel token or
         * ordinary progress text.
         */
        final String outputMarker;
        final String title;
        final String detail;
        /**
         * Percentage for this stage. The values fall steadily from the top to the bottom of each
         * table, 90 to 18 here and 95 to 45 in the 9-step one.
         */
        final int progress;
        /**
         * Formatted by stepLabel or hermesStepLabel when the table is built.
         */
        final String stepLabel;

        private Stage(String outputMarker, String title, String detail, int progress, String stepLabel) {
            this.outputMarker = outputMarker;
            this.title = title;
            this.detail = detail;
            this.progress = progress;
            this.stepLabel = stepLabel;
        }
    }

    /**
     * Several stages share a step number, such as the three tool installs at step 5, while their
     * percentages differ. The two bootstrap-repair markers both map to step 2 under the same
     * title.
     */
    private static final Stage[] OUTPUT_STAGES = new Stage[] {
        // All stages use the 10-step numbering.
        stage("OPENCLAW_GATEWAY_STARTING", "Starting gateway", "OpenClaw is launching the local control plane now.", 90, 10, "Gateway startup"),
        stage("OPENCLAW_ALREADY_INSTALLED", "Gateway already installed", "The local runtime is already present. Starting the gateway now.", 85, 9, "Installed runtime"),
        stage("Building OpenClaw", "Building OpenClaw", "Compiling the local gateway bundle on-device.", 80, 9, "Gateway build"),
        stage("Installing dependencies", "Installing dependencies", "Resolving and installing OpenClaw dependencies.", 70, 8, "Dependencies"),
        stage("Downloading OpenClaw", "Downloading OpenClaw", "Cloning the OpenClaw runtime repository onto the device.", 60, 7, "Source sync"),
        stage("Installing pm2", "Installing pm2", "Preparing the process manager used by the local runtime.", 55, 6, "Process tooling"),
        stage("Installing pnpm", "Installing pnpm", "Preparing the package manager used by OpenClaw.", 50, 6, "Package tooling"),
        stage("Installing termux-exec", "Installing termux-exec", "Configuring the execution bridge for spawned processes.", 48, 5, "Execution bridge"),
        stage("Installing build tools", "Installing build tools", "Adding the native build dependencies required on-device.", 46, 5, "Native toolchain"),
        stage("Installing git", "Installing git", "Adding source control tooling for the local runtime setup.", 44, 5, "Source tooling"),
        stage("Installing Node", "Installing Node.js", "Preparing the JavaScript runtime that powers the local gateway.", 40, 4, "Node.js runtime"),
        stage("Updating package database", "Updating package database", "Refreshing the package index before installing the local runtime.", 34, 3, "Package index"),
        stage("Running bootstrap second stage", "Repairing Termux bootstrap", "Completing the second bootstrap stage before package installs begin.", 24, 2, "Bootstrap repair"),
        stage("Bootstrap repair needed", "Repairing Termux bootstrap", "Termux needs a quick bootstrap repair before the gateway can install.", 18, 2, "Bootstrap repair")
    };

    /**
     * stepLabel(4, "Node.js runtime") gives "Step 4 of 10 · Node.js runtime"; the total is fixed
     * at 10.
     */
    static String stepLabel(int step, String name) {
        return "Step " + step + " of 10 · " + name;
    }

    private static Stage stage(String outputMarker, String title, String detail, int progress,
                                int stepNum, String stepName) {
        return new Stage(outputMarker, title, detail, progress, stepLabel(stepNum, stepName));
    }

    // Hermes startup stages use a 9-step scale.
    private static final Stage[] HERMES_OUTPUT_STAGES = new Stage[] {
        hermesStage("HERMES_GATEWAY_STARTING", "Starting Hermes API",
            "Hermes is launching the local OpenAI-compatible API server now.", 95, 9, "Gateway startup"),
        hermesStage("Writing configuration", "Writing configuration",
            "Saving the API key and provider settings for the local gateway.", 90, 8, "Configuration"),
        hermesStage("HERMES_ALREADY_INSTALLED", "Hermes already installed",
            "The local Hermes runtime is already present. Starting the gateway now.", 85, 7, "Installed runtime"),
        hermesStage("Installing Hermes packages", "Compiling Hermes packages",
            "Building native and Rust wheels on-device. This step compiles from source and can take several minutes on first run.", 75, 6, "Package build"),
        hermesStage("Creating virtualenv", "Creating virtualenv",
            "Setting up an isolated Python environment for Hermes.", 65, 6, "Python environment"),
        hermesStage("Downloading Hermes", "Downloading Hermes",
            "Cloning the Hermes Agent runtime repository onto the device.", 60, 5, "Source sync"),
        hermesStage("Installing build tools", "Installing build tools",
            "Adding the native and Rust build dependencies required on-device.", 55, 5, "Native toolchain"),
        hermesStage("Installing Python toolchain", "Installing Python toolchain",
            "Preparing the Python runtime that powers Hermes.", 50, 4, "Python toolchain"),
        hermesStage("Updating package database", "Preparing Termux",
            "Refreshing the package index before installing the local Hermes runtime.", 45, 4, "Package index")
    };

    /**
     * hermesStepLabel(9, "Gateway startup") gives "Step 9 of 9 · Gateway startup".
     */
    static String hermesStepLabel(int step, String name) {
        return "Step " + step + " of 9 · " + name;
    }

    /**
     * "Installing build tools" and "Updating package database" appear in both tables. The same
     * line therefore yields a different stage depending on which method reads it.
     */
    static Stage fromHermesOutput(String line) {
        if (line == null || line.isEmpty()) return null;
        for (Stage stage : HERMES_OUTPUT_STAGES) {
            if (line.contains(stage.outputMarker)) return stage;
        }
        return null;
    }

    private static Stage hermesStage(String outputMarker, String title, String detail, int progress,
                                      int stepNum, String stepName) {
        return new Stage(outputMarker, title, detail, progress, hermesStepLabel(stepNum, stepName));
    }

    /**
     * A line containing "Installing Node" yields the Node.js stage at 40% with step 4. A line
     * containing both "Installing git" and "Installing Node" yields the Node.js stage too, since
     * it sits higher in the table.
     */
    static Stage fromOutput(String line) {
        if (line == null || line.isEmpty()) return null;
        for (Stage stage : OUTPUT_STAGES) {
            if (line.contains(stage.outputMarker)) return stage;
        }
        return null;
    }
}
