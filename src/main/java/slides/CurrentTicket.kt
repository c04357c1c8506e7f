/*
 * Ticket snapshot pairing service prefix and number with its counter; counterName nullable.
 */
package slides

data class CurrentTicket(
    val servicePrefix: String,
    val number: Int,
    val counterNumber: Int,
    val counterName: String?,
    val serviceName: String
)
