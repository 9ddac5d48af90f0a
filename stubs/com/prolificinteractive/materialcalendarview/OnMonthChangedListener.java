// Stand-in for the calendar widget library's OnMonthChangedListener (stubs/, see README).
package com.prolificinteractive.materialcalendarview;

public interface OnMonthChangedListener {

    void onMonthChanged(MaterialCalendarView widget, CalendarDay date);
}
