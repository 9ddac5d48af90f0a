/*
 * Highlights one day, today at the moment the decorator is built. Its number is drawn bold, 1.4
 * times larger and in the given color.
 */
package my.norvirex.awcalendar.decorators;

import android.graphics.Typeface;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;

public class OneDayDecorator implements DayViewDecorator {

    private CalendarDay date;
    private final int color;

    public OneDayDecorator(int color) {
        this.color = color;
        // The day is fixed here, and nothing in this class changes it afterwards.
        date = CalendarDay.today();
    }

    @Override
    public boolean shouldDecorate(CalendarDay day) {
        // Only the single day equal to the stored date passes.
        return day.equals(date);
    }

    @Override
    public void decorate(DayViewFacade view) {
        view.addSpan(new StyleSpan(Typeface.BOLD));
        // 1.4f scales the day's text to 140% of its normal size.
        view.addSpan(new RelativeSizeSpan(1.4f));
        view.addSpan(new ForegroundColorSpan(color));
    }
}
