/*
 * Shows a month calendar that marks a repeating shift of daysWork selected days followed by
 * daysHome unselected days, or, in manual mode, lets the user pick days freely, and shows a fading
 * count of selected days in the visible month. onCreateView reads stored state from
 * SharedPreferences, builds single-mode and multiple-mode date and month listeners and installs
 * one pair; onStop writes the state back. In single mode the shift is anchored at dtStart: next()
 * selects runs forward and prev() backward around the visible month, leaving dtAfter and dtBefore
 * as anchors for a month change, and calcDtStart() moves dtStart into another month while keeping
 * the cycle phase.
 */
package my.norvirex.awcalendar.ui.home;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.prolificinteractive.materialcalendarview.OnMonthChangedListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import my.norvirex.awcalendar.R;
import my.norvirex.awcalendar.databinding.FragmentHomeBinding;
import my.norvirex.awcalendar.decorators.EventDecorator;
import my.norvirex.awcalendar.decorators.OneDayDecorator;
import my.norvirex.awcalendar.ui.BottomSheet.BottomSheetFragment;

import org.threeten.bp.DayOfWeek;
import org.threeten.bp.LocalDate;

/**
 * The View.OnClickListener onClick below is empty; the two buttons use the homeListener and
 * bottomSheetListener fields instead.
 */
public class HomeFragment extends Fragment implements View.OnClickListener {

    private FragmentHomeBinding binding;
    public AppCompatImageButton buttonHome;
    ImageButton buttonSheetBottom;
    public View.OnClickListener homeListener, bottomSheetListener;
    public MaterialCalendarView widget;
    public EventDecorator eventDecorator;
    /**
     * Month shown by the calendar, as last read from the widget or set to today; next, prev,
     * calcDtStart and getCountDays all read it, so it must be set before any of them runs.
     */
    CalendarDay currDate;
    int days, color;
    /**
     * Days drawn by the EventDecorator; paintSelectedDays resets it to hold only the chosen start
     * day.
     */
    Collection<CalendarDay> eventDays = new ArrayList<>();
    public CalendarDay selectedDate;

    private SharedPreferences appSettings;
    /**
     * flagChangeMonthHome makes the next single-mode month change skip its repaint and is cleared
     * by that change; flagSingleModeHome makes onResume repaint from stored values. onStop sets
     * both to true.
     */
    boolean flagChangeMonthHome = false, flagSingleModeHome = false;

    /**
     * Anchors left by next() and prev(): dtAfter is the first day of the first work run after the
     * selected range, dtBefore the first home day before the earliest selected run.
     */
    LocalDate dtAfter;
    LocalDate dtBefore;
    public LocalDate dtStart;

    /**
     * Length of a work run and of a home gap in days; each is the stored spinner index plus one.
     */
    public int daysHome = 1, daysWork = 1;
    private int spinner1Item = 0, spinner2Item = 0;
    public static final String APP_PREFERENCES = "settings";
    public static final String SPINNER1_ITEM = "spinner1Item";
    public static final String SPINNER2_ITEM = "spinner2Item";
    public static final String MANUAL_MODE = "manualMode";
    public static final String BLOCK_SCREEN = "BlockScreen";
    public static final String SAVE_SELECTED_DATES = "saveSelectedDates";
    public static final String SAVE_SELECTED_DATE = "saveSelectedDate";
    public static final String SAVE_DTSTART = "saveDtStart";
    BottomSheetFragment dialog;
    public int count;

    /**
     * Epoch-day numbers (days since 1970-01-01) of dtStart and selectedDate as stored in
     * preferences.
     */
    private long saveDtStart, saveSelectedDate;

    TextView textView;
    String toast_text;

    public OnDateSelectedListener onDateChangedListenerSingle, onDateChangedListenerMultiple;
    public OnMonthChangedListener onMonthChangedListenerSingle, onMonthChangedListenerMultiple;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The instance is kept across configuration changes, so fields such as currDate and
        // dtStart keep their values while the view is rebuilt.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        binding = FragmentHomeBinding.inflate(inflater, container, false);
        ConstraintLayout root = binding.getRoot();
        appSettings = getActivity().getSharedPreferences(APP_PREFERENCES, Context.MODE_PRIVATE);
        widget = binding.calendarView;

