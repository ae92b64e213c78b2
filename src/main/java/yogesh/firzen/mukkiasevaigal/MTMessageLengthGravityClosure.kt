/*
 * Builds a text toast when run is called, then applies gravity and x, y offsets before showing it,
 * so the placement is set before display. The caller supplies the duration.
 */
package yogesh.firzen.mukkiasevaigal

import android.content.Context
import android.widget.Toast

internal class MTMessageLengthGravityClosure(
    private val context: Context,
    private val message: Any?,
    private val length: Int,
    private val gravity: Int,
    private val xPos: Int,
    private val yPos: Int
) : Runnable {

    override fun run() {
        val toast = Toast.makeText(context, M.getMessage(message), length)
        toast.setGravity(gravity, xPos, yPos)
        toast.show()
    }
}
