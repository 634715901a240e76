/*
 * Sends usage events to Sentry as INFO messages, gated by a non-empty DSN check and a user opt-in
 * flag kept in private SharedPreferences. track combines the two gates through shouldTrack, adds
 * the fixed property set from buildProps as scope tags, and swallows any Throwable so analytics
 * cannot fail its callers. trackChatSuccess sends chat_success on every call and uses a persisted
 * flag in the same preferences file to send first_chat_success only once until those preferences
 * are cleared.
 */
package com.termux.app

import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import android.util.Log

import io.sentry.Sentry
import io.sentry.SentryLevel

object Analytics {
    /**
     * Checks only that the embedded DSN literal is non-empty; it does not validate its format.
     */
    @JvmStatic
    fun isConfigured(): Boolean =
        "SENTRY_DSN_PLACEHOLDER".isNotEmpty()

    /**
     * Both gates must hold: configured=true with optedIn=false gives false, so nothing is sent.
     */
    @JvmStatic
    fun shouldTrack(configured: Boolean, optedIn: Boolean): Boolean =
        configured && optedIn

    @JvmStatic
    fun shouldSendFirstChat(firstChatSent: Boolean): Boolean =
        !firstChatSent

    /**
     * linkedMapOf keeps insertion order, so track sets the tags in the order listed here.
     */
    @JvmStatic
    fun buildProps(appVersionName: String, appBuild: Long, androidApi: Int, providerLabel: String): Map<String, String> =
        linkedMapOf(
            "app_version" to appVersionName,
            "app_build" to appBuild.toString(),
            "android_api" to androidApi.toString(),
            "provider" to providerLabel
        )

    private fun prefs(context: Context): SharedPreferences {
        return context.applicationContext.getSharedPreferences("openclaw_analytics_prefs", Context.MODE_PRIVATE)
    }

    @JvmStatic
    fun isOptedIn(context: Context): Boolean {
        // Defaults to true when the key was never written, so tracking is on until
        // setOptedIn(context, false) is called.
        return prefs(context).getBoolean("analytics_enabled", true)
    }

    @JvmStatic
    fun setOptedIn(context: Context, enabled: Boolean) {
        prefs(context).edit().putBoolean("analytics_enabled", enabled).apply()
    }

    @JvmStatic
    fun track(context: Context, event: String, providerLabel: String) {
        try {
            if (!shouldTrack(isConfigured(), isOptedIn(context))) return
            val props = buildProps("1.2.0", 1020000L, Build.VERSION.SDK_INT, providerLabel)

            // withScope limits these tags to this one captured message.
            Sentry.withScope { scope ->
                scope.setTag("event", event)
                for ((k,v) in props) {
                    scope.setTag(k, v)
                }
                Sentry.captureMessage(event, SentryLevel.INFO)
            }
        } catch (t: Throwable) {
            // Never crash app due to analytics
            Log.d("Analytics", "track(" + event + ") suppressed: " + t.javaClass.simpleName)
        }
    }

    @JvmStatic
    fun trackChatSuccess(context: Context, providerLabel: String) {
        try {
            track(context, "chat_success", providerLabel)

            val p = prefs(context)
            val sent = p.getBoolean("first_chat_success_sent", false)
            // The flag is written before the second track call, whether or not tracking is
            // enabled. So first_chat_success is attempted at most once, even if that send fails or
            // is skipped by the gates.
            if (shouldSendFirstChat(sent)) {
                p.edit().putBoolean("first_chat_success_sent", true).apply()
                track(context, "first_chat_success", providerLabel)
            }
        } catch (t: Throwable) {
            Log.d("Analytics", "trackChatSuccess suppressed: " + t.javaClass.simpleName)
        }
    }
}
