/*
 * Stacks two full-size layers in code and leaves one of them visible at a time: a loading layer
 * and a message layer made of a picture, a text and a retry button. setState switches between the
 * layers and fills the message layer from the stored text and picture of the chosen state. Each
 * text or picture setter stores its value and calls refresh, which reapplies the current state, so
 * a change shows at once. The many alias setters all end in setErrorText, setNoDataText,
 * setMessage, setNoDataImage, setTextColor or setOnRetryClickListener.
 */
package cn.dradaria.lorlavio.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zte.quickgame.R;

/**
 * The placeholder a list or page shows instead of its content: a loading indicator, or a picture
 * with a message and (for errors) a retry button. setState picks what is shown:
 * 0 loading, 1 load error (error text, retry), 2 no network (retry), 3 no data (no-data text),
 * 4 the error text alone, 5 and up no data with the other empty pictures (6 appointments,
 * 7 expired coupons).
 */
public class EmptyViewLayout extends FrameLayout {

    /**
     * Codes for setState; any value other than these five shows the no-data view.
     */
    public static final int STATE_LOADING = 0;
    public static final int STATE_ERROR = 1;
    public static final int STATE_NO_NETWORK = 2;
    public static final int STATE_NO_DATA = 3;
    public static final int STATE_MESSAGE = 4;

    private final LinearLayout loadingLayout;
    private final ProgressBar progressBar;
    /**
     * Hidden until setLoadingAnimationDrawable puts a drawable in it in place of the spinner.
     */
    private final ImageView loadingImage;
    private final LinearLayout messageLayout;
    private final ImageView imageView;
    private final TextView tvFailed;
    private final Button btnRefresh;

    /**
     * Per-state texts and picture resources; a picture resource of 0 hides the picture.
     */
    private CharSequence errorText;
    private CharSequence noDataText;
    private CharSequence noNetText;
    private int noDataImageRes;
    private int noNetImageRes;
    private int errorImageRes;
    /**
     * Stays -1 until the constructor's first setState; refresh only reapplies a state of zero or
     * more.
     */
    private int state = -1;

    public EmptyViewLayout(Context context) {
        this(context, null);
    }

