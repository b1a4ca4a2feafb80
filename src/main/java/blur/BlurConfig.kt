package blur

/** The background blur of a material: radius in dp, downscale density and the blend mode of the blur. */
class BlurConfig(
    var radius: Float = 0f,
    var density: Int = 1,
    var blurBlendMode: Int = 0
)
