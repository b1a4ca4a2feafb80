package cn.dradaria.lorlavio.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;

import androidx.appcompat.widget.SwitchCompat;

/** The settings on/off switch; it reports each change of its state with the switch itself. */
public class NubiaSwitch extends SwitchCompat {

    /** Told the switch's new state whenever it changes. */
    public interface OnChangedListener {
        void onChanged(NubiaSwitch view, boolean checked);
    }

    public NubiaSwitch(Context context) {
        super(context);
    }

    public NubiaSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnChangedListener(final OnChangedListener listener) {
        if (listener == null) {
            setOnCheckedChangeListener(null);
            return;
        }
        setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                listener.onChanged(NubiaSwitch.this, isChecked);
            }
        });
    }
}
