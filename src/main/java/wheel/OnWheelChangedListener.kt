package wheel

/** Told of the wheel's changes: each step while it turns, and the item it settles on. */
interface OnWheelChangedListener {

    /** The centred item changed from one data index to another. */
    fun onItemChanged(from: Int, to: Int)

    /** The wheel came to rest on the data index. */
    fun onItemSelected(index: Int)
}