        // если приложение запускается в первый раз
        if (!appSettings.contains(SPINNER1_ITEM)) setDefaultSettings();
            // если приложение уже запускалось
        else {
            spinner1Item = appSettings.getInt(SPINNER1_ITEM, 0);
            spinner2Item = appSettings.getInt(SPINNER2_ITEM, 0);
        }
        // Each mode flag is read only if it was stored; otherwise the field keeps its false
        // default.
        if (appSettings.contains(MANUAL_MODE)) manualMode = appSettings.getBoolean(MANUAL_MODE, false);
        if (appSettings.contains(BLOCK_SCREEN)) blockScreen = appSettings.getBoolean(BLOCK_SCREEN, false);

        // названия месяцев на календаре
        widget.setTitleMonths(R.array.months);
        dialog = new BottomSheetFragment();
        // The same yellow is used for the today circle and for the start-day marker.
        color = Color.parseColor("#FFCC00");
        LocalDate today = LocalDate.now();
        widget.addDecorator(new OneDayDecorator(color)); //формат текущего дня (кружок)


        //=======================================
        buttonSheetBottom = binding.buttonSheetBottom;
        buttonHome = binding.buttonHome;
        textView = binding.textView;

        // A spinner index of 0 means one day, so index 2 gives a run of 3 work days.
        daysWork = spinner1Item + 1;
        daysHome = spinner2Item + 1;

        loadSettings(widget);

        toast_text = getResources().getString(R.string.toast_text);


