/*
 * Persists provider credentials and the last conversation in one private SharedPreferences file,
 * grouped under "automation.", "configured." and "conversation." key prefixes. Writes trim their
 * values and use apply(). Reads rebuild a profile or snapshot and return null when required fields
 * are blank. Only one configured profile is kept, because saving one, or registering the managed
 * provider, overwrites every "configured." key. The provider is stored as its enum constant name,
 * read back ignoring case and falling back to AZURE.
 */
package com.termux.app;

import android.content.Context;
import android.content.SharedPreferences;

abstract class OpenClawByokStore {

    /**
     * Returns null unless endpoint, resource and key are all non-blank after trimming.
     */
    static AzureProfile getAutomationProfile(Context context) {
        SharedPreferences prefs = prefs(context);
        return readProfile(prefs, "automation.endpoint", "automation.resource", "automation.api_key");
    }

    static void saveConfiguredByokProfile(Context context, ByokProfile profile) {
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a read straight after sees the new values.
        prefs(context).edit()
            .putString("configured.provider", profile.provider.storageValue)
            .putString("configured.endpoint", trimToEmpty(profile.endpoint))
            .putString("configured.resource", trimToEmpty(profile.resourceName))
            .putString("configured.api_key", trimToEmpty(profile.apiKey))
            .putString("configured.model", trimToEmpty(profile.model))
            .apply();
    }

    static ByokProfile getConfiguredByokProfile(Context context) {
        SharedPreferences prefs = prefs(context);
        // A missing or unrecognised provider value reads as AZURE, which then also needs a
        // resource name to be valid.
        ByokProvider provider = ByokProvider.fromStorageValue(prefs.getString("configured.provider", ""));
        ByokProfile profile = new ByokProfile(
            provider,
            prefs.getString("configured.endpoint", ""),
            prefs.getString("configured.resource", ""),
            prefs.getString("configured.api_key", ""),
            prefs.getString("configured.model", "")
        );
        return profile.isValid() ? profile : null;
    }

    /**
     * Stores the proxy URL as the endpoint and the token as the API key with an empty resource
     * name, replacing any profile saved before.
     */
    static void registerManagedProvider(Context context, String proxyUrl, String proxyToken, String modelId) {
        saveConfiguredByokProfile(context, new ByokProfile(
            ByokProvider.AGENTPOD_MANAGED, proxyUrl, "", proxyToken, modelId));
    }

    static boolean hasManagedProvider(Context context) {
        ByokProfile profile = getConfiguredByokProfile(context);
        return profile != null
            && profile.provider == ByokProvider.AGENTPOD_MANAGED
            && profile.isValid();
    }

    static void saveLastConversation(Context context,
            String prompt, String toolStatus, String assistantReply) {
        prefs(context).edit()
            .putString("conversation.last_prompt", trimToEmpty(prompt))
            .putString("conversation.last_tool_status", trimToEmpty(toolStatus))
            .putString("conversation.last_assistant_reply", trimToEmpty(assistantReply))
            .apply();
    }

    /**
     * Returns null when all three stored values are blank, so an all-empty snapshot is never
     * returned.
     */
    static ConversationSnapshot getLastConversation(Context context) {
        String prompt = prefs(context).getString("conversation.last_prompt", "");
        String toolStatus = prefs(context).getString("conversation.last_tool_status", "");
        String reply = prefs(context).getString("conversation.last_assistant_reply", "");
        if (trimToEmpty(prompt).isEmpty()
            && trimToEmpty(toolStatus).isEmpty()
            && trimToEmpty(reply).isEmpty()) {
            return null;
        }
        return new ConversationSnapshot(prompt, toolStatus, reply);
    }

    /**
     * Shows the first and last four characters, e.g. "sk-abcdefgh1234" becomes "sk-a...1234". Keys
     * of eight characters or fewer print only "Configured", so no part of them is shown.
     */
    static String maskApiKey(String value) {
        value = trimToEmpty(value);
        if (value.isEmpty()) return "";
        if (value.length() <= 8) return "Configured";
        return value.substring(0, 4) + "..." + value.substring(value.length() - 4);
    }

    private static SharedPreferences prefs(Context context) {
        // Every method goes through this one file name, so all keys share a single namespace.
        return context.getSharedPreferences("openclaw_byok_prefs", Context.MODE_PRIVATE);
    }

