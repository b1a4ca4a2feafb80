package blur

/**
 * The background blur of a material: radius in dp, downscale density (sample factor) and the
 * number of blur passes, and the blend mode of the blur.
 */
class BlurConfig(
    var radius: Float = 0f,
    var density: Int = 1,
    var blurBlendMode: Int = 0,
    var iterations: Int = 1
) {
    constructor(radius: Float, sampleFactor: Int, iterations: Int) :
        this(radius, sampleFactor, 0, iterations)
}