        // (1) при возврате на экран программа берет из SharedPreferences
        // сохраненные ранее данные и перекрашивает календарь
        // (2) при повороте экрана savedInstanceState != null (Bundle содержит данные)
        // при (1) или (2) подгружаем сохраненные настройки
        if (appSettings.contains(SAVE_DTSTART) && currDate == null && !manualMode) {
            // Runs only while currDate is still null on this instance and single mode is on; both
            // values come back as epoch days.
            saveDtStart = appSettings.getLong(SAVE_DTSTART, 0);
            saveSelectedDate = appSettings.getLong(SAVE_SELECTED_DATE, 0);

            dtStart = LocalDate.ofEpochDay(saveDtStart);
            selectedDate = CalendarDay.from(LocalDate.ofEpochDay(saveSelectedDate));
            // calcDtStart and the month test below compare against the month the calendar is
            // showing now.
            currDate = widget.getCurrentDate();

            // если сохраненная дата не равна текущей дате при (1)
            if ((dtStart.getMonthValue() != currDate.getMonth() ||
                    dtStart.getYear() != currDate.getYear()) &&
                    savedInstanceState == null) {
                // The stored start lies in another month, so it is moved by whole cycles into the
                // visible month before painting.
                calcDtStart();
            }
            paintSelectedDays();
        } else if (manualMode && appSettings.contains(SAVE_SELECTED_DATES)) {
            // The stored list is a List.toString such as "[10, 11]": stripping brackets and spaces
            // and splitting on commas gives "10" and "11", each parsed as an epoch day. An empty
            // list stored as "[]" leaves one empty string, which the check below skips.
            if (!flagChangeMonthHome) {
                // get dates from SharedPreferences (String)
                String savedDates = appSettings.getString(SAVE_SELECTED_DATES, null);
                // conversion String to List
                List<String> collectionList = new ArrayList<>(Arrays.asList(savedDates.replaceAll("[\\[\\] ]", "").split(",")));
                // check if List from SharedPreferences is empty
                if (!collectionList.get(0).isEmpty()) {
                    // paint selected dates by default color
                    for (int i = 0; i < collectionList.size(); i++) {
                        selectedDates.add(CalendarDay.from(LocalDate.ofEpochDay(Long.parseLong(collectionList.get(i)))));
                        widget.setDateSelected(selectedDates.get(i), true);
                    }
                    // In manual mode the count shown is every restored date, not only those in the
                    // visible month.
                    count = selectedDates.size();
                    messageToast();
                }
            }
        }
        //=========
        //=================
        //  выбор диапазона дат автоматически при выборе первой даты
                onDateChangedListenerSingle = new OnDateSelectedListener() {
            @Override
            public void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected) {
                // если блокировка экрана TRUE, то активное поле всегда одно и равняется
                // переменной selectedDate (другие поля можно отменить выбор но не получится их добавить
                if (!blockScreen) selectedDate = widget.getSelectedDate();
                else widget.setDateSelected(date, false);
                // With blockScreen on, the tap is undone and selectedDate keeps its old value, so
                // the shift below is repainted from the previous start day.
                currDate = widget.getCurrentDate();
                // Locked before any start date was chosen: there is no pattern to repaint.
                if (selectedDate == null) return;
                // The tapped day becomes the new anchor of the cycle, and next/prev select runs
                // from it.
                dtStart = selectedDate.getDate();
                paintSelectedDays();

            }
        };
        widget.setOnDateChangedListener(onDateChangedListenerSingle);

        // для выбора диапозона дат вручную
        onDateChangedListenerMultiple = new OnDateSelectedListener() {


            @Override
            public void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected) {
                // Manual mode only recounts the selections inside the visible month; nothing is
                // painted automatically.
                currDate = widget.getCurrentDate();
                getCountDays();
                messageToast();
            }
        };

        // при пролистывании месяцев в однодневном режиме
        // сохраняются данные активной даты
        onMonthChangedListenerSingle = new OnMonthChangedListener() {
            @Override
            public void onMonthChanged(MaterialCalendarView widget, CalendarDay date) {
                // Repaints from dtAfter or dtBefore when a day is selected, unless the home button
                // or onStop has set the flag; the flag is cleared on every call so only one change
                // is skipped.
                if (widget.getSelectedDate() != null && !flagChangeMonthHome) paintDayMonthChanged(widget);
                flagChangeMonthHome = false;
            }

        };
        widget.setOnMonthChangedListener(onMonthChangedListenerSingle);

        // при пролистывании месяцев в мульти режиме
        onMonthChangedListenerMultiple = new OnMonthChangedListener() {
            @Override
            public void onMonthChanged(MaterialCalendarView widget, CalendarDay date) {
                currDate = widget.getCurrentDate();
                // After onStop has set flagManualModeMonthHome, the first month change shows the
                // total number of selected dates, then the flag is cleared and later changes count
                // only the visible month.
                if (!flagManualModeMonthHome) getCountDays();
                    // если при пролистывании, вернулись в прошлое, становится TRUE
                    // count считается только по кол-ву выбранных дат
                else {
                    count = selectedDates.size();
                    flagManualModeMonthHome = false;
                }
                messageToast();
            }

        };

        // кнопка "дом"
        homeListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // проверка первый ли раз при запуске приложения нажимают на эту кнопку
                if (dtStart != null) {
                    // если сегодняшняя дата и текущий месяц на экране не равны,
                    // то flag становится TRUE, для предотвращения установки дат
                    // при смене месяца
                    if (currDate.getMonth() != today.getMonthValue() || currDate.getYear() != today.getYear()) flagChangeMonthHome = true;
                    // The flag is set before jumping, because setCurrentDate below fires a month
                    // change that would otherwise repaint from dtAfter or dtBefore on top of the
                    // repaint done here.
                    currDate = CalendarDay.today();
                    if (!manualMode) {
                        // проверка на совпадение сохраненной даты и даты на экране
                        if (dtStart.getMonthValue() != currDate.getMonth() || dtStart.getYear() != currDate.getYear())
                            calcDtStart();
                        // In single mode dtStart is first moved into today's month, so next/prev
                        // cover the month being returned to.
                        paintSelectedDays();
                    }
                }
                // если мы пролистали экран, то при нажатии кнопки "дом"
                // мы возвращаемся на сегодняшную дату
                widget.setCurrentDate(today);
                // When dtStart is still null no shift exists yet, and the button only scrolls to
                // today.
                currDate = widget.getCurrentDate();
            }
        };
        buttonHome.setOnClickListener(homeListener);


        // слушатель нижней кнопки настроек
        bottomSheetListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the BottomSheetFragment created in onCreateView; the same dialog instance
                // is reused on every tap.
                dialog.show(getActivity().getSupportFragmentManager(), "");
            }
        };
        buttonSheetBottom.setOnClickListener(bottomSheetListener);


        // если screen multi
        if (manualMode) {
            // Manual mode drops the start-day marker and swaps in the multiple-selection
            // listeners; blockScreen then turns off selection altogether.
            widget.removeDecorator(eventDecorator);
            widget.setSelectionMode(MaterialCalendarView.SELECTION_MODE_MULTIPLE);
            widget.setOnDateChangedListener(onDateChangedListenerMultiple);
            widget.setOnMonthChangedListener(onMonthChangedListenerMultiple);
            selectionMode = MaterialCalendarView.SELECTION_MODE_MULTIPLE;
            if (blockScreen) {
                widget.setSelectionMode(MaterialCalendarView.SELECTION_MODE_NONE);

            }
            // Same parsing as the earlier manual-mode block, without updating count or showing the
            // text.
            if (manualMode && appSettings.contains(SAVE_SELECTED_DATES)) {
                if (!flagChangeMonthHome) {
                    // get dates from SharedPreferences (String)
                    String savedDates = appSettings.getString(SAVE_SELECTED_DATES, null);
                    // conversion String to List
                    List<String> collectionList = new ArrayList<>(Arrays.asList(savedDates.replaceAll("[\\[\\] ]", "").split(",")));
                    // check if List from SharedPreferences is empty
                    if (!collectionList.get(0).isEmpty()) {
                        // paint selected dates by default color
                        for (int i = 0; i < collectionList.size(); i++) {
                            selectedDates.add(CalendarDay.from(LocalDate.ofEpochDay(Long.parseLong(collectionList.get(i)))));
                            widget.setDateSelected(selectedDates.get(i), true);
                        }
                    }
                }
            }
        }
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The binding holds views that no longer exist after the view is destroyed.
        binding = null;
    }



    @Override
    public void onResume() {
        super.onResume();

        // если flag = TRUE следовательно мы переходим из мульти такого в одиночный
        if (appSettings.contains(SAVE_DTSTART) && !manualMode && flagSingleModeHome) {
            // Runs after onStop when single mode is active: the anchor is reloaded from
            // preferences and the shift repainted.
            saveDtStart = appSettings.getLong(SAVE_DTSTART, 0);
            saveSelectedDate = appSettings.getLong(SAVE_SELECTED_DATE, 0);
            dtStart = LocalDate.ofEpochDay(saveDtStart);
            selectedDate = CalendarDay.from(LocalDate.ofEpochDay(saveSelectedDate));
            paintSelectedDays();
            flagSingleModeHome = false;
        }


        // switch from saving data and catching new data from SharedPreferences
        if (!appSettings.contains(SPINNER1_ITEM)) {
            // When the spinner key is missing from preferences, the calendar returns to single
            // selection with the single-mode listeners and without the marker.
            widget.setSelectionMode(MaterialCalendarView.SELECTION_MODE_NONE);
            widget.setSelectionMode(MaterialCalendarView.SELECTION_MODE_SINGLE);
            widget.setOnDateChangedListener(onDateChangedListenerSingle);
            widget.setOnMonthChangedListener(onMonthChangedListenerSingle);
            widget.removeDecorator(eventDecorator);
        }
    }


    @Override
    public void onStop() {
        super.onStop();

        // These flags make the first month change and onResume after a restart act on stored
        // values instead of on the anchors.
        flagChangeMonthHome = true;
        flagSingleModeHome = true;
        flagManualModeMonthHome = true;
        // Spinner indexes are derived back from the day counts, so 3 work days is stored as 2.
        spinner1Item = daysWork - 1;
        spinner2Item = daysHome - 1;


        // выбранные даты сохраняются как дни эпохи
        saveSelectedDates.clear();
        // selectedDates is replaced by the widget's selection, and each day is saved as its
        // epoch-day string.
        selectedDates = widget.getSelectedDates();
        for (int i =0; i < selectedDates.size(); i++) {
            saveSelectedDates.add(String.valueOf(selectedDates.get(i).getDate().toEpochDay()));
        }

        // сохраняем настройки в SharedPreferences
        SharedPreferences.Editor editor = appSettings.edit();
        // Stored as the List.toString form, which the parsing in onCreateView reverses.
        editor.putString(SAVE_SELECTED_DATES, saveSelectedDates.toString());
        editor.putInt(SPINNER1_ITEM, spinner1Item);
        editor.putInt(SPINNER2_ITEM, spinner2Item);
        editor.putBoolean(MANUAL_MODE, manualMode);
        editor.putBoolean(BLOCK_SCREEN, blockScreen);

        if (dtStart !=null) {
            // Start data is saved only after a start day has been chosen.
            saveSelectedDate = selectedDate.getDate().toEpochDay();
            saveDtStart = dtStart.toEpochDay();
            editor.putLong(SAVE_SELECTED_DATE, saveSelectedDate);
            editor.putLong(SAVE_DTSTART, saveDtStart);
        }


        // apply writes asynchronously; the in-memory preferences are updated at once.
        editor.apply();


    }

    public void messageToast() {
        // Shows the current count, for example "5 " followed by the toast_text string.
        showFadingText(count + " " + toast_text);
    }

    @Override
    public void onClick(View v) {

    }


    private void calcDtStart() {
        LocalDate dtStartBuf, currDateBuf;
        // The 15th of the visible month is the target the cycle is stepped towards.
        currDateBuf = LocalDate.of(currDate.getYear(), currDate.getMonth(), 15);

        if (dtStart.getMonthValue() == currDate.getMonth() && dtStart.getYear() == currDate.getYear()) {
            return;
        }

        // рассматриваем случай когда найденная дата dtStart больше
        // текущего месяца
        else if (dtStart.getMonthValue() > currDate.getMonth() && dtStart.getYear() == currDate.getDate().getYear() ||
                dtStart.getYear() > currDate.getDate().getYear()) {
            // dtStart is later than the visible month: step back one whole cycle (daysWork plus
            // daysHome) at a time until the day before a run's home gap is not after the 15th.
            dtStartBuf = dtStart.minusDays(daysHome);
            while (dtStartBuf.isAfter(currDateBuf)) {
                for (int i = 0; i < daysWork; i++) {
                    dtStartBuf = dtStartBuf.minusDays(1);
                }
                dtStartBuf = dtStartBuf.minusDays(daysHome);
            }
            // Net effect: dtStart minus k full cycles, k the smallest number that puts dtStart
            // minus daysHome on or before the 15th.
            dtStart = dtStartBuf.plusDays(daysHome);
        }
        // рассматриваем случай когда найденная дата dtStart меньше
        // текущего месяца
        else {
            // dtStart is earlier than the visible month: step forward by whole cycles until the
            // buffer reaches the 15th.
            dtStartBuf = dtStart.minusDays(1);
            do {
                for (int i = 0; i < daysWork; i++) {
                    dtStartBuf = dtStartBuf.plusDays(1);
                }
                dtStartBuf = dtStartBuf.plusDays(daysHome);
            } while (dtStartBuf.isBefore(currDateBuf));
            // For example with 2 work and 2 home days, a start of Jan 1 and February visible: the
            // buffer moves from Dec 31 in steps of 4 to Feb 17, so dtStart becomes Feb 18, 12
            // cycles after Jan 1.
            dtStart = dtStartBuf.plusDays(1);
        }


    }

    // метод вычисляет нужную дату dtStart,
    // если выделяем вручную даты START и END
    private void paintDayMonthChanged(MaterialCalendarView widget) {
        // Moves the anchor by the direction of the scroll: forward uses dtAfter, the next
        // unselected run start; backward uses dtBefore minus daysWork, the start of the run just
        // before the selected range.
        CalendarDay currDatebuf = widget.getCurrentDate();


        if (currDatebuf.isAfter(currDate)) dtStart = dtAfter;
        else dtStart = dtBefore.minusDays(daysWork);

        // обнулили все даты
        widget.clearSelection();

        // currDate must hold the new month before next/prev, which size their ranges from it.
        currDate = currDatebuf;

        // next selects from one month before to two months after the start of the new visible
        // month together with prev, so the new month is always covered.
        next();
        prev();

        getCountDays();
        messageToast();
    }

    // метод окрашивает рабочие и выходные дни при выборе
    // первой даты работы
    private void paintSelectedDays() {

        // Swaps the marker decorator; existing selections are not cleared here, only added to.
        widget.removeDecorator(eventDecorator);
        eventDays.clear();
        eventDays.add(selectedDate);
        // Both anchors start at dtStart so they hold a value even before next/prev replace them.
        dtBefore = dtStart;
        dtAfter = dtStart;

        next();
        prev();

        eventDecorator = new EventDecorator(color, eventDays);
        widget.addDecorator(eventDecorator);
        getCountDays();
        messageToast();
    }

    public void loadSettings(MaterialCalendarView widget) {
        // The first day of week comes from the default preferences, separate from the "settings"
        // file.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getContext());


        // добавляем маркер по умолчанию
        eventDays.add(selectedDate);
        // eventDays and eventDecorator hold the start day and marker left from earlier calls, if
        // any.
        widget.addDecorator(eventDecorator);

        // меняем первый день календаря
        setFirstDayOfWeek(widget, preferences.getString("first_day_entries", ""));
    }

    /**
     * Only the stored value "Sunday" changes the calendar; any other value keeps the library's
     * first day.
     */
    private void setFirstDayOfWeek(MaterialCalendarView widget, String first_day_string) {
        if (first_day_string.equals("Sunday"))
            widget.state().edit().setFirstDayOfWeek(DayOfWeek.SUNDAY).commit();

    }

  /**
   * Selection mode last set for manual mode; other code reads it as a public field.
   */
  public  int selectionMode = MaterialCalendarView.SELECTION_MODE_SINGLE;
    /**
     * Set by onStop so the first manual-mode month change after a restart shows the full count.
     */
    boolean flagManualModeMonthHome = false;
    public boolean manualMode = false;
    public boolean blockScreen = false;
    private void setDefaultSettings() {
        // все установки по умолчанию
        // без блокировки и вручную

            widget.setSelectionMode(MaterialCalendarView.SELECTION_MODE_SINGLE);
            // Called on a first start, when no settings are stored yet.
            widget.clearSelection();
            widget.removeDecorator(eventDecorator);
            manualMode = false;
            blockScreen = false;
            spinner1Item = 0;
            spinner2Item = 0;

    }
    /**
     * Dates restored from or saved to preferences; onStop replaces it with the widget's selection.
     */
    public List<CalendarDay>  selectedDates = new ArrayList<>();
    List<String>  saveSelectedDates = new ArrayList<>();

    private void getCountDays() {
        List<CalendarDay> calendarDates = widget.getSelectedDates(); // get all dates selected in calendar
        // count is the number of selected dates whose month and year equal the visible month, so
        // days selected in other months are left out.
        int visibleMonth = currDate.getMonth();
        int visibleYear = currDate.getYear();
        count = 0;
        for (int i = 0; i < calendarDates.size(); i++) {
            if (calendarDates.get(i).getMonth() == visibleMonth && calendarDates.get(i).getYear() == visibleYear) {
                count++;
            }
        }
    }

    /**
     * Selects daysWork days from dtStart, skips daysHome, and repeats until the first day of the
     * month two after the visible one is reached; dtAfter ends one day past the last skipped gap,
     * which is the next run's first day. With 2 and 2 from Mar 10 it selects Mar 10, 11, 14, 15
     * and so on.
     */
    private void next() {
        LocalDate dtAfterBuf = dtStart.minusDays(1);
        LocalDate finalDay = LocalDate.of(currDate.getYear(), currDate.getMonth(), 1).plusMonths(2);
        int i;
        do {
            for (i = 0; i < daysWork; i++) {
                dtAfterBuf = dtAfterBuf.plusDays(1);
                widget.setDateSelected(CalendarDay.from(dtAfterBuf), true);
            }
            dtAfterBuf = dtAfterBuf.plusDays(daysHome);
        } while (dtAfterBuf.isBefore(finalDay));
        // сохранили последнюю дату окончания месяца (не выбранную)
        dtAfter = dtAfterBuf.plusDays(1);
    }


    private void prev() {

        LocalDate dtBeforeBuffer;
        // Starting daysHome before dtStart leaves the home gap just before the anchor run
        // unselected.
        dtBeforeBuffer = dtStart.minusDays(daysHome);
        // Backward range reaches the first day of the month before the visible one.
        LocalDate last = LocalDate.of(currDate.getYear(), currDate.getMonth(), 1).minusMonths(1);

        // With 2 and 2 from Mar 10 the buffer starts at Mar 8, selects Mar 7 and 6, moves to Mar
        // 4, selects Mar 3 and 2, and so on; each run ends just before a home gap.
        while (dtBeforeBuffer.isAfter(last)) {
            for (int i = 0; i < daysWork; i++) {
                dtBeforeBuffer = dtBeforeBuffer.minusDays(1);
                widget.setDateSelected(CalendarDay.from(dtBeforeBuffer), true);
            }
            dtBeforeBuffer = dtBeforeBuffer.minusDays(daysHome);
        }
        // сохранили последнюю дату начала месяца (не выбранную)
        dtBefore = dtBeforeBuffer;
    }

    /**
     * Fades the text in over one second, then after a two-second pause fades it out over one
     * second.
     */
    public void showFadingText(String s){
        textView.setText(s);
        textView.animate()
                .alpha(1)
                .setDuration(1000)
                .setStartDelay(0)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        textView.animate()
                                .alpha(0)
                                .setDuration(1000)
                                .setStartDelay(2000);
                    }
                });
    }


}
