// Stand-in for the calendar widget library's DayViewDecorator (stubs/, see README).
package com.prolificinteractive.materialcalendarview;

public interface DayViewDecorator {

    boolean shouldDecorate(CalendarDay day);

    void decorate(DayViewFacade view);
}
