package app.recommend.view;

import android.graphics.Canvas;

/**
 * 绘画规则类接口，可实现该类来实现特定的绘制
 */
public interface CanvasPainter {
    /**
     * draw方法
     *
     * @param canvas 渲染的画布
     */
    public void draw(Canvas canvas);
}
