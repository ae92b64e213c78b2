/*
 * Shows a caller-supplied view as a short toast when run is called, using the view's own context.
 */
package yogesh.firzen.mukkiasevaigal

import android.view.View
import android.widget.Toast

internal class MTViewClosure(private val view: View) : Runnable {

    override fun run() {
        Toast(view.context).apply {
            setView(view)
            duration = Toast.LENGTH_SHORT
            show()
        }
    }
}
