/*
 * Creates a PKCE verifier and challenge: 32 random bytes become an unpadded URL-safe Base64
 * verifier, whose SHA-256 digest is encoded the same way.
 */
package com.termux.app

import java.security.MessageDigest
import java.security.SecureRandom
import java.util.Base64

object PkceUtils {

    data class PkcePair(val codeVerifier: String, val codeChallenge: String)

    fun generatePkcePair(): PkcePair {
        // Generate 32 random bytes for the verifier
        val verifierBytes = ByteArray(32)
        SecureRandom().nextBytes(verifierBytes)
        /**
         * 32 bytes encode to 43 characters, with no trailing '=' padding.
         */
        val codeVerifier = Base64.getUrlEncoder().withoutPadding().encodeToString(verifierBytes)

        // SHA-256 hash of the verifier
        val digest = MessageDigest.getInstance("SHA-256")
        /**
         * The hash covers the encoded verifier text, not the raw random bytes.
         */
        val codeChallengeBytes = digest.digest(codeVerifier.toByteArray(Charsets.UTF_8))
        val codeChallenge = Base64.getUrlEncoder().withoutPadding().encodeToString(codeChallengeBytes)

        return PkcePair(codeVerifier, codeChallenge)
    }
}
