/*
 * Shows a caller-supplied view as a toast each time run is called, at the given gravity and
 * offsets. The caller chooses the duration, which comes last in the constructor.
 */
package yogesh.firzen.mukkiasevaigal

import android.view.View
import android.widget.Toast

internal class MTViewGravityLengthClosure(
    private val view: View,
    private val gravity: Int,
    private val xPos: Int,
    private val yPos: Int,
    private val length: Int
) : Runnable {

    override fun run() {
        Toast(view.context).apply {
            setView(view)
            this.setGravity(gravity, xPos, yPos)
            duration = length
            show()
        }
    }
}
