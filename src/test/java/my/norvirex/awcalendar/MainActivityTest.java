/*
 * Holds the lookups that CalendarJobsTest imports (the fragment shown in the nav host, the home
 * fragment, a main-looper drain and a day cell by date) and checks the first screen and the
 * first-day-of-week setting. The first test expects this month with a title from the months array,
 * today's number bold, 1.4 times larger and in 0xFFFFCC00, a transparent count text, a visible
 * home button, and a sheet holding every control the other tests use. The second picks the second
 * first_day_entries entry in settings and expects a Sunday to move into the first column.
 */
package my.norvirex.awcalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.threeten.bp.DayOfWeek;
import org.threeten.bp.LocalDate;
import org.threeten.bp.temporal.TemporalAdjusters;

import java.util.ArrayList;

import my.norvirex.awcalendar.ui.home.HomeFragment;
import my.norvirex.awcalendar.ui.settings.SettingsFragment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** The fragment that the nav host shows, found as BottomSheetFragment finds HomeFragment. */
    static Fragment shown(MainActivity activity) {
        // The nav host's child fragment manager holds the current destination; get(0) takes the
        // first fragment there and throws when there is none.
        return activity.getSupportFragmentManager()
                .findFragmentById(R.id.nav_host_fragment_content_main)
                .getChildFragmentManager().getFragments().get(0);
    }

    static HomeFragment home(MainActivity activity) {
        return (HomeFragment) shown(activity);
    }

    static void idle() {
        // Robolectric's paused main looper runs posted work only when asked; idle() runs
        // everything due now.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The calendar cell of a day of the visible month. */
    static TextView day(MaterialCalendarView widget, LocalDate date) {
        ArrayList<View> found = new ArrayList<>();
        // Cells are matched by a content description equal to LocalDate.toString, the yyyy-MM-dd
        // form, so only a day of the visible month can be found and get(0) throws otherwise.
        widget.findViewsWithText(found, date.toString(), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        return (TextView) found.get(0);
    }

    @Test
    public void startsOnThisMonthWithTodayHighlightedAndOpensTheSettingsSheet() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        HomeFragment home = home(activity);
        MaterialCalendarView widget = home.widget;
        LocalDate today = LocalDate.now();

        // getCurrentDate is the first of the visible month.
        assertEquals(CalendarDay.from(today.withDayOfMonth(1)), widget.getCurrentDate());
        // The months array counts from 0, while getMonthValue runs from 1 to 12.
        String month = activity.getResources().getStringArray(R.array.months)[today.getMonthValue() - 1];
        ArrayList<View> titles = new ArrayList<>();
        // Exactly one view must show the month name and year as its text.
        widget.findViewsWithText(titles, month + " " + today.getYear(), View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, titles.size());

        Spanned text = (Spanned) day(widget, today).getText();
        assertEquals(Typeface.BOLD, text.getSpans(0, text.length(), StyleSpan.class)[0].getStyle());
        assertEquals(1.4f, text.getSpans(0, text.length(), RelativeSizeSpan.class)[0].getSizeChange(), 0);
        assertEquals(0xFFFFCC00, text.getSpans(0, text.length(), ForegroundColorSpan.class)[0].getForegroundColor());
        assertEquals(0f, activity.findViewById(R.id.text_view).getAlpha(), 0);
        // isShown also needs every ancestor of the button to be visible.
        assertTrue(activity.findViewById(R.id.button_home).isShown());

        activity.findViewById(R.id.button_sheet_bottom).performClick();
        idle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        for (int id : new int[]{R.id.spinner1, R.id.spinner2, R.id.switch_manual_mode,
                R.id.switch_block_screen, R.id.clear_selected_days, R.id.clear_calendar_text}) {
            assertNotNull(sheet.findViewById(id));
        }
    }

    @Test
    public void sundayFromTheSettingsScreenStartsTheWeeks() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // The first Monday of the month; with Monday as the default first day it sits in column 0.
        LocalDate monday = LocalDate.now().withDayOfMonth(1).with(TemporalAdjusters.nextOrSame(DayOfWeek.MONDAY));
        assertEquals(0, column(day(home(activity).widget, monday)));

        shadowOf(activity).clickMenuItem(R.id.action_settings);
        idle();
        SettingsFragment settings = (SettingsFragment) shown(activity);
        settings.findPreference("first_day_entries").performClick();
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Position 1 picks the second entry of the first_day_entries list; the check below expects
        // it to set Sunday.
        dialog.getListView().performItemClick(null, 1, 1);
        idle();
        // Back returns to the home screen, which must pick up the new first day.
        activity.getOnBackPressedDispatcher().onBackPressed();
        idle();

        // The first Sunday on or after that Monday falls no later than the 13th, so its cell is
        // still in the visible month.
        LocalDate sunday = monday.with(TemporalAdjusters.nextOrSame(DayOfWeek.SUNDAY));
        assertEquals(0, column(day(home(activity).widget, sunday)));
    }

    /**
     * The cell's index in its row is its weekday column, counting from 0.
     */
    static int column(View day) {
        return ((ViewGroup) day.getParent()).indexOfChild(day);
    }
}
