package slides

// 🎫 LAMBDA P/ TICKET CONTENT GETTER DELEGATE
// Looks the item up and reports no content type
val ticketContentGetterLambda = { items: List<Any> ->
    { index: Int ->
        items[index]
        // Throws for an out-of-range index. Otherwise it always returns null.
        null
    }
}
