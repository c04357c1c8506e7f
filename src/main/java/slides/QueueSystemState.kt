/*
 * Snapshot of services, counters, the current ticket and ticket history.
 */
package slides

data class QueueSystemState(
    val services: List<QueueService>,
    val counters: List<Counter>,
    val currentTicket: CurrentTicket?,
    val ticketHistory: List<CurrentTicket>,
    val lastUpdated: String
)
