// Stand-in for the calendar widget library's MaterialCalendarView (stubs/, see README): one month at
// a time with a title, previous and next buttons, the weekday names and a 7-column grid of days,
// with selection modes, decorators and listeners; only the members that the app calls.
package com.prolificinteractive.materialcalendarview;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.threeten.bp.DayOfWeek;
import org.threeten.bp.LocalDate;
import org.threeten.bp.format.TextStyle;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Unlike the library widget, which pages months in a swipeable ViewPager, this stub rebuilds one
 * month's rows in place, so the month changes only through the arrow buttons or setCurrentDate.
 */
public class MaterialCalendarView extends LinearLayout {

    public static final int SELECTION_MODE_NONE = 0;
    public static final int SELECTION_MODE_SINGLE = 1;
    public static final int SELECTION_MODE_MULTIPLE = 2;

    /**
     * The selection colour is fixed here, whereas the library takes its default from the theme's
     * accent colour and lets mcv_selectionColor or setSelectionColor change it.
     */
    private static final int SELECTED_COLOR = 0xFF3949AB;

    private final TextView title;
    private final LinearLayout weekDays;
    private final LinearLayout grid;
    private final List<TextView> dayViews = new ArrayList<>();
    private final List<CalendarDay> selected = new ArrayList<>();
    private final List<DayViewDecorator> decorators = new ArrayList<>();
    private CharSequence[] titles;
    private LocalDate month = LocalDate.now().withDayOfMonth(1);
    private DayOfWeek firstDayOfWeek = DayOfWeek.MONDAY;
    private int selectionMode = SELECTION_MODE_SINGLE;
    private OnDateSelectedListener dateListener;
    private OnMonthChangedListener monthListener;

