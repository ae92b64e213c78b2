/*
 * Shows a caller-supplied view as a toast when run is called, with default placement and a
 * duration the caller chooses.
 */
package yogesh.firzen.mukkiasevaigal

import android.view.View
import android.widget.Toast

internal class MTViewLengthClosure(
    private val view: View,
    private val length: Int
) : Runnable {

    override fun run() {
        Toast(view.context).apply {
            setView(view)
            duration = length
            show()
        }
    }
}
