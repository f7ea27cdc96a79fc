package com.caltatro.edge.mtls

/** Outcome of a tenant-binding confirmation attempt. */
public enum class GuardResult {
    /** The presented credential is for the same tenant — the path may proceed. */
    OK,

    /**
     * The presented credential is for a different tenant than the bound one; the path must
     * reject it.
     */
    WRONG_TENANT,
}
