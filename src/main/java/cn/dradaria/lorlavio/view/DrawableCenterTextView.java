/*
 * Draws a TextView's text, together with an optional left drawable, centered horizontally by
 * shifting the canvas before the normal drawing. It also picks the side padding from the text
 * length at each measure.
 */
package cn.dradaria.lorlavio.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.zte.quickgame.R;

public class DrawableCenterTextView extends TextView {

    private Context context;
    public DrawableCenterTextView(Context context, AttributeSet attr) {
        super(context, attr);
        this.context=context;
    }

    /**
     * Example: a width of 200, text of 80 and 15px padding on each side give dx = (200-80-30)/2 =
     * 45.
     */
    private void translateToCenter(Canvas canvas) {
        float textWidth = getPaint().measureText(getText().toString());
        int leftPadding = getPaddingLeft();
        int rightPadding = getPaddingRight();
        float dx = (getWidth() - textWidth - leftPadding - rightPadding) / 2f;
        canvas.translate(dx, 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable[] drawables = getCompoundDrawables();
        // Only the left drawable (index 0) is counted. When present, its intrinsic width and the
        // drawable padding join the width being centered; for example, a 24px icon and an 8px gap
        // give dx = (200-80-8-24-30)/2 = 29.
        if ((drawables == null) || (drawables[0] == null)) {
            translateToCenter(canvas);
        } else {
            float textWidth = getPaint().measureText(getText().toString());
            float drawableWidth = drawables[0].getIntrinsicWidth();
            float dx = (getWidth() - textWidth - getCompoundDrawablePadding() - drawableWidth
                    - getPaddingLeft()
                    - getPaddingRight())
                    / 2f;
            canvas.translate(dx, 0);
        }

        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
       //根据文本动态设置padding的值
        int padding;
        // Longer text gets less padding: 2dp for five or more characters, 8dp for four, 10dp for
        // three and 15dp for fewer. The padding is set before super.onMeasure so the measured size
        // includes it.
        if(getText().toString().length()>=5){
            padding =(int)context.getResources().getDimension(R.dimen.ns_2_dp);
        }else if(getText().toString().length()>=4){
            padding =(int)context.getResources().getDimension(R.dimen.ns_8_dp);
        }else if(getText().toString().length()>=3){
            padding =(int)context.getResources().getDimension(R.dimen.ns_10_dp);
        }else{
            padding =(int)context.getResources().getDimension(R.dimen.ns_15_dp);
        }
        setPadding(padding,0,padding,0);
        super.onMeasure(widthMeasureSpec,heightMeasureSpec);
    }
}
