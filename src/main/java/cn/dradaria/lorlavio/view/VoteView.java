package cn.dradaria.lorlavio.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A like / unlike vote button: a tap toggles it and reports the new state; the page keeps the
 * two buttons exclusive through setVoted. The voted look is the selected state.
 */
public class VoteView extends AppCompatTextView {

    public interface OnVoteClickListener {
        void onVoteClick(boolean isChecked);
    }

    private OnVoteClickListener clickListener;
    private boolean voted;

    public VoteView(Context context) {
        this(context, null);
    }

    public VoteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setVoted(!voted);
                if (clickListener != null) {
                    clickListener.onVoteClick(voted);
                }
            }
        });
    }

    public void setClickListener(OnVoteClickListener listener) {
        this.clickListener = listener;
    }

    public void setVoted(boolean voted) {
        this.voted = voted;
        setSelected(voted);
    }
}
