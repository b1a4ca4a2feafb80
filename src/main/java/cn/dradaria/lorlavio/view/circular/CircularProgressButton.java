/*
 * Draws either a pill-shaped button or a progress ring, and onDraw picks which from the current
 * state on every frame. The colour setters and setProgress only store values and call invalidate,
 * so the look changes on the next draw. In CONNECTING, onDraw schedules its own next frame, so the
 * arc keeps spinning for as long as that state holds. The constructor removes the platform
 * background, so only onDraw paints behind the text.
 */
package cn.dradaria.lorlavio.view.circular;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * A round-cornered button that turns into a progress ring while a download runs. In IDLE and
 * COMPLETE it is drawn as a button (idle background, stroke, text); in PROGRESS, PAUSE and
 * CONNECTING a ring shows the percentage (CONNECTING spins a short arc, PAUSE adds a pause mark).
 */
public class CircularProgressButton extends Button {

    public enum ProgressState {
        IDLE, PROGRESS, CONNECTING, PAUSE, COMPLETE
    }

    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    private int idleBackgroundColor = Color.TRANSPARENT;
    private int colorStroke = Color.GRAY;
    private int colorIndicator = Color.BLUE;
    private int colorIndicatorBackground = Color.LTGRAY;
    /**
     * Stays -1 until setProgress is called; the ring clamps it to 0, so it shows an empty track.
     */
    private int progress = -1;
    private ProgressState state = ProgressState.IDLE;
    /**
     * Start angle of the spinning arc in degrees; onDraw advances it on each CONNECTING frame and
     * keeps it in 0-359.
     */
    private float connectingAngle = 0;

    public CircularProgressButton(Context context) {
        this(context, null);
    }

    public CircularProgressButton(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.borderlessButtonStyle);
    }

    public CircularProgressButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Line widths follow screen density: at density 3 the outline is 3 px and the ring 6 px,
        // and the max keeps the outline at least 1 px on low-density screens.
        float density = getResources().getDisplayMetrics().density;
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(Math.max(1f, density));
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(2 * density);
        ringPaint.setStrokeCap(Paint.Cap.ROUND);
        // Without the platform background, the pill drawn in onDraw is the only background.
        setBackground(null);
    }

    public void setIdleBackgroundColor(int color) {
        idleBackgroundColor = color;
        invalidate();
    }

    public void setColorStroke(int color) {
        colorStroke = color;
        invalidate();
    }

    public void setColorIndicator(int color) {
        colorIndicator = color;
        invalidate();
    }

    public void setColorIndicatorBackground(int color) {
        colorIndicatorBackground = color;
        invalidate();
    }

    /** Shows the state; progress is 0-100 (values outside are clamped for the ring). */
    public void setProgress(int progress, ProgressState state, boolean animate) {
        this.progress = progress;
        // A null state falls back to IDLE, so onDraw always has a state to branch on.
        this.state = state == null ? ProgressState.IDLE : state;
        invalidate();
    }

    private boolean showsRing() {
        return state == ProgressState.PROGRESS || state == ProgressState.PAUSE || state == ProgressState.CONNECTING;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        if (!showsRing()) {
            // Insetting by half the stroke keeps the outline inside the view. With half the height
            // as radius the ends are round: height 40 and stroke 2 give a rect from 1 to 39 and a
            // radius of 19.
            float inset = strokePaint.getStrokeWidth() / 2;
            rect.set(inset, inset, width - inset, height - inset);
            float radius = rect.height() / 2;
            fillPaint.setColor(idleBackgroundColor);
            canvas.drawRoundRect(rect, radius, radius, fillPaint);
            strokePaint.setColor(colorStroke);
            canvas.drawRoundRect(rect, radius, radius, strokePaint);
            // The text is drawn only in the button states; the ring states return without calling
            // super, so no label shows.
            super.onDraw(canvas);
            return;
        }
        // The ring is a square centred in the view, with its side equal to the shorter side minus
        // two stroke widths. For 100x60 with stroke 6: size 48, left 26, top 6.
        float size = Math.min(width, height) - ringPaint.getStrokeWidth() * 2;
        float left = (width - size) / 2;
        float top = (height - size) / 2;
        rect.set(left, top, left + size, top + size);
        ringPaint.setColor(colorIndicatorBackground);
        // Alpha is set after setColor because setColor also replaces the alpha. The track is drawn
        // at 80 out of 255.
        ringPaint.setAlpha(80);
        canvas.drawArc(rect, 0, 360, false, ringPaint);
        ringPaint.setColor(colorIndicator);
        if (state == ProgressState.CONNECTING) {
            // A 60-degree arc starts at the top (-90 degrees is twelve o'clock) and moves 12
            // degrees per frame, so it turns fully every 30 frames.
            canvas.drawArc(rect, connectingAngle - 90, 60, false, ringPaint);
            connectingAngle = (connectingAngle + 12) % 360;
            postInvalidateOnAnimation();
        } else {
            // The sweep is clockwise from the top: progress 25 gives 90 degrees, and 150 is
            // clamped to a full circle.
            int value = Math.max(0, Math.min(100, progress));
            canvas.drawArc(rect, -90, 360f * value / 100, false, ringPaint);
        }
        if (state == ProgressState.PAUSE) {
            fillPaint.setColor(colorIndicator);
            // The pause mark is two bars, each a tenth of the ring size wide and a third of it
            // tall, one bar width apart and centred. With size 48 each bar is 4.8 by 16.
            float barWidth = size / 10;
            float barHeight = size / 3;
            float cx = width / 2f;
            float cy = height / 2f;
            canvas.drawRect(cx - barWidth * 1.5f, cy - barHeight / 2, cx - barWidth / 2, cy + barHeight / 2, fillPaint);
            canvas.drawRect(cx + barWidth / 2, cy - barHeight / 2, cx + barWidth * 1.5f, cy + barHeight / 2, fillPaint);
        }
    }
}
