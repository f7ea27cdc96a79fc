/*
 * Push result tallies, split into done, dead-lettered, retried and skipped counts.
 */
package com.caltatro.edge.syncengine

data class PushOutcome(val done: Int, val deadLettered: Int, val retried: Int, val skipped: Int)
