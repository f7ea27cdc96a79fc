package com.caltatro.edge.crypto

/** Result of a signature verification. */
sealed interface VerificationResult {
    data object Valid : VerificationResult
    data object InvalidSignature : VerificationResult
    data object Unknown : VerificationResult
}
