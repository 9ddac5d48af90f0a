/*
 * Drives MainActivity under Robolectric as a user would: tapping day cells, the month arrows, the
 * home button and the settings sheet's controls, then checking which days are selected, which
 * carry a dot and the work-day count text. Work and home lengths are seeded through the "settings"
 * SharedPreferences before launch, where a stored spinner position is the length minus one.
 * Pattern checks go through assertShows, which recomputes the expected work days of the visible
 * month from a start date and the two lengths. Several tests restart or recreate the activity to
 * check what comes back from saved state.
 */
package my.norvirex.awcalendar;

import static my.norvirex.awcalendar.MainActivityTest.day;
import static my.norvirex.awcalendar.MainActivityTest.home;
import static my.norvirex.awcalendar.MainActivityTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.text.Spanned;
import android.view.View;
import android.widget.Checkable;
import android.widget.Spinner;
import android.widget.TextView;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.spans.DotSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.threeten.bp.LocalDate;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CalendarJobsTest {

    /**
     * first is the first of the current month and start the 10th, so start is always inside the
     * month shown at launch and day() can find its cell.
     */
    private final LocalDate first = LocalDate.now().withDayOfMonth(1);
    private final LocalDate start = first.plusDays(9);

    /**
     * Listeners run inside performClick, but work they post to the main looper runs only when
     * idle() drains it, so assertions after a tap see its full effect.
     */
    private static void tap(View view) {
        view.performClick();
        idle();
    }

    /**
     * The arrows are found by content description, "previous" or "next"; get(0) throws
     * IndexOutOfBoundsException when nothing matches.
     */
    private static View monthButton(MaterialCalendarView widget, String which) {
        ArrayList<View> found = new ArrayList<>();
        widget.findViewsWithText(found, which, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        return found.get(0);
    }

    /**
     * The sheet is taken as the newest dialog Robolectric has recorded, so this relies on the
     * button click showing a dialog.
     */
    private static Dialog openSheet(MainActivity activity) {
        tap(activity.findViewById(R.id.button_sheet_bottom));
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Idling after dismiss lets work posted by the dismissal run, since some tests read the saved
     * preferences straight after closing.
     */
    private static void close(Dialog sheet) {
        sheet.dismiss();
        idle();
    }

    /** Opens the settings sheet, taps one of its views and closes the sheet again. */
    private static void tapInSheet(MainActivity activity, int id) {
        Dialog sheet = openSheet(activity);
        tap(sheet.findViewById(id));
        close(sheet);
    }

    private static String countText(MainActivity activity) {
        return ((TextView) activity.findViewById(R.id.text_view)).getText().toString();
    }

    private static boolean hasDot(MaterialCalendarView widget, LocalDate date) {
        // The cast needs the cell text to be Spanned; a dot means a DotSpan among its spans.
        Spanned text = (Spanned) day(widget, date).getText();
        return text.getSpans(0, text.length(), DotSpan.class).length > 0;
    }

    /**
     * Every day of the visible month is selected exactly when it falls on a work day of the
     * pattern through start, and the count text gives the number of those days.
     */
    private static void assertShows(MainActivity activity, LocalDate start, int work, int home) {
        MaterialCalendarView widget = home(activity).widget;
        // month is the first day of the visible month, so the loop covers each of its days and
        // stops at the first day of the next month.
        LocalDate month = widget.getCurrentDate().getDate();
        int count = 0;
        for (LocalDate d = month; d.getMonth() == month.getMonth(); d = d.plusDays(1)) {
            // floorMod keeps the phase non-negative for days before start. With 3 work, 2 home and
            // start on the 10th, the 8th gives floorMod(-2, 5) = 3, not below 3, so a home day;
            // the 7th gives floorMod(-3, 5) = 2, so a work day.
            boolean workDay = Math.floorMod(d.toEpochDay() - start.toEpochDay(), work + home) < work;
            // The date string is the failure message, naming the day that is wrong.
            assertEquals(d.toString(), workDay, day(widget, d).isSelected());
            if (workDay) count++;
        }
        // The count covers the visible month only, so the expected text changes with the month
        // shown.
        assertEquals(count + " work days", countText(activity));
    }

    private static SharedPreferences prefs() {
        // The file the tests seed and read; Robolectric starts each test with a fresh application,
        // so values do not carry over between tests.
        return RuntimeEnvironment.getApplication().getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    /**
     * Spinner positions count from zero, so 3 work and 2 home days are stored as 2 and 1. commit()
     * writes synchronously, so the values are in place before setupActivity creates the activity
     * and runs it to resume.
     */
    private static MainActivity launch(int work, int home) {
        prefs().edit()
                .putInt("spinner1Item", work - 1).putInt("spinner2Item", home - 1).commit();
        return Robolectric.setupActivity(MainActivity.class);
    }

    @Test
    public void tappingADaySelectsThePatternAroundItWithTheDot() {
        MainActivity activity = launch(3, 2);
        // With start on the 10th and a 5-day period, days 1, 2, 5-7, 10-12, 15-17, 20-22, 25-27
        // and 30-31 that exist in the month are work days.
        tap(day(home(activity).widget, start));

        assertShows(activity, start, 3, 2);
        assertTrue(hasDot(home(activity).widget, start));
        // The dot sits only on the tapped day, not on the work day after it.
        assertFalse(hasDot(home(activity).widget, start.plusDays(1)));
    }

    @Test
    public void scrollingMonthsContinuesThePattern() {
        MainActivity activity = launch(3, 2);
        MaterialCalendarView widget = home(activity).widget;
        tap(day(widget, start));

        // The pattern must reach a month that was not visible when the day was tapped.
        tap(monthButton(widget, "next"));
        assertEquals(first.plusMonths(1), widget.getCurrentDate().getDate());
        assertShows(activity, start, 3, 2);
        // Two steps back from next month lands on last month, where every day lies before start
        // and the distance to it is negative.
        tap(monthButton(widget, "previous"));
        tap(monthButton(widget, "previous"));
        assertEquals(first.minusMonths(1), widget.getCurrentDate().getDate());
        assertShows(activity, start, 3, 2);
    }

    @Test
    public void homeButtonReturnsToThisMonthWithThePattern() {
        // With 4 work and 3 home days the period is 7, so start's weekday and the three after it
        // are work days every week.
        MainActivity activity = launch(4, 3);
        MaterialCalendarView widget = home(activity).widget;
        tap(day(widget, start));
        // Three months ahead, so the home button has to jump back more than one month.
        for (int i = 0; i < 3; i++) tap(monthButton(widget, "next"));

        tap(activity.findViewById(R.id.button_home));
        assertEquals(first, widget.getCurrentDate().getDate());
        assertShows(activity, start, 4, 3);
        assertTrue(hasDot(widget, start));
    }

    @Test
    public void settingsSheetSetsAndSavesThePatternLengths() {
        MainActivity activity = launch(1, 1);
        Dialog sheet = openSheet(activity);
        ((Spinner) sheet.findViewById(R.id.spinner1)).setSelection(1);
        ((Spinner) sheet.findViewById(R.id.spinner2)).setSelection(2);
        close(sheet);

        // No day has been tapped yet, so changing the lengths selects nothing.
        assertEquals("0 work days", countText(activity));
        // The new positions are already stored once the sheet is closed.
        assertEquals(1, prefs().getInt("spinner1Item", -1));
        assertEquals(2, prefs().getInt("spinner2Item", -1));
        // Only this tap applies the new 2/3 pattern from start.
        tap(day(home(activity).widget, start));
        assertShows(activity, start, 2, 3);
    }

    @Test
    public void manualModePicksDaysByHandAndCountsTheVisibleMonth() {
        MainActivity activity = launch(1, 1);
        MaterialCalendarView widget = home(activity).widget;
        Dialog sheet = openSheet(activity);
        // Manual mode disables both spinners while the sheet is still open.
        tap(sheet.findViewById(R.id.switch_manual_mode));
        assertFalse(sheet.findViewById(R.id.spinner1).isEnabled());
        assertFalse(sheet.findViewById(R.id.spinner2).isEnabled());
        close(sheet);

        // Taps on the 3rd, 4th and 6th, then the 4th again, which unselects it, leave the 3rd and
        // 6th picked.
        tap(day(widget, first.plusDays(2)));
        tap(day(widget, first.plusDays(3)));
        tap(day(widget, first.plusDays(5)));
        tap(day(widget, first.plusDays(3)));
        assertEquals("2 work days", countText(activity));
        assertEquals(2, widget.getSelectedDates().size());
        // The 5th lies between picked days but stays empty, so manual mode spreads no pattern.
        assertFalse(day(widget, first.plusDays(4)).isSelected());
        // No dot in manual mode, even on a picked day.
        assertFalse(hasDot(widget, first.plusDays(5)));
        // The count covers only the visible month: zero in the next month, and 2 again on return,
        // so the picks outlive the month change.
        tap(monthButton(widget, "next"));
        assertEquals("0 work days", countText(activity));
        tap(monthButton(widget, "previous"));
        assertEquals("2 work days", countText(activity));

        // Turning manual mode off drops the hand-picked days, and a tap spreads the 1/1 pattern
        // again.
        tapInSheet(activity, R.id.switch_manual_mode);
        assertTrue(widget.getSelectedDates().isEmpty());
        tap(day(widget, start));
        assertShows(activity, start, 1, 1);
    }

    @Test
    public void blockScreenLocksTheCalendarAndTheSheetUntilTurnedOff() {
        MainActivity activity = launch(2, 2);
        MaterialCalendarView widget = home(activity).widget;
        tap(day(widget, start));
        Dialog sheet = openSheet(activity);
        // Blocking greys out and disables the sheet's other controls at once, while the sheet is
        // still open.
        tap(sheet.findViewById(R.id.switch_block_screen));
        assertLocked(sheet, true);
        close(sheet);

        // A tap on the next day while blocked must not move the pattern.
        tap(day(widget, start.plusDays(1)));
        assertShows(activity, start, 2, 2);

        sheet = openSheet(activity);
        // The lock still shows when the sheet is opened again.
        assertLocked(sheet, true);
        tap(sheet.findViewById(R.id.switch_block_screen));
        assertLocked(sheet, false);
        close(sheet);
        // Unlocked, the same tap now restarts the 2/2 pattern from the next day.
        tap(day(widget, start.plusDays(1)));
        assertShows(activity, start.plusDays(1), 2, 2);
    }

    private static void assertLocked(Dialog sheet, boolean locked) {
        // Every lockable control must be disabled when locked and enabled otherwise; the block
        // switch itself is left out because it turns the lock off.
        for (int id : new int[]{R.id.switch_manual_mode, R.id.spinner1, R.id.spinner2, R.id.clear_selected_days}) {
            assertEquals(!locked, sheet.findViewById(id).isEnabled());
        }
        // A delta of 0 asks for the exact alpha, 0.5 when locked.
        assertEquals(locked ? 0.5f : 1f, sheet.findViewById(R.id.clear_selected_days).getAlpha(), 0);
        assertEquals(locked ? Color.GRAY : Color.RED,
                ((TextView) sheet.findViewById(R.id.clear_calendar_text)).getCurrentTextColor());
    }

    @Test
    public void clearEmptiesTheCalendar() {
        MainActivity activity = launch(1, 1);
        MaterialCalendarView widget = home(activity).widget;
        tap(day(widget, start));
        // Clear in the sheet removes the selection, the dot and the count together.
        tapInSheet(activity, R.id.clear_selected_days);

        assertTrue(widget.getSelectedDates().isEmpty());
        assertFalse(hasDot(widget, start));
        assertEquals("0 work days", countText(activity));
    }

    @Test
    public void choicesAndDaysComeBackAfterRestartAndRotation() {
        // Nothing is seeded, so both lengths start from their stored defaults; spinner1 set to
        // position 2 gives 3 work days, and the expected home length of 1 means spinner2 stays at
        // position 0.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        Dialog sheet = openSheet(controller.get());
        ((Spinner) sheet.findViewById(R.id.spinner1)).setSelection(2);
        close(sheet);
        tap(day(home(controller.get()).widget, start));
        // Full teardown; the next controller builds a new activity, so the pattern, dot and
        // spinner position must come back from what was saved.
        controller.pause().stop().destroy();

        controller = Robolectric.buildActivity(MainActivity.class).setup();
        assertShows(controller.get(), start, 3, 1);
        assertTrue(hasDot(home(controller.get()).widget, start));
        assertEquals(2, ((Spinner) openSheet(controller.get()).findViewById(R.id.spinner1)).getSelectedItemPosition());

        // recreate() goes through saved instance state, a different path from the cold start
        // above.
        controller.recreate();
        idle();
        assertShows(controller.get(), start, 3, 1);
        // A visit to settings and back must also leave the pattern in place.
        backFromSettings(controller.get());
        assertShows(controller.get(), start, 3, 1);
    }

    /**
     * Opens settings through the action-bar item and presses back, idling after each so the
     * navigation has finished before anything is checked.
     */
    private static void backFromSettings(MainActivity activity) {
        shadowOf(activity).clickMenuItem(R.id.action_settings);
        idle();
        activity.getOnBackPressedDispatcher().onBackPressed();
        idle();
    }

    @Test
    public void aSavedStartInAnotherYearMovesToThisMonthByWholeCycles() {
        // One start 14 months back on the 4th and one 14 months ahead on the 21st; 14 months
        // always crosses a year boundary, and the two lie on either side of today.
        for (LocalDate saved : new LocalDate[]{first.minusMonths(14).plusDays(3), first.plusMonths(14).plusDays(20)}) {
            // The start and the selected date are both stored as epoch days.
            prefs().edit().putLong("saveDtStart", saved.toEpochDay())
                    .putLong("saveSelectedDate", saved.toEpochDay()).commit();
            MainActivity activity = launch(2, 3);
            // The calendar still opens on this month, not on the saved start's month.
            assertEquals(first, home(activity).widget.getCurrentDate().getDate());
            // The saved date is the phase, so this month must continue the 2/3 cycle counted from
            // it, a whole number of 5-day periods away.
            assertShows(activity, saved, 2, 3);
        }
    }

    @Test
    public void manualDaysAndBothSwitchesComeBackAfterRestartAndFromSettings() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        tapInSheet(controller.get(), R.id.switch_manual_mode);
        // Picks the 3rd and the 5th by hand.
        tap(day(home(controller.get()).widget, first.plusDays(2)));
        tap(day(home(controller.get()).widget, first.plusDays(4)));
        // Blocks after picking, so both switches and the picks are saved together.
        tapInSheet(controller.get(), R.id.switch_block_screen);
        controller.pause().stop().destroy();

        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        MaterialCalendarView widget = home(activity).widget;
        List<CalendarDay> picked = Arrays.asList(CalendarDay.from(first.plusDays(2)), CalendarDay.from(first.plusDays(4)));
        // Comparing lists also checks the picks come back in the order they were made.
        assertEquals(picked, widget.getSelectedDates());
        assertEquals("2 work days", countText(activity));
        // A tap on the 4th is ignored because the block survived the restart.
        tap(day(widget, first.plusDays(3)));
        assertEquals(picked, widget.getSelectedDates());
        Dialog sheet = openSheet(activity);
        assertTrue(((Checkable) sheet.findViewById(R.id.switch_manual_mode)).isChecked());
        assertTrue(((Checkable) sheet.findViewById(R.id.switch_block_screen)).isChecked());
        close(sheet);

        // A round trip through settings keeps the hand-picked days.
        backFromSettings(activity);
        assertEquals(picked, home(activity).widget.getSelectedDates());
    }

    @Test
    public void aTapOnALockedCalendarAfterRestartKeepsThePattern() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Only the block is saved, then a cold start: a tap on start selects nothing.
        tapInSheet(controller.get(), R.id.switch_block_screen);
        controller.pause().stop().destroy();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        tap(day(home(controller.get()).widget, start));
        assertTrue(home(controller.get()).widget.getSelectedDates().isEmpty());

        // Unblock, tap start to set a 1/1 pattern, and block again before the restart.
        tapInSheet(controller.get(), R.id.switch_block_screen);
        tap(day(home(controller.get()).widget, start));
        tapInSheet(controller.get(), R.id.switch_block_screen);
        controller.pause().stop().destroy();

        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // The lock holds after the restart, so the tap on the next day neither shifts the pattern
        // nor moves the dot off start.
        tap(day(home(activity).widget, start.plusDays(1)));
        assertShows(activity, start, 1, 1);
        assertTrue(hasDot(home(activity).widget, start));
    }
}
