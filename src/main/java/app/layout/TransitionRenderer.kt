/*
 * Adapts a content lambda taking a SequentialItem to a four-argument function type, ignoring the
 * scope argument. It casts item to SequentialItem, composer to Composer and changed to Number, so
 * other types throw ClassCastException. It then calls content with flags derived from changed and
 * always returns Unit. Every kind branch, including else, makes the same call.
 */
package app.layout

import androidx.compose.runtime.Composer

class TransitionRenderer(
    val content: (SequentialItem, Composer, Int) -> Unit,
    val kind: Int
) : (Any?, Any?, Any?, Any?) -> Any? {
    override fun invoke(scope: Any?, item: Any?, composer: Any?, changed: Any?): Any? {
        // One kind per transition: fade, push, scale, slide, wipe, zoom in, zoom out
        when (kind) {
            0 -> {
                item as SequentialItem
                composer as Composer
                val flags = (changed as Number).toInt()
                // Shifting right by 3 moves the second argument's bits into the first slot, and
                // masking with 14 (binary 1110) keeps those three bits and drops bit 0; for
                // example changed 54 gives 54 shr 3 = 6, and 6 and 14 = 6.
                content(item, composer, (flags shr 3) and 14)
            }

            1 -> {
                item as SequentialItem
                composer as Composer
                val flags = (changed as Number).toInt()
                content(item, composer, (flags shr 3) and 14)
            }

            2 -> {
                item as SequentialItem
                composer as Composer
                val flags = (changed as Number).toInt()
                content(item, composer, (flags shr 3) and 14)
            }

            3 -> {
                item as SequentialItem
                composer as Composer
                val flags = (changed as Number).toInt()
                content(item, composer, (flags shr 3) and 14)
            }

            4 -> {
                item as SequentialItem
                composer as Composer
                val flags = (changed as Number).toInt()
                content(item, composer, (flags shr 3) and 14)
            }

            5 -> {
                item as SequentialItem
                composer as Composer
                val flags = (changed as Number).toInt()
                content(item, composer, (flags shr 3) and 14)
            }

            else -> {
                item as SequentialItem
                composer as Composer
                val flags = (changed as Number).toInt()
                content(item, composer, (flags shr 3) and 14)
            }
        }
        return Unit
    }
}
