// Stand-in for the calendar widget library's OnDateSelectedListener (stubs/, see README).
package com.prolificinteractive.materialcalendarview;

public interface OnDateSelectedListener {

    void onDateSelected(MaterialCalendarView widget, CalendarDay date, boolean selected);
}
