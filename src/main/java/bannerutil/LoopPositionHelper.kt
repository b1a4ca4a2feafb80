package bannerutil

/** Adapter positions of a looping banner mapped back to item indexes. */
object LoopPositionHelper {

    /** In loop mode the position modulo the item count; otherwise the position itself. */
    @JvmStatic
    fun getRealPosition(infiniteLoop: Boolean, position: Int, realCount: Int): Int =
        if (infiniteLoop && realCount > 0) position % realCount else position
}
