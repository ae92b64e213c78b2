/*
 * Holds a text toast's message and placement until run is called, then shows it at the given
 * gravity and x, y offsets for the short duration.
 */
package yogesh.firzen.mukkiasevaigal

import android.content.Context
import android.widget.Toast

internal class MTMessageGravityClosure(
    private val context: Context,
    private val message: Any?,
    private val gravity: Int,
    private val xPos: Int,
    private val yPos: Int
) : Runnable {

    override fun run() {
        val toast = Toast.makeText(context, M.getMessage(message), Toast.LENGTH_SHORT)
        toast.setGravity(gravity, xPos, yPos)
        toast.show()
    }
}
