// Stand-in for the calendar widget library's CalendarDay (stubs/, see README): one day, by its
// org.threeten.bp date, with only the members that the app calls.
package com.prolificinteractive.materialcalendarview;

import org.threeten.bp.LocalDate;

public final class CalendarDay {

    private final LocalDate date;

    private CalendarDay(LocalDate date) {
        this.date = date;
    }

    public static CalendarDay from(LocalDate date) {
        return new CalendarDay(date);
    }

    public static CalendarDay today() {
        return from(LocalDate.now());
    }

    public LocalDate getDate() {
        return date;
    }

    public int getYear() {
        return date.getYear();
    }

    /** The month from 1 to 12, as LocalDate.getMonthValue(). */
    public int getMonth() {
        return date.getMonthValue();
    }

    public boolean isAfter(CalendarDay other) {
        return date.isAfter(other.date);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CalendarDay && date.equals(((CalendarDay) o).date);
    }

    @Override
    public int hashCode() {
        return date.hashCode();
    }

    @Override
    public String toString() {
        // Gives the ISO date, unlike the library's "CalendarDay{year-month-day}" form.
        return date.toString();
    }
}