    public EmptyViewLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmptyViewLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 16 dp turned into pixels, e.g. 32 px at density 2.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);

        loadingLayout = new LinearLayout(context);
        loadingLayout.setOrientation(LinearLayout.VERTICAL);
        loadingLayout.setGravity(Gravity.CENTER);
        progressBar = new ProgressBar(context);
        loadingLayout.addView(progressBar);
        loadingImage = new ImageView(context);
        loadingImage.setVisibility(GONE);
        loadingLayout.addView(loadingImage);
        addView(loadingLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        messageLayout = new LinearLayout(context);
        messageLayout.setOrientation(LinearLayout.VERTICAL);
        messageLayout.setGravity(Gravity.CENTER);
        imageView = new ImageView(context);
        messageLayout.addView(imageView);
        tvFailed = new TextView(context);
        tvFailed.setGravity(Gravity.CENTER);
        tvFailed.setPadding(padding, padding, padding, padding);
        messageLayout.addView(tvFailed);
        btnRefresh = new Button(context);
        btnRefresh.setText(R.string.retry);
        messageLayout.addView(btnRefresh, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        addView(messageLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // Default texts; the picture resources stay 0, so no picture appears until one is set.
        errorText = context.getString(R.string.load_failed);
        noDataText = context.getString(R.string.no_data);
        noNetText = context.getString(R.string.load_no_net);
        setState(STATE_LOADING);
    }

    public void setState(int state) {
        // Stored before anything else so that refresh can replay this state after a later text or
        // picture change.
        this.state = state;
        boolean loading = state == STATE_LOADING;
        loadingLayout.setVisibility(loading ? VISIBLE : GONE);
        messageLayout.setVisibility(loading ? GONE : VISIBLE);
        if (loading) {
            // Only an AnimationDrawable is started, so a plain image set for loading just shows as
            // a still picture.
            Drawable drawable = loadingImage.getDrawable();
            if (drawable instanceof AnimationDrawable) {
                ((AnimationDrawable) drawable).start();
            }
            // Returns before the switch, so the hidden message layer keeps whatever it showed
            // last.
            return;
        }
        switch (state) {
            case STATE_ERROR:
                show(errorText, errorImageRes, true);
                break;
            case STATE_NO_NETWORK:
                show(noNetText, noNetImageRes, true);
                break;
            case STATE_MESSAGE:
                // A picture of 0 and no retry button: the error text appears alone.
                show(errorText, 0, false);
                break;
            default:
                show(noDataText, noDataImageRes, false);
                break;
        }
    }

    /**
     * Sets text, picture and button together so that nothing left over from the previous state
     * shows through.
     */
    private void show(CharSequence text, int imageRes, boolean retry) {
        tvFailed.setText(text);
        if (imageRes != 0) {
            imageView.setImageResource(imageRes);
            imageView.setVisibility(VISIBLE);
        } else {
            imageView.setVisibility(GONE);
        }
        btnRefresh.setVisibility(retry ? VISIBLE : GONE);
    }

    private void refresh() {
        if (state >= 0) {
            setState(state);
        }
    }

    // ---------------------------------------------------------------- texts

    public void setErrorText(CharSequence text) {
        errorText = text;
        refresh();
    }

    public void setErrorText(int resId) {
        setErrorText(getContext().getString(resId));
    }

    public void setErrorTextRes(int resId) {
        setErrorText(resId);
    }

    public void setErrorMessage(CharSequence text) {
        setErrorText(text);
    }

    public void setErrorTip(CharSequence text) {
        setErrorText(text);
    }

    /** The text of the no-data state (3) for a search that found nothing. */
    public void setNoResultTip(CharSequence text) {
        setNoDataText(text);
    }

    public void setNoDataText(CharSequence text) {
        noDataText = text;
        refresh();
    }

    public void setNoDataText(int resId) {
        setNoDataText(getContext().getString(resId));
    }

    public void setNoDataTextRes(int resId) {
        setNoDataText(resId);
    }

    public void setNoDataMessage(CharSequence text) {
        setNoDataText(text);
    }

    public void setNoDataMessageRes(int resId) {
        setNoDataText(resId);
    }

    public void setNoDataTip(int resId) {
        setNoDataText(resId);
    }

    public void setEmptyText(int resId) {
        setNoDataText(resId);
    }

    public void setEmptyText(CharSequence text) {
        setNoDataText(text);
    }

    public void setEmptyMessage(CharSequence text) {
        setNoDataText(text);
    }

    /** The text of the state shown next: the error text for 1 and 4, the no-data text otherwise. */
    public void setMessage(int resId) {
        setMessage(getContext().getString(resId));
    }

    /**
     * Writes both texts, so the message appears in states 1, 4 and the no-data states; a later
     * setErrorText or setNoDataText replaces only its own text.
     */
    public void setMessage(CharSequence text) {
        errorText = text;
        noDataText = text;
        refresh();
    }

    public void setHintText(int resId) {
        setMessage(resId);
    }

    // ---------------------------------------------------------------- pictures and colours

    public void setNoDataImage(int resId) {
        noDataImageRes = resId;
        refresh();
    }

    public void setEmptyImage(int resId) {
        setNoDataImage(resId);
    }

    public void setDrawableResNoData(int resId) {
        setNoDataImage(resId);
    }

    public void setDrawableResNoNet(int resId) {
        // Used by state 2 only; 0 hides the picture there.
        noNetImageRes = resId;
        refresh();
    }

    public void setTextColor(int color) {
        // Not stored per state: the colour applies to the text of every state and needs no
        // refresh.
        tvFailed.setTextColor(color);
    }

    public void setTipColor(int color) {
        setTextColor(color);
    }

    public void setTipTextColor(int color) {
        setTextColor(color);
    }

    public void setHintTextColor(int color) {
        setTextColor(color);
    }

    /** The background colour while loading (0: transparent). */
    public void setLoadingBackground(int color) {
        loadingLayout.setBackgroundColor(color == 0 ? Color.TRANSPARENT : color);
    }

    /** The colour of the loading indicator. */
    public void setLoadingColor(int color) {
        if (progressBar.getIndeterminateDrawable() != null) {
            // mutate gives this bar its own drawable, so the tint does not spread to other views
            // that share the same drawable resource.
            progressBar.getIndeterminateDrawable().mutate().setTint(color);
        }
    }

    /** Shows the (frame animation) drawable while loading, in place of the spinner. */
    public void setLoadingAnimationDrawable(int resId) {
        loadingImage.setImageResource(resId);
        loadingImage.setVisibility(VISIBLE);
        // The spinner stays hidden from here on; refresh then starts the new animation if the view
        // is loading.
        progressBar.setVisibility(GONE);
        refresh();
    }

    public void setLoadingGifImg(int resId) {
        setLoadingAnimationDrawable(resId);
    }

    // ---------------------------------------------------------------- retry

    public void setOnRetryClickListener(View.OnClickListener listener) {
        // Replaces any earlier listener; the button shows only in states 1 and 2.
        btnRefresh.setOnClickListener(listener);
    }

    public void setOnRetryListener(View.OnClickListener listener) {
        setOnRetryClickListener(listener);
    }

    public void setRetryListener(View.OnClickListener listener) {
        setOnRetryClickListener(listener);
    }

    public void setRetryClickListener(View.OnClickListener listener) {
        setOnRetryClickListener(listener);
    }

    /**
     * Callers may style this directly, but the next setState resets its text.
     */
    public TextView getTvFailed() {
        return tvFailed;
    }

    /**
     * The next setState resets this button's visibility.
     */
    public Button getBtnRefresh() {
        return btnRefresh;
    }
}
