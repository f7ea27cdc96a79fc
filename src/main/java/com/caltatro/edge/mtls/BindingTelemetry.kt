package com.caltatro.edge.mtls

/**
 * Seam through which a wrong-tenant rejection is reported; the concrete sink is supplied by
 * the caller. [NONE] is the no-op default.
 */
public fun interface BindingTelemetry {

    /**
     * The auth path refused a credential whose tenant does not match the bound tenant.
     */
    public fun wrongTenantRejected(source: BindingRejectionSource, boundTenantId: String, presentedTenantId: String?)

    /**
     * NONE ignores all three arguments, so with it wrong-tenant rejections are reported nowhere.
     */
    public companion object {

        /** No-op sink. */
        public val NONE: BindingTelemetry = BindingTelemetry { _, _, _ -> }
    }
}