    private static AzureProfile readProfile(SharedPreferences prefs,
                                            String endpointKey,
                                            String resourceKey,
                                            String apiKeyKey) {
        AzureProfile profile = new AzureProfile(
            prefs.getString(endpointKey, ""),
            prefs.getString(resourceKey, ""),
            prefs.getString(apiKeyKey, "")
        );
        return profile.isValid() ? profile : null;
    }

    private static String trimToEmpty(String value) {
        return value == null ? "" : value.trim();
    }

    enum ByokProvider {
        AZURE("Azure"),
        GITHUB_COPILOT("GitHub Copilot"),
        ANTHROPIC("Anthropic"),
        OPENAI("OpenAI"),
        OPENAI_COMPATIBLE("OpenAI Compatible"),
        OPENROUTER("OpenRouter"),
        HERMES_LOCAL("Hermes (Local)"),
        AGENTPOD_MANAGED("AgentPod (Managed)");

        /**
         * Text for display only; it is not persisted.
         */
        final String label;
        /**
         * Set from name(), so renaming a constant changes what is saved and makes earlier stored
         * values read back as AZURE.
         */
        final String storageValue;

        ByokProvider(String label) {
            this.label = label;
            this.storageValue = name();
        }

        static ByokProvider fromStorageValue(String value) {
            String normalized = trimToEmpty(value);
            if (normalized.isEmpty()) return AZURE;
            for (ByokProvider provider : values()) {
                if (provider.storageValue.equalsIgnoreCase(normalized)) return provider;
            }
            return AZURE;
        }
    }

    static final class ByokProfile {
        final ByokProvider provider;
        final String endpoint;
        final String resourceName;
        final String apiKey;
        final String model;

        ByokProfile(ByokProvider provider,
                    String endpoint,
                    String resourceName,
                    String apiKey,
                    String model) {
            // A null provider becomes AZURE and null strings become "", so no field is ever null.
            this.provider = provider == null ? ByokProvider.AZURE : provider;
            this.endpoint = trimToEmpty(endpoint);
            this.resourceName = trimToEmpty(resourceName);
            this.apiKey = trimToEmpty(apiKey);
            this.model = trimToEmpty(model);
        }

        /**
         * AZURE is the only provider that also requires a resource name.
         */
        boolean isValid() {
            if (provider == ByokProvider.AZURE) {
                return !endpoint.isEmpty() && !resourceName.isEmpty() && !apiKey.isEmpty();
            }
            return !endpoint.isEmpty() && !apiKey.isEmpty();
        }

        /**
         * An explicit model wins. Otherwise AGENTPOD_MANAGED, OPENAI and OPENAI_COMPATIBLE default
         * to "gpt-4o-mini", OPENROUTER to "openai/gpt-4o-mini", GITHUB_COPILOT to "gpt-4o", and
         * the rest to "".
         */
        String resolvedModel() {
            if (!model.isEmpty()) return model;
            switch (provider) {
                case AGENTPOD_MANAGED:
                case OPENAI:
                case OPENAI_COMPATIBLE: return "gpt-4o-mini";
                case OPENROUTER: return "openai/gpt-4o-mini";
                case GITHUB_COPILOT: return "gpt-4o";
                default: return "";
            }
        }

        /**
         * An AZURE profile with resource "myres" gives "Azure · myres"; other providers show only
         * their label.
         */
        String profileLabel() {
            if (provider == ByokProvider.AZURE && !resourceName.isEmpty()) {
                return provider.label + " · " + resourceName;
            }
            return provider.label;
        }
    }

    static final class AzureProfile {
        final String endpoint;
        final String resourceName;
        final String apiKey;

        AzureProfile(String endpoint, String resourceName, String apiKey) {
            this.endpoint = trimToEmpty(endpoint);
            this.resourceName = trimToEmpty(resourceName);
            this.apiKey = trimToEmpty(apiKey);
        }

        /**
         * Same three-field rule as an AZURE ByokProfile.
         */
        boolean isValid() {
            return !endpoint.isEmpty() && !resourceName.isEmpty() && !apiKey.isEmpty();
        }
    }

    /**
     * Fields are trimmed on construction, so they never hold null.
     */
    static final class ConversationSnapshot {
        final String prompt;
        final String toolStatus;
        final String assistantReply;

        ConversationSnapshot(String prompt, String toolStatus, String assistantReply) {
            this.prompt = trimToEmpty(prompt);
            this.toolStatus = trimToEmpty(toolStatus);
            this.assistantReply = trimToEmpty(assistantReply);
        }
    }
}
