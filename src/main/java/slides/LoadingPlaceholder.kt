/*
 * Draws a black, full-size box with a centered white spinner, to fill a Coil image's loading slot.
 */
package slides

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImagePainter
import coil.compose.SubcomposeAsyncImageScope

/**
 * Shared loading placeholder shown while media is loading
 */
object LoadingPlaceholder {
    /**
     * Being an operator on an object, it is called as LoadingPlaceholder(scope, state), matching
     * Coil's loading-slot parameters.
     */
    @Composable
    operator fun invoke(scope: SubcomposeAsyncImageScope, loading: AsyncImagePainter.State.Loading) {
        Box(
            modifier = Modifier.fillMaxSize().background(Color.Black),
            contentAlignment = Alignment.Center
        ) {
            // White keeps the spinner visible on the black fill.
            CircularProgressIndicator(modifier = Modifier.padding(16.dp), color = Color.White)
        }
    }
}
