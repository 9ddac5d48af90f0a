// Stand-in for the calendar widget library's DayViewFacade (stubs/, see README): collects the spans
// that decorators give one day's number.
package com.prolificinteractive.materialcalendarview;

import java.util.ArrayList;
import java.util.List;

public class DayViewFacade {

    final List<Object> spans = new ArrayList<>();

    public void addSpan(Object span) {
        spans.add(span);
    }
}
