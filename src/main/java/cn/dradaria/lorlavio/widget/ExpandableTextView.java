/*
 * Shows long text folded to maxLinesOnShrink lines, ending in an ellipsis and a clickable expand
 * hint, and when expanded shows the full text followed by a shrink hint. setText stores the raw
 * text and buffer type, then getNewTextByConfig measures it with a DynamicLayout and builds the
 * span to display; a one-shot global layout listener repeats that once the view has a width. Taps
 * on the view or on the hint go through toggleExpandState, which flips expandState and rebuilds
 * the text unless an ExpandListener is set. ExpandableLinkMovementMethod tracks the pressed
 * ExpandSpan so the hint can draw a pressed background.
 */
package cn.dradaria.lorlavio.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.text.DynamicLayout;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.appcompat.widget.AppCompatTextView;

import cn.dradaria.lorlavio.AppContext;

import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.MethodInfo;
import com.zte.quickgame.R;

import java.lang.reflect.Field;

/**
 * 可折叠TextView，用于展示“很长的文字”
 *
 */
public class ExpandableTextView extends AppCompatTextView {

    /**
     * 文本折叠之后的省略符，默认为 “...”
     */
    private String ellipsisText;
    /**
     * {@link #shrinkHint} 与文字之间的空格，目的是方便点击 {@link #shrinkHint} ，默认为  " "
     */
    private String spaceBeforeShrinkHint = " ";
    /**
     * {@link #expandHint} 与文字之间的空格，目的是方便点击 {@link #expandHint} ，默认为  " "
     */
    private String spaceBeforeExpandHint = " ";
    /**
     * 展开提示文字
     */
    private String expandHint;
    /**
     * 收起提示文字
     */
    private String shrinkHint;
    /**
     * 是否启用点击切换展开状态的功能
     */
    private boolean clickToToggle = true;
    /**
     * {@link #expandHint} 是否显示
     */
    private boolean showExpandHint = true;
    /**
     * 是否可以折叠
     */
    private boolean collapsible = true;
    /**
     * 折叠时显示的行数
     */
    private int maxLinesOnShrink = 2;
    /**
     * {@link #shrinkHint} 默认文字颜色
     */
    private int shrinkHintColorRes = R.color.text_disable;
    /**
     * {@link #expandHint} 默认文字颜色
     */
    private int expandHintColorRes = R.color.text_disable;
    /**
     * {@link #expandHint} 点击效果的背景颜色
     */
    private int expandHintBgColor = 0x55999999;
    /**
     * {@link #shrinkHint} 点击效果的背景颜色
     */
    private int shrinkHintBgColor = 0x55999999;
    /**
     * 当前的展开状态，0x00 为折叠，0x01 为展开
     */
    private int expandState = 0x00;
    /**
     * 点击切换的监听器
     */
    private ToggleClickListener toggleListener;
    /**
     * 回调通知的监听器
     */
    private ExpandListener expandListener;
    /**
     * 该控件接收到的原始文本
     */
    private CharSequence originalText;
    /**
     * 重写后的 buffer type
     */
    private BufferType bufferType = BufferType.NORMAL;
    /**
     * 行数
     */
    private int lineCount = -1;
    /**
     * 当前 {@link Layout} 宽度，排除掉 {@code padding}
     */
    private int layoutWidth = 0;
    /**
     * 当 {@link #getWidth()} 返回值为 0 时使用的预设宽度
     */
    private int fallbackWidth = 0;
    /**
     * 对展开操作的 {@link ClickableSpan} 的引用
     */
    private ExpandSpan expandSpan;
    /**
     * 当前 TextPaint
     */
    private TextPaint paint;
    /**
     * 当前 {@link Layout}
     */
    private Layout cachedLayout;

