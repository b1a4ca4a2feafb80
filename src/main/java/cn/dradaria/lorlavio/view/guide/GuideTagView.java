/*
 * Provides a toggleable tag chip. Tapping the view flips its checked state. setChecked then swaps
 * the text background, shows or hides a tick icon and reports the new state to one registered
 * listener. Clicks and programmatic calls both go through setChecked, so the listener hears both.
 */
package cn.dradaria.lorlavio.view.guide;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.MethodInfo;
import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation;
import com.zte.quickgame.R;

@Instrumented
public class GuideTagView extends RelativeLayout {
	private boolean checked;
	private CheckedChangeListener checkedListener;
	private ImageView selectedIcon;
	private TextView tagText;

	public GuideTagView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public GuideTagView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		initViews();
	}

	private void initViews() {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		View view;
		if (!(inflater instanceof LayoutInflater)) {
			view = inflater.inflate(R.layout.view_guide_tag, this);
		} else {
			view = XMLParseInstrumentation.inflate(inflater, R.layout.view_guide_tag, this);
		}
		tagText = (TextView) view.findViewById(R.id.tv_tag);
		selectedIcon = (ImageView) view.findViewById(R.id.iv_tag_selected);

		// The click listener sits on the whole view, so a tap anywhere on it toggles; the
		// MethodInfo calls bracket the click for the monitoring SDK.
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				MethodInfo.onClickEventEnter(v, GuideTagView.class);
				setChecked(!checked);
				MethodInfo.onClickEventEnd();
			}
		});
	}

	public boolean isChecked() {
		return checked;
	}

	/**
	 * Applies and reports the state even when it equals the current one, so calling
	 * setChecked(false) on an unchecked tag still notifies the listener.
	 */
	public void setChecked(boolean checked) {
		this.checked = checked;
		if (checked) {
			tagText.setBackgroundResource(R.drawable.guide_bg_tag_selected);
			selectedIcon.setVisibility(VISIBLE);
		} else {
			tagText.setBackgroundResource(R.drawable.guide_bg_tag_normal);
			selectedIcon.setVisibility(GONE);
		}

		if (checkedListener != null) {
			checkedListener.onCheckedChanged(this.checked);
		}
	}

	/**
	 * Holds only one listener; a later call replaces it, and null stops notifications.
	 */
	public void setOnCheckedChangeListener(CheckedChangeListener listener) {
		checkedListener = listener;
	}

	public void setTagText(CharSequence text) {
		tagText.setText(text);
	}

	public interface CheckedChangeListener {
		void onCheckedChanged(boolean checked);
	}


}
