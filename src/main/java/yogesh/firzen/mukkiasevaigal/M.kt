package yogesh.firzen.mukkiasevaigal

/** The text a toast closure shows for any message: null reads as "null", anything else as its string. */
object M {
    /**
     * Both message closures take their text from here, so they agree.
     */
    @JvmStatic
    fun getMessage(message: Any?): String = message.toString()
}
