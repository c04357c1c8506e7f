/*
 * Immutable id and name pair; data-class equality compares both fields.
 */
package slides

data class Counter(val id: String, val name: String)
