/*
 * Shows a caller-supplied view as a short toast when run is called. The toast is placed by gravity
 * and x, y offsets and uses the view's own context.
 */
package yogesh.firzen.mukkiasevaigal

import android.view.View
import android.widget.Toast

internal class MTViewGravityClosure(
    private val view: View,
    private val gravity: Int,
    private val xPos: Int,
    private val yPos: Int
) : Runnable {

    override fun run() {
        Toast(view.context).apply {
            setView(view)
            this.setGravity(gravity, xPos, yPos)
            duration = Toast.LENGTH_SHORT
            show()
        }
    }
}
