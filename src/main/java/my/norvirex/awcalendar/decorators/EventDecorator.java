/*
 * Marks a fixed set of calendar days with a colored dot. The calendar asks shouldDecorate about
 * each day and calls decorate only for days that are in the set.
 */
package my.norvirex.awcalendar.decorators;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;
import com.prolificinteractive.materialcalendarview.spans.DotSpan;

import java.util.Collection;
import java.util.HashSet;

public class EventDecorator implements DayViewDecorator {

    private final int color;
    private final HashSet<CalendarDay> dates;

    public EventDecorator(int color, Collection<CalendarDay> dates) {
        this.color = color;
        // Copying into a HashSet makes each check a hash lookup based on CalendarDay equality, and
        // later changes to the caller's collection do not affect which days are marked.
        this.dates = new HashSet<>(dates);
    }

    @Override
    public boolean shouldDecorate(CalendarDay day) {
        return dates.contains(day);
    }

    @Override
    public void decorate(DayViewFacade view) {
        // The dot radius is 7, drawn in the color given to the constructor.
        view.addSpan(new DotSpan(7, color)); // размер точки
    }
}
