package com.caltatro.edge.boxoffice.issuance

/** Box-office tender. */
enum class Tender { CASH, MMQR_STATIC, MMQR_DYNAMIC, MPU }