    public MaterialCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout header = new LinearLayout(context);
        header.addView(monthButton("<", "previous", -1));
        title = new TextView(context);
        title.setGravity(Gravity.CENTER);
        header.addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        header.addView(monthButton(">", "next", 1));
        addView(header);
        weekDays = new LinearLayout(context);
        addView(weekDays);
        grid = new LinearLayout(context);
        grid.setOrientation(VERTICAL);
        addView(grid);
        buildMonth();
    }

    private Button monthButton(String text, String description, int step) {
        Button button = new Button(getContext());
        button.setText(text);
        button.setContentDescription(description);
        button.setOnClickListener(v -> setCurrentDate(month.plusMonths(step)));
        return button;
    }

    private TextView cell(LinearLayout row, CharSequence text) {
        TextView cell = new TextView(getContext());
        cell.setGravity(Gravity.CENTER);
        cell.setText(text);
        row.addView(cell, new LayoutParams(0, (int) (40 * getResources().getDisplayMetrics().density), 1));
        return cell;
    }

    /** Lays out the visible month, its first column on firstDayOfWeek. */
    private void buildMonth() {
        weekDays.removeAllViews();
        for (int i = 0; i < 7; i++) {
            cell(weekDays, firstDayOfWeek.plus(i).getDisplayName(TextStyle.SHORT, Locale.getDefault()));
        }
        grid.removeAllViews();
        dayViews.clear();
        int offset = (month.getDayOfWeek().getValue() - firstDayOfWeek.getValue() + 7) % 7;
        int days = month.lengthOfMonth();
        LinearLayout row = null;
        for (int i = 0; i < (offset + days + 6) / 7 * 7; i++) {
            if (i % 7 == 0) {
                row = new LinearLayout(getContext());
                grid.addView(row);
            }
            TextView cell = cell(row, "");
            if (i >= offset && i < offset + days) {
                CalendarDay day = CalendarDay.from(month.plusDays(i - offset));
                cell.setTag(day);
                cell.setContentDescription(day.toString());
                cell.setOnClickListener(v -> onDayClicked(day));
                dayViews.add(cell);
            }
        }
        refresh();
    }

    /** Redraws the title and each day with its decorators' spans and its selection. */
    private void refresh() {
        title.setText((titles != null ? titles[month.getMonthValue() - 1]
                : month.getMonth().getDisplayName(TextStyle.FULL, Locale.getDefault())) + " " + month.getYear());
        for (TextView cell : dayViews) {
            CalendarDay day = (CalendarDay) cell.getTag();
            DayViewFacade facade = new DayViewFacade();
            for (DayViewDecorator decorator : decorators) {
                if (decorator.shouldDecorate(day)) decorator.decorate(facade);
            }
            SpannableString text = new SpannableString(String.valueOf(day.getDate().getDayOfMonth()));
            for (Object span : facade.spans) {
                text.setSpan(span, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            cell.setText(text);
            boolean isSelected = selected.contains(day);
            cell.setSelected(isSelected);
            cell.setTextColor(isSelected ? Color.WHITE : Color.BLACK);
            cell.setBackgroundColor(isSelected ? SELECTED_COLOR : Color.TRANSPARENT);
        }
    }

    private void onDayClicked(CalendarDay day) {
        if (selectionMode == SELECTION_MODE_NONE) return;
        boolean select = selectionMode == SELECTION_MODE_SINGLE || !selected.contains(day);
        if (selectionMode == SELECTION_MODE_SINGLE) selected.clear();
        setDateSelected(day, select);
        if (dateListener != null) dateListener.onDateSelected(this, day, select);
    }

    public void setTitleMonths(int arrayRes) {
        titles = getResources().getTextArray(arrayRes);
        refresh();
    }

    /** Null is ignored. */
    public void addDecorator(DayViewDecorator decorator) {
        if (decorator == null) return;
        decorators.add(decorator);
        refresh();
    }

    public void removeDecorator(DayViewDecorator decorator) {
        decorators.remove(decorator);
        refresh();
    }

    public int getSelectionMode() {
        return selectionMode;
    }

    /** SELECTION_MODE_NONE also clears the selection. */
    public void setSelectionMode(int mode) {
        selectionMode = mode;
        if (mode == SELECTION_MODE_NONE) clearSelection();
    }

    public void setOnDateChangedListener(OnDateSelectedListener listener) {
        dateListener = listener;
    }

    public void setOnMonthChangedListener(OnMonthChangedListener listener) {
        monthListener = listener;
    }

    /** The day selected last, or null. */
    public CalendarDay getSelectedDate() {
        return selected.isEmpty() ? null : selected.get(selected.size() - 1);
    }

    public List<CalendarDay> getSelectedDates() {
        return new ArrayList<>(selected);
    }

    /** Selects or unselects any day from code, whatever the selection mode and visible month. */
    public void setDateSelected(CalendarDay day, boolean select) {
        selected.remove(day);
        if (select) selected.add(day);
        refresh();
    }

    public void clearSelection() {
        selected.clear();
        refresh();
    }

    /** Keeps only the selected days of the visible month. */
    public void clearSelectionOffCurrentMonth() {
        for (Iterator<CalendarDay> it = selected.iterator(); it.hasNext(); ) {
            if (!it.next().getDate().withDayOfMonth(1).equals(month)) it.remove();
        }
        refresh();
    }

    /** The first day of the visible month. */
    public CalendarDay getCurrentDate() {
        return CalendarDay.from(month);
    }

    /** Shows the month of the date, and tells the month listener when that is another month. */
    public void setCurrentDate(LocalDate date) {
        if (date.withDayOfMonth(1).equals(month)) return;
        month = date.withDayOfMonth(1);
        buildMonth();
        if (monthListener != null) monthListener.onMonthChanged(this, getCurrentDate());
    }

    public State state() {
        return new State();
    }

    public class State {

        public StateBuilder edit() {
            return new StateBuilder();
        }
    }

    public class StateBuilder {

        private DayOfWeek firstDay = firstDayOfWeek;

        public StateBuilder setFirstDayOfWeek(DayOfWeek day) {
            firstDay = day;
            return this;
        }

        public void commit() {
            firstDayOfWeek = firstDay;
            buildMonth();
        }
    }

    /**
     * Only the visible month and the selected days are saved; the library's saved state also
     * carries settings such as the selection mode, which this stub leaves at whatever value it had
     * when restoring.
     */
    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle state = new Bundle();
        state.putParcelable("super", super.onSaveInstanceState());
        state.putLong("month", month.toEpochDay());
        long[] days = new long[selected.size()];
        for (int i = 0; i < days.length; i++) {
            days[i] = selected.get(i).getDate().toEpochDay();
        }
        state.putLongArray("selected", days);
        return state;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable saved) {
        Bundle state = (Bundle) saved;
        super.onRestoreInstanceState(state.getParcelable("super"));
        month = LocalDate.ofEpochDay(state.getLong("month"));
        selected.clear();
        for (long day : state.getLongArray("selected")) {
            selected.add(CalendarDay.from(LocalDate.ofEpochDay(day)));
        }
        buildMonth();
    }
}
