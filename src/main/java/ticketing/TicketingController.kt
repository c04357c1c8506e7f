/*
 * Keeps one Compose MutableState<QueueSystemState> per widget id in a shared map and rewrites it
 * when a service's ticket number is advanced, stepped back, reset or set directly. setWidgetState
 * must run first for a widget. Until then, each other operation logs a warning and returns without
 * changes, and it does the same when the service id is not in that widget. Each operation finds
 * the service by id and works out its new currentNumber. It then assigns a full copy of the state
 * with the updated services, current ticket, newest-first history capped at 20 entries and an
 * HH:mm timestamp, so readers of the state are notified.
 */
package ticketing

import android.util.Log
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import app.logging.DebugLog
import slides.CurrentTicket
import slides.QueueSystemState

/**
 * Controller centralizzato per gestire i controlli del ticketing
 */
object TicketingController {

    // Riferimento ai widget attivi
    val widgets = mutableMapOf<String, MutableState<QueueSystemState>>()

    /**
     * Registra lo stato iniziale di un widget; uno stato già registrato viene mantenuto
     */
    fun setWidgetState(widgetId: String, initialState: QueueSystemState) {
        // IMPORTANT: Only create NEW state if widget doesn't exist
        synchronized(widgets) {
            // An existing entry is never replaced, so composables already holding this
            // MutableState keep observing the same object. A second registration with a different
            // initialState is ignored.
            if (!widgets.containsKey(widgetId)) {
                widgets[widgetId] = mutableStateOf(initialState)
                Log.d("TicketingController", "\u2705 Registered NEW widget: $widgetId with ${initialState.services.size} services")
            } else {
                Log.d("TicketingController", "\u267B\uFE0F Widget already registered: $widgetId (keeping existing state)")
            }
        }

        // This runs on every call, including ones that found the widget already registered.
        DebugLog.log("Registered widget: ", widgetId, "TicketingSlide")
    }

    /**
     * Avanza al prossimo numero per un servizio specifico
     */
    fun advanceService(widgetId: String, serviceId: String, counterName: String) {
        // This lookup is outside the synchronized block used by setWidgetState.
        val stateRef = widgets[widgetId] ?: run {
            Log.w("TicketingController", "Widget $widgetId not found")
            return
        }
        val currentState = stateRef.value
        // find returns the first service with this id. The map below changes every entry whose id
        // matches.
        val service = currentState.services.find { it.id == serviceId } ?: run {
            Log.w("TicketingController", "Service $serviceId not found in widget $widgetId")
            return
        }

        val serviceName = service.name
        val servicePrefix = service.prefix

        Log.d("TicketingController", "Advancing service: $serviceName ($servicePrefix) in widget $widgetId with counter $counterName")

        // Calcola il prossimo numero per questo servizio
        val serviceNextNumber = run {
            val current = service.currentNumber
            val max = service.maxNumber
            val init = service.initialNumber

            // Wraps around at the top of the range. With initialNumber 1 and maxNumber 99, 42
            // becomes 43 and 99 becomes 1. A current value above max also wraps back to
            // initialNumber.
            if (current >= max) init else current + 1
        }

        // Aggiorna solo il servizio specifico
        val updatedServices = currentState.services.map {
            // waitingCount drops by one per call to advanceService but never goes below 0.
            if (it.id == serviceId) {
                it.copy(
                    currentNumber = serviceNextNumber,
                    waitingCount = maxOf(0, it.waitingCount - 1)
                )
            } else it
        }

        // Crea nuovo ticket per questo servizio
        val newCurrentTicket = CurrentTicket(
            number = serviceNextNumber,
            counterNumber = 0,
            servicePrefix = servicePrefix,
            counterName = counterName,
            serviceName = serviceName
        )


        // Aggiorna storico globale
        val updatedHistory = (listOf(newCurrentTicket) + currentState.ticketHistory).take(20)

        // The whole state is replaced in one assignment, so observers see services, currentTicket
        // and history change together. lastUpdated holds only hours and minutes in the device's
        // default locale.
        stateRef.value = currentState.copy(
            services = updatedServices,
            currentTicket = newCurrentTicket,
            ticketHistory = updatedHistory,
            lastUpdated = java.text.SimpleDateFormat("HH:mm", java.util.Locale.getDefault())
                .format(java.util.Date())
        )

        Log.d("TicketingController", "✅ Service advanced: $servicePrefix$serviceNextNumber at $counterName")
    }

    /**
     * Torna al numero precedente per un servizio specifico
     */
    fun goBackService(widgetId: String, serviceId: String, counterName: String) {
        val stateRef = widgets[widgetId] ?: run {
            Log.w("TicketingController", "Widget $widgetId not found")
            return
        }
        val currentState = stateRef.value
        val service = currentState.services.find { it.id == serviceId } ?: run {
            Log.w("TicketingController", "Service $serviceId not found in widget $widgetId")
            return
        }

        val serviceName = service.name
        val servicePrefix = service.prefix

        Log.d("TicketingController", "Going to previous ticket for service: $serviceName ($servicePrefix) with counter $counterName")

        // Calcola il precedente per questo servizio
        val servicePreviousNumber = run {
            // Going back from the bottom of the range wraps to the top. With initialNumber 1 and
            // maxNumber 99, 50 becomes 49 and 1 becomes 99. After resetService sets currentNumber
            // to 0, going back also gives 99, since 0 <= 1.
            val current = service.currentNumber
            val max = service.maxNumber
            val init = service.initialNumber

            if (current <= init) max else current - 1
        }

        // Aggiorna solo il servizio specifico
        val updatedServices = currentState.services.map {
            // This mirrors the decrement in advanceService, but here waitingCount grows with no
            // upper limit.
            if (it.id == serviceId) {
                it.copy(
                    currentNumber = servicePreviousNumber,
                    waitingCount = it.waitingCount + 1
                )
            } else it
        }

        // Crea nuovo ticket per questo servizio
        val currentTicket = CurrentTicket(
            number = servicePreviousNumber,
            counterNumber = 0,
            servicePrefix = servicePrefix,
            counterName = counterName,
            serviceName = serviceName
        )


        // Aggiorna storico globale
        val updatedHistory = (listOf(currentTicket) + currentState.ticketHistory).take(20)

        // Stepping back adds a new entry to the head of the history rather than removing the last
        // one. Calling advanceService and then goBackService leaves two entries.
        stateRef.value = currentState.copy(
            services = updatedServices,
            currentTicket = currentTicket,
            ticketHistory = updatedHistory,
            lastUpdated = java.text.SimpleDateFormat("HH:mm", java.util.Locale.getDefault())
                .format(java.util.Date())
        )

        Log.d("TicketingController", "✅ Service went back: $servicePrefix$servicePreviousNumber at $counterName")
    }

