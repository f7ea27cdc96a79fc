/*
 * A pull either applied, with a ticket count, or failed, with a code and retry flag.
 */
package com.caltatro.edge.syncengine

sealed interface PullOutcome {
  data class Applied(val ticketCount: Int) : PullOutcome
  data class Failed(val code: Int, val retryable: Boolean) : PullOutcome
}
