package com.caltatro.edge.mtls

/** The edge auth path that carried the wrong-tenant attempt — telemetry context only. */
public enum class BindingRejectionSource { DEVICE_LOGIN, OPERATOR_LOGIN }