    /**
     * Reset per un servizio specifico - nasconde il ticket nel widget
     */

    fun resetService(widgetId: String, serviceId: String) {
        val stateRef = widgets[widgetId] ?: run {
            Log.w("TicketingController", "Widget $widgetId not found")
            return
        }
        val currentState = stateRef.value
        val service = currentState.services.find { it.id == serviceId } ?: run {
            Log.w("TicketingController", "Service $serviceId not found in widget $widgetId")
            return
        }

        // The widget's history is cleared for all services, but only this service's number and
        // waiting count are reset.
        val resetValue = service.initialNumber
        val servicePrefix = service.prefix

        Log.d("TicketingController", "Resetting service: ${service.name} ($servicePrefix) - clearing history and hiding ticket")

        // Aggiorna solo il servizio specifico - reset numero e contatori
        val updatedServices = currentState.services.map {
            // currentNumber is set one below initialNumber, so the next advanceService call
            // produces initialNumber itself. For example, with initialNumber 1 it is stored as 0,
            // then 0 < max gives 0 + 1 = 1.
            if (it.id == serviceId) {
                it.copy(
                    currentNumber = resetValue - 1,
                    waitingCount = 0
                )
            } else it
        }

        // Nasconde il ticket corrente (impostandolo a null) e svuota lo storico globale
        stateRef.value = currentState.copy(
            services = updatedServices,
            currentTicket = null,
            ticketHistory = emptyList(),
            lastUpdated = java.text.SimpleDateFormat("HH:mm", java.util.Locale.getDefault())
                .format(java.util.Date())
        )

        // The log reports resetValue as the next number, which is what advanceService will show
        // after this reset.
        Log.d("TicketingController", "✅ Service reset: $servicePrefix - history cleared, next will be $resetValue")
    }

    /**
     * Imposta un numero specifico per il servizio
     */
    fun setServiceNumber(serviceNumber: Int, widgetId: String, serviceId: String, counterName: String) {
        val stateRef = widgets[widgetId] ?: run {
            Log.w("TicketingController", "Widget $widgetId not found")
            return
        }
        val currentState = stateRef.value
        val service = currentState.services.find { it.id == serviceId } ?: run {
            Log.w("TicketingController", "Service $serviceId not found in widget $widgetId")
            return
        }

        val serviceName = service.name
        val servicePrefix = service.prefix

        Log.d("TicketingController", "Setting service: $serviceName ($servicePrefix) to number $serviceNumber with counter $counterName")

        // Limita il numero al range del servizio
        val validatedNumber = run {
            // Clamps the requested number into the service range. With initialNumber 1 and
            // maxNumber 99, 0 becomes 1, 150 becomes 99 and 42 stays 42.
            val init = service.initialNumber
            val max = service.maxNumber
            if (serviceNumber < init) {
                init
            } else if (serviceNumber > max) {
                max
            } else {
                serviceNumber
            }
        }.also {
            // A warning is logged only when clamping changed the requested value.
            if (it != serviceNumber) {
                Log.w("TicketingController", "Number $serviceNumber out of range, using $it")
            }
        }

        // Aggiorna solo il servizio specifico
        val updatedServices = currentState.services.map {
            // Unlike advancing or going back, setting a number leaves waitingCount untouched.
            if (it.id == serviceId) {
                it.copy(
                    currentNumber = validatedNumber
                )
            } else it
        }

        // Aggiorna il ticket corrente per questo servizio - preserviamo prefisso e nome del servizio se lo stesso servizio
        val currentTicket = if (currentState.currentTicket?.servicePrefix == servicePrefix) {
            // The match is by prefix, not by service id. When the shown ticket has this prefix,
            // its serviceName and other fields are kept and only the number and counter change.
            currentState.currentTicket.copy(
                number = validatedNumber,
                counterNumber = 0,
                counterName = counterName
            )
        } else {
            // Otherwise a fresh ticket is built from this service's name and prefix.
            CurrentTicket(
                number = validatedNumber,
                counterNumber = 0,
                servicePrefix = servicePrefix,
                counterName = counterName,
                serviceName = serviceName
            )
        }


        // Aggiorna storico globale
        val updatedHistory = (listOf(currentTicket) + currentState.ticketHistory).take(20)

        // As in the other operations, the new ticket is pushed to the head of the history, which
        // is cut back to 20 entries.
        stateRef.value = currentState.copy(
            services = updatedServices,
            currentTicket = currentTicket,
            ticketHistory = updatedHistory,
            lastUpdated = java.text.SimpleDateFormat("HH:mm", java.util.Locale.getDefault())
                .format(java.util.Date())
        )

        Log.d("TicketingController", "✅ Service number set: $servicePrefix$validatedNumber at $counterName")
    }
}
