package com.obderel.oui.material

import shadow.ShadowConfig

/** A background blur (radius in dp) together with the shadow layers drawn under it. */
class BlurShadow(val blurRadius: Float, val shadows: Array<ShadowConfig>)
