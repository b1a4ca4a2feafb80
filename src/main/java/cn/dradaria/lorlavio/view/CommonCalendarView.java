/*
 * Draws one month as a title above a seven-column grid with a Sunday-first week. Every setter
 * stores its value and calls render, which rebuilds all cells from the current minDate, maxDate
 * and signDays, so the setters can be called in any order. Both the shown month and each cell's
 * enabled and signed state are worked out from these three fields alone.
 */
package cn.dradaria.lorlavio.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * One month of the sign-in calendar: the month of the shown range, a row per week, the signed
 * days marked (selected, bold) and the days outside the range disabled. Sign days are given as
 * "yyyy-MM-dd" dates or as day-of-month numbers.
 */
public class CommonCalendarView extends LinearLayout {

    private static final int DAYS_PER_WEEK = 7;

    private final TextView monthTitle;
    private final GridLayout dayGrid;
    private Date minDate;
    private Date maxDate;
    /**
     * A day counts as signed if its yyyy-MM-dd text or its bare day number is in the set, so "5"
     * matches the fifth but "05" does not; repeated entries collapse into one.
     */
    private final Set<String> signDays = new HashSet<>();

    public CommonCalendarView(Context context) {
        this(context, null);
    }

    public CommonCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        monthTitle = new TextView(context);
        monthTitle.setGravity(Gravity.CENTER);
        addView(monthTitle, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        dayGrid = new GridLayout(context);
        dayGrid.setColumnCount(DAYS_PER_WEEK);
        addView(dayGrid, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // No range is set yet, so this first render shows the month holding the current date.
        render();
    }

    public void setMinDate(Date minDate) {
        this.minDate = minDate;
        render();
    }

    public void setMaxDate(Date maxDate) {
        this.maxDate = maxDate;
        render();
    }

    public void setSignDays(List<String> days) {
        signDays.clear();
        if (days != null) {
            for (String day : days) {
                if (day != null) {
                    signDays.add(day.trim());
                }
            }
        }
        render();
    }

    private void render() {
        // The month comes from maxDate if set, else minDate, else the current date.
        Calendar month = Calendar.getInstance();
        if (maxDate != null) {
            month.setTime(maxDate);
        } else if (minDate != null) {
            month.setTime(minDate);
        }
        month.set(Calendar.DAY_OF_MONTH, 1);
        monthTitle.setText(new SimpleDateFormat("yyyy-MM", Locale.getDefault()).format(month.getTime()));

        dayGrid.removeAllViews();
        // DAY_OF_WEEK counts Sunday as 1, so a month starting on a Wednesday (4) gets three blank
        // cells before day 1.
        int leading = month.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        for (int i = 0; i < leading; i++) {
            dayGrid.addView(createCell(""));
        }
        SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        // Read before the loop, because the loop moves this same calendar to each day in turn with
        // set(DAY_OF_MONTH).
        int days = month.getActualMaximum(Calendar.DAY_OF_MONTH);
        for (int day = 1; day <= days; day++) {
            month.set(Calendar.DAY_OF_MONTH, day);
            Date date = month.getTime();
            TextView cell = createCell(String.valueOf(day));
            boolean signed = signDays.contains(dayFormat.format(date))
                    || signDays.contains(String.valueOf(day));
            cell.setSelected(signed);
            cell.setTypeface(signed ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
            // Days outside the range are still drawn with their number, only disabled.
            cell.setEnabled(inRange(dayFormat, date));
            dayGrid.addView(cell);
        }
    }

    /** Compared by day, so a range of today covers the whole of today. */
    private boolean inRange(SimpleDateFormat dayFormat, Date date) {
        // Both sides pass through the same zero-padded yyyy-MM-dd format, so comparing the strings
        // orders the days as dates and ignores the time of day.
        String day = dayFormat.format(date);
        if (minDate != null && day.compareTo(dayFormat.format(minDate)) < 0) {
            return false;
        }
        return maxDate == null || day.compareTo(dayFormat.format(maxDate)) <= 0;
    }

    private TextView createCell(String text) {
        TextView cell = new TextView(getContext());
        cell.setText(text);
        cell.setGravity(Gravity.CENTER);
        GridLayout.LayoutParams lp = new GridLayout.LayoutParams(
                GridLayout.spec(GridLayout.UNDEFINED), GridLayout.spec(GridLayout.UNDEFINED, 1f));
        // Zero width with weight 1 on the column spec shares the grid's width equally among the
        // seven columns.
        lp.width = 0;
        cell.setLayoutParams(lp);
        return cell;
    }
}
