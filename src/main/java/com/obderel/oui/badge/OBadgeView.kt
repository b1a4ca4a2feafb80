/*
 * Shows a badge in place of ordinary text: onDraw paints only the badge drawable, so the view's
 * text, text colour, text size, colour background and content description are copied into that
 * drawable instead of being drawn by TextView. The init block depends on its order: the drawable
 * is created with this view as its callback, then XML attributes are applied, then the current
 * view state is synced, and only then is a text watcher added to keep the text mirrored. onMeasure
 * sizes the view from the drawable's bounds plus padding. Setters that may run from the superclass
 * constructor return early while the drawable is uninitialised.
 */
package com.obderel.oui.badge

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet

import com.obderel.common.oui.R
import com.obderel.oui.common.style.ShadowUtils
import com.obderel.oui.text.OTextView

/**
 * OBadgeView 是基于 ViewLayoutUtils 绘制角标的 BadgeView。
 */
class OBadgeView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
) : OTextView(context, attrs, defStyleAttr) {

  /**
   * Lateinit because overridden setters may run from the superclass constructor before the init
   * block assigns it, so they check isInitialized first.
   */
  private lateinit var badgeDrawable: ViewLayoutUtils
  private var enableFontScale: Boolean = true
  private var backgroundColorFallback: Int? = null

  /**
   * Setting the callback lets the drawable's own invalidation requests reach invalidateDrawable
   * below.
   */
  init { badgeDrawable = ViewLayoutUtils.obtain(context).also {
      it.callback = this
  }
  applyAttributes(attrs, defStyleAttr)
  syncBadgeWithView()

  addTextChangedListener(object : TextWatcher {
    override fun afterTextChanged(s: Editable?) {}
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    // Each text change is forwarded, then requestLayout makes onMeasure re-read the drawable's
    // bounds for the new text.
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
      badgeDrawable.setText(s?.toString())
      requestLayout()
      invalidate()
    }
  }) }

  private fun applyAttributes(attrs: AttributeSet?, defStyleAttr: Int) {
    // The anchor is set to CENTER whether or not any attributes were given.
    badgeDrawable.anchor = ViewLayoutUtils.Anchor.CENTER
    if (attrs != null) {
      val typedArray = context.obtainStyledAttributes(attrs, R.styleable.OBadgeView, defStyleAttr, 0)
      try {
        enableFontScale = typedArray.getBoolean(
          R.styleable.OBadgeView_oui_widgetEnableFontScale,
          true
        )
        badgeDrawable.setEnableFontScale(enableFontScale)

        // The default is the drawable's current maximum, so an absent attribute leaves it
        // unchanged.
        val maxNumber = typedArray.getInt(
          R.styleable.OBadgeView_o_maxNumber,
          badgeDrawable.getMaxNumber()
        )
        badgeDrawable.setMaxNumber(maxNumber)

        // With no attribute given, 0 is still passed to setEllipsisColor.
        val ellipsisColor = typedArray.getColor(
          R.styleable.OBadgeView_oui_badgeview_ellipsis_color,
          0
        )
        badgeDrawable.setEllipsisColor(ellipsisColor)

        if (typedArray.hasValue(R.styleable.OBadgeView_android_text)) {
          badgeDrawable.setText(typedArray.getText(R.styleable.OBadgeView_android_text)?.toString())
        }
        if (typedArray.hasValue(R.styleable.OBadgeView_android_textColor)) {
          badgeDrawable.setTextColor(
            typedArray.getColor(
              R.styleable.OBadgeView_android_textColor,
              currentTextColor
            )
          )
        }
        if (typedArray.hasValue(R.styleable.OBadgeView_android_textSize)) {
          val size = typedArray.getDimension(
            R.styleable.OBadgeView_android_textSize,
            textSize
          )
          setBadgeTextSize(size)
        }
        if (typedArray.hasValue(R.styleable.OBadgeView_android_background)) {
          // As in setBackground, only a colour is applied to the badge; a drawable or shape
          // reference leaves the badge's own background.
          val background = typedArray.getDrawable(R.styleable.OBadgeView_android_background)
          if (background is ColorDrawable) {
            badgeDrawable.setBackgroundColor(background.color)
          }
        }
      } finally {
        typedArray.recycle()
      }
    }
    badgeDrawable.setContentDescription(contentDescription)
  }

  /**
   * Pushes the view's current text, colour, font-scale flag and size into the drawable; it runs at
   * the end of init and again from setEnableFontScale. Only a ColorDrawable background is copied,
   * otherwise the fallback colour is used if one is set.
   */
  private fun syncBadgeWithView() {
    badgeDrawable.setText(text?.toString())
    badgeDrawable.setTextColor(currentTextColor)
    badgeDrawable.setEnableFontScale(enableFontScale)
    setBadgeTextSize(textSize)
    when (val background = background) {
      is ColorDrawable -> badgeDrawable.setBackgroundColor(background.color)
      else -> backgroundColorFallback?.let { badgeDrawable.setBackgroundColor(it) }
    }
  }

  /**
   * TextView sizes are in pixels, while the drawable gets the size divided by scaledDensity: 42 px
   * at a scaledDensity of 3 becomes 14.
   */
  private fun setBadgeTextSize(size: Float) {
    val scaledSize = size / resources.displayMetrics.scaledDensity
    badgeDrawable.setTextSize(scaledSize)
  }

  private fun updateBadgeBounds() {
    // Before the first layout, or at zero size, there is nothing to position yet.
    if (width <= 0 || height <= 0) return
    badgeDrawable.updateBounds(this)
  }

  /**
   * Counts the badge as one of this view's drawables, which View checks before honouring callbacks
   * from a drawable.
   */
  override fun verifyDrawable(who: Drawable): Boolean {
    return super.verifyDrawable(who) || who == badgeDrawable
  }

  /**
   * Any change in the badge repaints the whole view; other drawables get the default handling.
   */
  override fun invalidateDrawable(drawable: Drawable) {
    if (drawable == badgeDrawable) {
      invalidate()
    } else {
      super.invalidateDrawable(drawable)
    }
  }

  /**
   * super.onDraw is never called, so TextView does not paint its own text; the badge is the only
   * content drawn here.
   */
  override fun onDraw(canvas: Canvas) {
    badgeDrawable.draw(canvas)
  }

  override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
    super.onLayout(changed, left, top, right, bottom)
    // Bounds are refreshed only when the layout position or size actually changed.
    if (changed) {
      updateBadgeBounds()
    }
  }

  override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
    // Bounds are updated before they are read so the size matches the current text and size.
    // Example: bounds of 40 by 20 with 4 px padding on each side ask for 48 by 28; resolveSize
    // keeps 48 under AT_MOST 60 but returns 30 under AT_MOST 30 or EXACTLY 30.
    badgeDrawable.updateBounds(this)
    val bounds = badgeDrawable.bounds
    val badgeWidth = bounds.width() + paddingLeft + paddingRight
    val badgeHeight = bounds.height() + paddingTop + paddingBottom
    val measuredWidth = resolveSize(badgeWidth, widthMeasureSpec)
    val measuredHeight = resolveSize(badgeHeight, heightMeasureSpec)
    setMeasuredDimension(measuredWidth, measuredHeight)
  }

  override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
    super.onSizeChanged(w, h, oldw, oldh)
    updateBadgeBounds()
  }

  /**
   * super is never called, so the view keeps no background of its own.
   */
  override fun setBackground(drawable: Drawable?) {
    if (!::badgeDrawable.isInitialized) return
    if (drawable is ColorDrawable) {
      badgeDrawable.setBackgroundColor(drawable.color)
      invalidate()
    }
  }

  /**
   * This also bypasses super, so the colour goes to the badge only.
   */
  override fun setBackgroundColor(color: Int) {
    if (!::badgeDrawable.isInitialized) return
    badgeDrawable.setBackgroundColor(color)
    invalidate()
  }

  override fun setContentDescription(contentDescription: CharSequence?) {
    super.setContentDescription(contentDescription)
    // The View constructor can call this before the badge exists; applyAttributes copies it then.
    if (!::badgeDrawable.isInitialized) return
    badgeDrawable.setContentDescription(contentDescription)
  }

  /**
   * An unchanged value returns at once; otherwise syncBadgeWithView re-applies the text size, and
   * requestLayout lets onMeasure pick up the drawable's new bounds.
   */
  fun setEnableFontScale(enableFontScale: Boolean) {
    if(this.enableFontScale == enableFontScale) return
    this.enableFontScale = enableFontScale
    badgeDrawable.setEnableFontScale(enableFontScale)
    syncBadgeWithView()
    requestLayout()
    invalidate()
  }

  override fun setFakePressed(fakePressed: Boolean) {
    ShadowUtils.setFakePressed(this, fakePressed)
  }

  /**
   * 设置中间数字的最大显示数字
   *
   * @param maxNumber
   */
  fun setMaxNumberInCount(maxNumber: Int) {
    // requestLayout lets onMeasure re-read the drawable's bounds after the change.
    badgeDrawable.setMaxNumber(maxNumber)
    requestLayout()
    invalidate()
  }

  override fun setTextColor(color: Int) {
    // Before the badge exists the whole call is dropped, including the TextView update; afterwards
    // the resolved currentTextColor is copied to the badge.
    if (!::badgeDrawable.isInitialized) return
    super.setTextColor(color)
    badgeDrawable.setTextColor(currentTextColor)
    invalidate()
  }

  override fun setTextSize(unit: Int, size: Float) {
    // super runs first so textSize holds the pixel value for the given unit, which
    // setBadgeTextSize converts back: 14 sp at a scaledDensity of 3 is stored as 42 px and passed
    // on as 14. Layout and invalidation happen even before the badge exists.
    super.setTextSize(unit, size)
    if (::badgeDrawable.isInitialized) {
      setBadgeTextSize(textSize)
    }
    requestLayout()
    invalidate()
  }

  companion object
}
