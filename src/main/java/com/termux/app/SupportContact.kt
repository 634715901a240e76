package com.termux.app

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.net.Uri
import android.os.Build
import android.util.Log
import android.widget.Toast
import androidx.core.content.pm.PackageInfoCompat
import com.termux.R

/**
 * Support / feedback email.
 *
 * Builds a prefilled draft with environment diagnostics and opens the system email
 * composer (ACTION_SENDTO + mailto:). On devices with no email client it falls back to
 * copying the support address to the clipboard.
 */
object SupportContact {

    private const val SUPPORT_EMAIL = "support@mail.example"

    /**
     * Compose the diagnostics block from already-resolved host values. Pure string-building
     * (reads nothing but its arguments). [buildBodyFromEnv] feeds real device values in.
     */
    @JvmStatic
    fun buildBody(
        appVersionName: String,
        appVersionCode: Long,
        androidRelease: String,
        androidSdk: Int,
        deviceManufacturer: String,
        deviceModel: String,
        providerLabel: String
    ): String = buildString {
        // Leading blank lines leave room for the user's message above the divider, so diagnostics
        // sit at the end of the draft.
        append("\n\n")
        append("--- Please describe your issue or feedback above this line ---\n\n")
        append("Diagnostics (helps support — please keep):\n")
        append("App version: $appVersionName ($appVersionCode)\n")
        append("Android: $androidRelease (API $androidSdk)\n")
        append("Device: $deviceManufacturer $deviceModel\n")
        append("Provider: $providerLabel\n")
    }

    /**
     * Takes the installed app's version from [app], reads the live device metadata, then
     * delegates to [buildBody].
     */
    @JvmStatic
    fun buildBodyFromEnv(app: PackageInfo, providerLabel: String): String = buildBody(
        appVersionName = app.versionName ?: "unknown",
        appVersionCode = PackageInfoCompat.getLongVersionCode(app),
        // Build fields are platform types, so a null reads as "unknown" instead of printing "null".
        androidRelease = Build.VERSION.RELEASE ?: "unknown",
        androidSdk = Build.VERSION.SDK_INT,
        deviceManufacturer = Build.MANUFACTURER ?: "unknown",
        deviceModel = Build.MODEL ?: "unknown",
        providerLabel = providerLabel
    )

    /** Builds the `mailto:` intent with encoded subject and body. */
    @JvmStatic
    fun buildMailtoIntent(subject: String, body: String): Intent =
        Intent(
            Intent.ACTION_SENDTO,
            Uri.parse(
                "mailto:" + SUPPORT_EMAIL +
                    "?subject=" + Uri.encode(subject) +
                    "&body=" + Uri.encode(body)
            )
        )

    /**
     * Opens an email draft to the support address. With no email app it copies the address to the
     * clipboard and shows it in a toast.
     */
    @JvmStatic
    fun contactSupport(activity: Activity, providerLabel: String) {
        val intent = buildMailtoIntent(
            subject = "AgentPod Mobile feedback",
            body = buildBodyFromEnv(
                activity.packageManager.getPackageInfo(activity.packageName, 0), providerLabel
            )
        )

        // With no app handling mailto:, a chooser would have nothing to offer, so go straight to
        // the clipboard.
        if (intent.resolveActivity(activity.packageManager) == null) {
            fallbackToClipboard(activity)
            return
        }

        val chooser = Intent.createChooser(
            intent,
            activity.getString(R.string.openclaw_support_chooser_title)
        )
        // startActivity can still throw here; falling back keeps the address reachable.
        try {
            activity.startActivity(chooser)
        } catch (e: ActivityNotFoundException) {
            Log.w("SupportContact", "No email app resolved for support intent", e)
            fallbackToClipboard(activity)
        }
    }

    private fun fallbackToClipboard(context: Context) {
        // A null or unexpected service skips the copy, but the toast still shows the address.
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
        clipboard?.setPrimaryClip(
            ClipData.newPlainText("AgentPod support email", SUPPORT_EMAIL)
        )
        Toast.makeText(
            context,
            context.getString(R.string.openclaw_support_no_email_app, SUPPORT_EMAIL),
            Toast.LENGTH_LONG
        ).show()
    }
}
