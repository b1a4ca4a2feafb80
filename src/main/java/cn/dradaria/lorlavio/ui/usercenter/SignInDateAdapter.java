/*
 * Adapts a SignTaskData to the horizontal row of reward days on the sign screen. setData stores
 * the task and its sign records, and the item count comes from getExtraScores. Each bound item
 * takes a signed or unsigned background from getContinuousDays, and a coupon icon from that day's
 * record. Its score label comes from the daily and extra score lists at the same position.
 */
package cn.dradaria.lorlavio.ui.usercenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import reward.ExtraReward;
import signdata.SignTaskData;

import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation;
import com.zte.quickgame.R;

import java.util.List;

@Instrumented
public class SignInDateAdapter extends RecyclerView.Adapter<SignInDateAdapter.SignInViewHolder> {

    private Context context;
    private SignTaskData signTask;
    private List<ExtraReward> signDayList;

    public SignInDateAdapter(Context context) {
        this.context = context;
    }

    @Override
    public void onBindViewHolder(SignInViewHolder holder, int position) {
        //处理item背景，设置金额获取
        int score = 0;
        // An empty record list means no day shows coupons. Otherwise the list is read at this
        // position, so it must be at least as long as the item count.
        boolean hasCoupons = (signDayList.size() != 0) && (signDayList.get(position).getCoupons().size() != 0);
        // Positions below getContinuousDays() are already signed. The line after a signed day is coloured
        // as checked only when the next day is also signed: with 3 signed, the lines after items 0
        // and 1.
        if (position < signTask.getContinuousDays()) {
            if (hasCoupons) {
                holder.dayButton.setBackgroundResource(R.drawable.icon_signed_coupon);
            } else {
                holder.dayButton.setBackgroundResource(R.drawable.icon_has_sign);
            }
            holder.dayButton.setText("");
            if (position < signTask.getContinuousDays() - 1) {
                holder.lineView.setBackgroundColor(ContextCompat.getColor(context, R.color.color_day_dividing_line_checked));
            } else {
                holder.lineView.setBackgroundColor(ContextCompat.getColor(context, R.color.color_day_dividing_line));
            }
        } else {
            if (hasCoupons) {
                holder.dayButton.setBackgroundResource(R.drawable.icon_unsign_coupon);
                holder.dayButton.setText("");
            } else {
                holder.dayButton.setBackgroundResource(R.drawable.shape_unsign_day_bg);
                // Unsigned days without coupons show their day number counted from 1, so position
                // 0 shows day 1.
                holder.dayButton.setText(this.context.getString(R.string.how_many_day, String.valueOf(position + 1)));
            }
            holder.lineView.setBackgroundColor(ContextCompat.getColor(context, R.color.color_day_dividing_line));
        }
        // Both lists are indexed by position, so each needs at least as many entries as
        // getExtraScores, which sets the item count. A null entry in either list blanks the label.
        List<String> signScoreList = signTask.getDailyScores();
        List<String> awardList = signTask.getExtraScores();
        if (signScoreList.get(position) == null || awardList.get(position) == null)
            holder.scoreText.setText("");
        else {
            // A daily value holding the text null means only the extra score counts: daily "null"
            // with extra "10" gives 10, while daily "5" with extra "10" gives 15. Non-numeric text
            // makes Integer.valueOf throw NumberFormatException.
            if ("null".equals(signScoreList.get(position))) {
                score = Integer.valueOf(awardList.get(position));
                holder.scoreText.setText(String.format(this.context.getString(R.string.add_formal), score));
            }else {
                score = Integer.valueOf(signScoreList.get(position)) + Integer.valueOf(awardList.get(position));
                holder.scoreText.setText(String.format(this.context.getString(R.string.add_formal), score));
            }
        }
        // The connecting line is hidden on the last item; with 7 days, items 0 to 5 show it.
        if (position < signTask.getExtraScores().size() - 1)
            holder.lineView.setVisibility(View.VISIBLE);
        else
            holder.lineView.setVisibility(View.GONE);

        // The margin is set in both branches because holders are recycled. A holder bound at
        // position 0 would otherwise keep its zero margin at other positions. The default comes
        // from the item layout, captured in the holder's constructor.
        if(position ==0){
            // 第一个item去掉左边距
            ViewGroup.MarginLayoutParams params = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
            params.leftMargin = 0;
            holder.itemView.setLayoutParams(params);
        } else {
            ViewGroup.MarginLayoutParams params = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
            params.leftMargin = holder.defaultLeftMargin;
            holder.itemView.setLayoutParams(params);
        }

    }

    /**
     * 创建VH
     */
    @Override
    public SignInViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        View view = !(inflater instanceof LayoutInflater) ? inflater.inflate(R.layout.item_sign_day,
                viewGroup, false)
                : XMLParseInstrumentation.inflate(inflater, R.layout.item_sign_day, viewGroup, false);
        return new SignInViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // No data yet gives an empty row; after that there is one item per extra-score entry.
        return signTask == null ? 0 : signTask.getExtraScores().size();
    }


    //////////////////////数据绑定与更新/////////////////////////////////////
    //更新适配器数据
    public void setData(SignTaskData signTaskData) {
        // signTaskData must not be null. The caller has to call notifyDataSetChanged afterwards, as
        // SignActivity does.
        this.signTask = signTaskData;
        signDayList = signTask.getSignRecords();
    }

    /**
     * view hold 填充数据
     */
    public static class SignInViewHolder extends RecyclerView.ViewHolder {

        private TextView scoreText;
        private Button dayButton;
        private View lineView;
        private int defaultLeftMargin;

        public SignInViewHolder(View itemView) {
            super(itemView);
            // Read once from the freshly inflated layout, before any bind changes it, so later
            // binds can restore the original margin. Inflating with the parent, as
            // onCreateViewHolder does, is what gives the view margin layout params here.
            defaultLeftMargin = ((ViewGroup.MarginLayoutParams) itemView.getLayoutParams()).leftMargin;
            scoreText = (TextView) itemView.findViewById(R.id.score_tv);
            dayButton = (Button) itemView.findViewById(R.id.day_tv);
            lineView = itemView.findViewById(R.id.line_v);
        }
    }

}