    public ExpandableTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExpandableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attributes are read before initView so its defaults only fill hints the layout left
        // empty, and the toggle click listener is registered only if clickToToggle is still true
        // after the attributes.
        readAttributes(context, attrs);
        initView();
    }

    /**
     * 在初次载入文本后，通过 {@link #getNewTextByConfig()} 方法生成我们需要显示的文本，以及对应的属性
     *
     * @return 返回修改后的文本
     */
    private CharSequence getNewTextByConfig() {
        /*
         *  [计算逻辑]
         *  1.进行初次判断，如果行数没有超过折叠行数，则直接使用原文本进行显示
         *  2.进行足够的初始化之后，判断我们当前需要使用的状态，是折叠还是展开
         *  3.如果为折叠状态，我们需要找到最大行数的倒数第一行进行文本位置的判断，计算出当前行文字之后所有的信息（TextWidth）进行判断
         *    判断是截断还是换行以达到让文本显示美观的目的
         *  4.返回计算后的文本，由调用方进行 setText
         */
        // text 为空
        if (TextUtils.isEmpty(originalText)) {
            return originalText;
        }
        // 获取 Layout
        cachedLayout = getLayout();
        // 预设 layoutWidth
        if (cachedLayout != null) {
            // layoutWidth is a field kept between calls: an existing layout gives the content
            // width directly, and with no layout a positive width from an earlier call is reused
            // and the measuring branch below is skipped.
            layoutWidth = cachedLayout.getWidth();
        }
        // 如果 layoutWidth 还是不存在，说明 View 未被绘制到屏幕上，获取当前参数的 width
        if (layoutWidth <= 0) {
            // 如果当前 View 宽度为 0，则使用 fallbackWidth 代替
            if (getWidth() == 0 && fallbackWidth != 0) {
                layoutWidth = fallbackWidth;
            } else if (getWidth() == 0 && fallbackWidth == 0) {
                // With no laid-out width and no fallbackWidth the text can't be measured, so it is
                // shown unclipped; the global layout listener calls this again once the view has a
                // width.
                return originalText;
            } else {
                layoutWidth = getWidth();
            }
            // 进行减法运算
            layoutWidth = layoutWidth - getPaddingLeft() - getPaddingRight();
        }
        SpannableStringBuilder stringBuilder = null;
        // 使用的 paint
        paint = getPaint();
        // Reset so lineCount reflects only this pass; it stays -1 on every path that returns
        // before laying the text out.
        lineCount = -1;
        // 判断目前的展开状态
        // 0x00 折叠状态
        // 0x01 展开状态
        switch (expandState) {
            case 0x01:
                // 如果不需要折叠，直接返回原文
                if (!collapsible) {
                    return originalText;
                }
                // 重新绘制布局
                cachedLayout = new DynamicLayout(originalText, paint, layoutWidth, Layout.Alignment.ALIGN_NORMAL,
                        1.f, 0.f, false);
                // The full text is laid out at layoutWidth to learn whether it exceeds
                // maxLinesOnShrink; text that fits gets no shrink hint, e.g. 2 lines with the
                // default limit of 2.
                lineCount = cachedLayout.getLineCount();
                // 行数不足无需显示“收起”提示文字，即不需要折叠
                if (lineCount <= maxLinesOnShrink) {
                    return originalText;
                }
                // 创建 SpannableStringBuilder，并且追加间隔和收起提示文字
                stringBuilder = new SpannableStringBuilder(originalText).append(spaceBeforeShrinkHint).append
                        (shrinkHint);
                // 在追加的收起提示文字上附上 ExpandSpan 以方便响应点击事件
                stringBuilder.setSpan(expandSpan, stringBuilder.length() - safeLength(shrinkHint), stringBuilder
                        .length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The span set above covers only the hint text, not the gap before it, so a tap on
                // the gap falls outside the span.
                return stringBuilder;
            case 0x00:
                // 重新绘制布局，创建 DynamicLayout
                cachedLayout = new DynamicLayout(originalText, paint, layoutWidth, Layout.Alignment.ALIGN_NORMAL,
                        1.f, 0.f, false);
                // 获取行数信息
                lineCount = cachedLayout.getLineCount();
                // 当行数小于等于折叠行数时，无需设置四周的操作的空间（展开文字以及间隔）
                if (lineCount <= maxLinesOnShrink) {
                    return originalText;
                }
                // 将行数限制为 maxLinesOnShrink 进行截断
                int endPos = getValidLayout().getLineEnd(maxLinesOnShrink - 1);
                // 可以使用的信息
                int startPos = getValidLayout().getLineStart(maxLinesOnShrink - 1);
                // 可能由于 start 设置导致 endPos 位置小于 startPos. 添加头部防止闪退
                if ((endPos - safeLength(ellipsisText) - (showExpandHint ? safeLength(expandHint)
                        + safeLength(spaceBeforeExpandHint) : 0)) > startPos) {
                    // Reserve room on the last kept line by moving endPos back one character for
                    // each character of ellipsis, gap and hint; e.g. endPos 80 with "...", a
                    // one-space gap and a 4-character hint gives 80 - 3 - 4 - 1 = 72. The guard
                    // skips this when the result wouldn't stay past startPos, leaving endPos at
                    // the line end.
                    endPos = endPos - safeLength(ellipsisText) - (showExpandHint ? safeLength(expandHint)
                            + safeLength(spaceBeforeExpandHint) : 0);
                }
                // 获取原始文本子串
                String substring = originalText.subSequence(startPos, endPos).toString();
                // 最后一行剩余的宽度
                int layoutWidth = getValidLayout().getWidth() - (int) (paint.measureText(substring) + 0.5);
                // 计算省略符及展开提示文字（含间隔）的宽度
                float floatWidth = paint.measureText(nullToEmpty(ellipsisText) + (showExpandHint ? nullToEmpty
                        (expandHint) + nullToEmpty(spaceBeforeExpandHint) : ""));
                // Only checked for a trailing newline below; substring is the kept part of the
                // last visible line, and the local layoutWidth, which shadows the field, is the
                // pixel room left after it.
                String lastLine = substring;
                // 将裁剪的子串回退一点以达到适配“全展开”的字样
                if (layoutWidth > floatWidth) {
                    // A last line ending in a newline is not extended, so no characters from the
                    // next paragraph are pulled onto it.
                    if (!lastLine.endsWith("\n")) {
                        int width = 0;
                        int newColoum = 0;
                        // Grow forward one character at a time while the room still exceeds the
                        // added characters plus the suffix width, stopping at a newline or the end
                        // of the text; e.g. room 100 px and suffix 40 px keeps adding until the
                        // added characters measure 60 px or more. The character that crossed the
                        // limit is dropped below, and running off the end leaves endPos at the
                        // text length.
                        while (layoutWidth > width + floatWidth) {
                            newColoum++;
                            if ((endPos + newColoum) > originalText.length()) {
                                break;
                            }
                            String subString = originalText.subSequence(endPos, endPos + newColoum).toString();
                            width = (int) (paint.measureText(subString) + 0.5);
                            if (subString.endsWith("\n")) {
                                break;
                            }
                        }
                        // 因为 while 循环自增会多加一个单位，需要减去
                        endPos = endPos + newColoum - 1;
                    }
                } else {
                    // 如果最后一行不足以使文字显示全，则向前回退字符
                    int width = 0;
                    int newCursor = 0;
                    // Shrink backward one character at a time until the removed characters free
                    // enough width for the suffix, stopping once the cut would reach startPos;
                    // e.g. room 10 px and suffix 40 px removes characters until they measure 30 px
                    // or more.
                    while (width + layoutWidth < floatWidth) {
                        newCursor++;
                        if (endPos - newCursor <= startPos) {
                            break;
                        }
                        String subString = originalText.subSequence(endPos - newCursor, endPos).toString();
                        width = (int) (paint.measureText(subString) + 0.5);
                    }
                    endPos = endPos - newCursor;
                }
                // 截取子序列
                CharSequence charSequence = originalText.subSequence(0, endPos);
                // 生成修改后的字符串，并进行设置
                stringBuilder = new SpannableStringBuilder(trimTrailingNewlines(charSequence)).append(ellipsisText);
                // The kept text had its trailing newlines stripped before the ellipsis, so the
                // ellipsis sits on the last visible line instead of starting a new one; the hint
                // is appended only when showExpandHint is set, and its span again covers the hint
                // but not the gap.
                if (showExpandHint) {
                    stringBuilder.append(nullToEmpty(spaceBeforeExpandHint) + nullToEmpty(expandHint));
                    // 在追加的展开提示文字上附上 ExpandSpan 以方便响应点击事件
                    stringBuilder.setSpan(expandSpan, stringBuilder.length() - safeLength(expandHint),
                            stringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                break;
            default:
                // Any expandState other than 0x00 or 0x01, e.g. a layout attribute value of 2,
                // shows the original text unchanged.
                return originalText;
        }
        return stringBuilder;
    }

    /**
     * 获取布局
     *
     * @return {@link Layout}
     */
    private Layout getValidLayout() {
        // Prefers the DynamicLayout built in getNewTextByConfig, which was laid out at the
        // computed layoutWidth, over the view's own layout, which can be null before the first
        // layout pass.
        return cachedLayout != null ? cachedLayout : getLayout();
    }

    /**
     * These two helpers let unset hint or gap strings count as empty text of length 0 in the
     * offset and width sums of getNewTextByConfig.
     */
    private String nullToEmpty(String in) {
        return in == null ? "" : in;
    }

    private int safeLength(String in) {
        return in == null ? 0 : in.length();
    }

    /**
     * 在 API 14 以下的版本上，直接读取 View 的 mOnClickListener
     *
     * @param v {@link View}
     * @return {@link OnClickListener}
     */
    private OnClickListener getOnClickListenerPreApi14(View v) {
        // Reads the click listener stored on the View by reflection; any lookup or access failure
        // is printed and yields null.
        OnClickListener listener = null;
        try {
            Class<?> viewClass = Class.forName("android.view.View");
            Field listenerField = viewClass.getDeclaredField("mOnClickListener");
            listenerField.setAccessible(true);
            listener = (OnClickListener) listenerField.get(v);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return listener;
    }

    /**
     * get listenerInfo's onClick field
     *
     * @param v 需要获取的 {@link View}
     * @return listenerInfo's onClick field
     */
    private OnClickListener getListenerInfoOnClick(View v) {
        // The click listener is held inside a ListenerInfo object on the View, so two reflective
        // reads are chained; a null ListenerInfo gives null, as does any exception.
        OnClickListener onClickListener = null;
        try {
            Class viewClass = Class.forName("android.view.View");
            Field listenerField = viewClass.getDeclaredField("mListenerInfo");
            Object listenerInfo = null;
            if (listenerField != null) {
                listenerField.setAccessible(true);
                listenerInfo = listenerField.get(v);
            }
            Class listenerInfoClass = Class.forName("android.view.View$ListenerInfo");
            listenerField = listenerInfoClass.getDeclaredField("mOnClickListener");
            if (listenerField != null && listenerInfo != null) {
                listenerField.setAccessible(true);
                onClickListener = (OnClickListener) listenerField.get(listenerInfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return onClickListener;
    }


    /**
     * 初始化操作
     */
    private void initView() {
        /* 初始化填充信息 */
        expandSpan = new ExpandSpan();
        // 设置 MovementMethod 接管 TextView 的事件，目的是 ClickableSpan 的点击事件处理
        setMovementMethod(new ExpandableLinkMovementMethod());
        // 为默认的展开/收叠 提示文字
        if (TextUtils.isEmpty(ellipsisText)) {
            // Defaults replace only values the attributes left empty, so an attribute set to an
            // empty string is also replaced.
            ellipsisText = "...";
        }
        if (TextUtils.isEmpty(expandHint)) {
            expandHint = getResources().getString(R.string.to_expand_hint);
        }
        if (TextUtils.isEmpty(shrinkHint)) {
            shrinkHint = getResources().getString(R.string.to_shrink_hint);
        }
        // 注册 Toggle 监听，前提是 clickToToggle = true
        if (clickToToggle) {
            // This is the instance ExpandSpan.onClick checks for, so while it is registered a tap
            // on the hint is handled by the view click and not by the span.
            toggleListener = new ToggleClickListener();
            setOnClickListener(toggleListener);
        }
        // 注册视图监听
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself on its first call, so the text is rebuilt once,
                // after the view first gets a size; later width changes don't trigger a rebuild
                // here.
                ViewTreeObserver obs = getViewTreeObserver();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    obs.removeOnGlobalLayoutListener(this);
                } else {
                    obs.removeGlobalOnLayoutListener(this);
                }
                // 当前 View 绘制好后进行重新的设置
                superSetText(getNewTextByConfig(), bufferType);
            }
        });
    }

    /**
     * 读取相关属性
     *
     * @param context {@link Context}
     * @param attrs   {@link AttributeSet}
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        // 不存在 attrs 直接返回
        // 不存在 TypeArray 直接返回
        if (attrs == null) {
            // Without attributes, e.g. when built from code with a null set, every field keeps its
            // initializer and initView fills in the hints.
            return;
        }
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                cn.dradaria.lorlavio.R.styleable.ExpandableTextView1);
        if (typedArray == null) {
            return;
        }
        // Only attributes present in the XML are visited, so others keep their initializer values;
        // each styleable index sets one field, and the fallbacks passed here match those
        // initializers.
        int indexCount = typedArray.getIndexCount();
        for (int i = 0; i < indexCount; i++) {
            int attr = typedArray.getIndex(i);
            switch (attr) {
                case 5:
                    maxLinesOnShrink = typedArray.getInteger(attr, 2);
                    break;
                case 0:
                    ellipsisText = typedArray.getString(attr);
                    break;
                case 6:
                    expandHint = typedArray.getString(attr);
                    break;
                case 10:
                    shrinkHint = typedArray.getString(attr);
                    break;
                case 1:
                    clickToToggle = typedArray.getBoolean(attr, true);
                    break;
                case 9:
                    showExpandHint = typedArray.getBoolean(attr, true);
                    break;
                case 13:
                    collapsible = typedArray.getBoolean(attr, true);
                    break;
                case 7:
                    shrinkHintColorRes = typedArray.getResourceId(attr, R.color.text_disable);
                    break;
                case 11:
                    expandHintColorRes = typedArray.getResourceId(attr, R.color.text_disable);
                    break;
                case 8:
                    expandHintBgColor = typedArray.getInteger(attr, 0x55999999);
                    break;
                case 12:
                    shrinkHintBgColor = typedArray.getInteger(attr, 0x55999999);
                    break;
                case 4:
                    expandState = typedArray.getInteger(attr, 0x00);
                    break;
                case 2:
                    spaceBeforeExpandHint = typedArray.getString(attr);
                    break;
                case 3:
                    spaceBeforeShrinkHint = typedArray.getString(attr);
                    break;
            }
        }
        // Recycled once all values have been copied into fields, since the array is not read after
        // this.
        typedArray.recycle();
    }

    /**
     * 去掉末尾的换行符
     *
     * @param source 要去掉的文本
     * @return 去掉之后的文本
     */
    private CharSequence trimTrailingNewlines(CharSequence source) {
        // Removes one trailing newline per pass, e.g. "ab\n\n" becomes "ab"; text without a
        // trailing newline, including empty text, is returned as given.
        while (source.toString().endsWith("\n")) {
            source = source.subSequence(0, source.length() - 1);
        }
        return source;
    }

    /**
     * 点击后改变当前状态，更换文本
     */
    private void toggleExpandState() {
        // With an ExpandListener set, only the listener is called; expandState and the displayed
        // text stay as they are. Without one, the state flips and the text is rebuilt below.
        switch (expandState) {
            case 0x01:
                if (expandListener != null) {
                    expandListener.onShrink(this);
                } else {
                    expandState = 0x00;
                }
                break;
            case 0x00:
                if (expandListener != null) {
                    expandListener.onExpand(this);
                } else {
                    expandState = 0x01;
                }
                break;
            default:
                break;
        }
        // 刷新文字信息
        if (expandListener == null) {
            superSetText(getNewTextByConfig(), bufferType);
        }
    }

    /**
     * 调用 super.setText 避免重新记录 buffer type
     *
     * @param text       text
     * @param bufferType buffer type
     */
    private void superSetText(CharSequence text, BufferType bufferType) {
        super.setText(text, bufferType);
    }

    /**
     * 获取当前的折叠状态
     *
     * @return 当前的折叠状态
     * <ul>
     * <li>{@code 0x00} for default</li>
     * <li>{@code 0x01} for expanded</li>
     * </ul>
     */
    public int getExpandState() {
        return expandState;
    }

    /**
     * 获取当前的控件上的 点击事件监听器
     *
     * @param v {@link View}
     * @return 点击事件监听器
     */
    public OnClickListener getOnClickListener(View v) {
        OnClickListener listener;
        // Chooses the reflective path by API level: the ListenerInfo lookup from
        // ICE_CREAM_SANDWICH on, the direct field read before it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            listener = getListenerInfoOnClick(v);
        } else {
            listener = getOnClickListenerPreApi14(v);
        }
        return listener;
    }

    @Override
    public void setBackgroundResource(@DrawableRes int resid) {
        super.setBackgroundResource(resid);
    }

    /**
     * 设置展开/收起的监听器
     *
     * @param expandListener {@link ExpandListener}
     */
    public void setExpandListener(ExpandListener expandListener) {
        this.expandListener = expandListener;
    }

    public void setGapToExpandHint(String gapToExpandHint) {
        // Replaces the expand hint text, not the gap string, and switches the shrink hint color;
        // neither shows until the text is rebuilt by setText or a toggle.
        expandHint = gapToExpandHint;
        shrinkHintColorRes = R.color.text_title_sec;
    }

    /**
     * 设置最大行数
     *
     * @param maxLines 要设置的最大行数
     */
    public void setMaxLinesOnShrink(int maxLines) {
        // Takes effect on the next rebuild; the text already shown is not recomputed here.
        maxLinesOnShrink = maxLines;
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // Keeping the raw text and type lets every rebuild start from the full text, since the
        // view itself only holds the clipped or hinted version.
        originalText = text;
        bufferType = type;
        superSetText(getNewTextByConfig(), type);
    }

    @Override
    public void setTextAppearance(int resid) {
        setTextAppearance(getContext(), resid);
    }

    @Override
    public void setTextAppearance(Context context, int resid) {
        super.setTextAppearance(context, resid);
    }

    @Override
    public void setTextColor(int color) {
        super.setTextColor(color);
    }

    /**
     * 展开监听器
     *
     */
    public interface ExpandListener {
        /**
         * 展开时触发的回调
         *
         * @param view 被点击的 view
         */
        void onExpand(ExpandableTextView view);

        /**
         * 收起时触发的回调
         *
         * @param view 被点击的 view
         */
        void onShrink(ExpandableTextView view);
    }


    /**
     * 展开/收起提示文字上的 {@link ClickableSpan}
     *
     */
    private class ExpandSpan extends ClickableSpan {
        /**
         * Set by ExpandableLinkMovementMethod on touch down and cleared on move-off or release;
         * updateDrawState reads it to choose the highlight background.
         */
        private boolean pressed;

        public void setPressed(boolean state) {
            pressed = state;
        }

        @Override
        public void onClick(View widget) {
            // 已注册切换监听时交给它响应点击，避免重复切换
            if (hasOnClickListeners()
                    && getOnClickListener(ExpandableTextView.this) instanceof ToggleClickListener) {
                return;
            }
            // 触发状态改变
            toggleExpandState();
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            // Color and background follow the state: when expanded the span sits on the shrink
            // hint, when collapsed on the expand hint; the background color is applied only while
            // pressed, otherwise 0, which is transparent.
            switch (expandState) {
                case 0x01:
                    ds.setColor(AppContext.getResColor(shrinkHintColorRes));
                    ds.bgColor = pressed ? shrinkHintBgColor : 0;
                    break;
                case 0x00:
                    ds.setColor(AppContext.getResColor(expandHintColorRes));
                    ds.bgColor = pressed ? expandHintBgColor : 0;
                    break;
                default:
                    break;
            }
            ds.setUnderlineText(false);
        }
    }

    public class ExpandableLinkMovementMethod extends LinkMovementMethod {
        private ExpandSpan pressedSpan;

        private ExpandSpan findSpanAt(TextView widget, Spannable buffer, MotionEvent event) {
            // Maps the touch point into layout coordinates by removing padding and adding scroll,
            // then finds the character offset on that line and returns the first ExpandSpan
            // covering it, or null.
            int x = (int) event.getX();
            int y = (int) event.getY();

            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();

            x += widget.getScrollX();
            y += widget.getScrollY();

            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);

            ExpandSpan[] link = buffer.getSpans(off, off, ExpandSpan.class);

            return link.length > 0 ? link[0] : null;
        }

        @Override
        public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
            // A press on the hint marks its span pressed and selects its range so the press shows;
            // the later events decide whether a click is delivered.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // pressed span
                pressedSpan = findSpanAt(widget, buffer, event);
                // 判定按压位置有效性
                if (pressedSpan != null) {
                    // 标记按压状态
                    pressedSpan.setPressed(true);
                    // 设置文字选中属性
                    Selection.setSelection(buffer, buffer.getSpanStart(pressedSpan), buffer.getSpanEnd(pressedSpan));
                }
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                // 找到移动过程中对应的文字状态
                ExpandSpan actionSpan = findSpanAt(widget, buffer, event);
                // 如果按下的 span 存在且与当前所处 span 不同，则取消按压状态
                if (pressedSpan != null && actionSpan != pressedSpan) {
                    pressedSpan.setPressed(false);
                    pressedSpan = null;
                    Selection.removeSelection(buffer);
                } else {
                    // Moving while still over the pressed span, or with nothing pressed, is
                    // consumed with no further handling.
                    return true;
                }
            } else {
                // 抬起或取消时重置按压状态，并交给 Superclass 处理点击
                if (pressedSpan != null) {
                    // Any event other than down or move ends the press; it reaches
                    // LinkMovementMethod only if a span is still pressed, and that class invokes
                    // the span's onClick for an up event.
                    pressedSpan.setPressed(false);
                    super.onTouchEvent(widget, buffer, event);
                }
                // 然后将点击状态取消
                pressedSpan = null;
                Selection.removeSelection(buffer);
            }
            // 消费事件
            return true;
        }
    }

    /**
     * 点击切换展开状态
     *
     */
    @Instrumented
    private class ToggleClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            MethodInfo.onClickEventEnter(v, ExpandableTextView.class);
            // A tap anywhere on the view toggles the state, including taps on the hint when this
            // listener is registered.
            toggleExpandState();
            MethodInfo.onClickEventEnd();
        }
    }
}
