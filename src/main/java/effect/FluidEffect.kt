package effect

/** The parameters of a fluid (liquid glass) material effect, in the order the renderer takes them. */
class FluidEffect(val value: FloatArray) {

    override fun equals(other: Any?): Boolean = other is FluidEffect && value.contentEquals(other.value)

    override fun hashCode(): Int = value.contentHashCode()
}
