/*
 * Shows a layout resource as a short custom toast each time run is called.
 */
package yogesh.firzen.mukkiasevaigal

import android.content.Context
import android.view.View
import android.widget.Toast

internal class MTLayoutClosure(private val context: Context, private val resID: Int) : Runnable {

    override fun run() {
        // The layout is inflated anew on every run, with no parent, so each toast gets its own
        // view.
        val layout = View.inflate(context, resID, null)
        Toast(context).apply {
            setView(layout)
            duration = Toast.LENGTH_SHORT
            show()
        }
    }
}
