/*
 * Shows a bottom sheet of calendar settings: two spinners, a manual-mode switch, a screen-block
 * switch and a button that clears the selection. When the dialog is created, saved values from the
 * "settings" preferences file are loaded into these widgets. The switches and the button are then
 * wired to change the HomeFragment hosted in the navigation container: its calendar widget's
 * selection mode, listeners and decorator, plus several of its fields. Blocking disables the
 * manual switch, the clear button and the spinners, and manual mode also disables the spinners. On
 * stop, the spinner positions and both switch states are written back and passed to the
 * HomeFragment.
 */
package my.norvirex.awcalendar.ui.BottomSheet;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.preference.PreferenceManager;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import java.util.ArrayList;
import java.util.List;

import my.norvirex.awcalendar.R;
import my.norvirex.awcalendar.ui.home.HomeFragment;

public class BottomSheetFragment extends BottomSheetDialogFragment {

    /**
     * Taken from the dialog's container in onCreateDialog, so it is null before the dialog exists.
     */
    BottomSheetBehavior behavior;

    // имя файла настроек
    public static final String APP_PREFERENCES = "settings";

    /**
     * Assigned in onCreateDialog and used again in onStop to save, so onStop relies on the dialog
     * having been created first.
     */
    private SharedPreferences appSettings;
    // ключи настроек
    public static final String SPINNER1_ITEM = "spinner1Item"; // индикатор позиции спинера
    /**
     * Spinner values are stored as zero-based item positions, and onStop adds one when it turns
     * them into day counts.
     */
    public static final String SPINNER2_ITEM = "spinner2Item";
    public static final String SW_MANUAL_MODE = "swManualMode"; // ручной режим
    public static final String SW_BLOCK_SCREEN = "swBlockScreen"; // блокировка экрана

    /**
     * Defaults used when nothing has been saved yet, which selects the first item of each spinner.
     */
    private int spinner1Item = 0;
    private int spinner2Item = 0;

    private boolean swManualMode = false;
    private Spinner spinner1;
    private Spinner spinner2;

    SwitchCompat switchManualMode;
    /**
     * Tracks the manual switch. The clear button listener and setSwitchButtonBlock read it to
     * decide what to do.
     */
    boolean isManualMode = false;
    TextView clearCalendarText;
    ImageButton clearSelectedDays;

    SwitchCompat switchBlock;
    boolean swBlockScreen;
    /**
     * Set by setSwitchButtonBlock and saved in onStop as the block state.
     */
    boolean isBlockScreen = false;

    public View.OnClickListener listener;
    public CompoundButton.OnCheckedChangeListener checkedChangeListenerHand;
    public CompoundButton.OnCheckedChangeListener checkedChangeListenerBlock;

    /**
     * The widget's selection mode as it was when the dialog was built.
     */
    int selectionMode;

    @Override
    public int getTheme() {
        return R.style.AppBottomSheetDialogTheme;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // BottomSheetDialogFragment creates a BottomSheetDialog, which is why this cast holds.
        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        final View view = View.inflate(getContext(), R.layout.bottom_sheet_layout, null);
        dialog.setContentView(view);
        // The behavior belongs to the container the dialog wraps the content in. It can only be
        // looked up after setContentView, because before that the view has no parent.
        behavior = BottomSheetBehavior.from((View) view.getParent());

        //***********************************************************************************
        // получения доступа к настройкам и их загрузка

        PreferenceManager.getDefaultSharedPreferences(getContext());

        // загрузка настроек пользователя
        appSettings = getActivity().getSharedPreferences(APP_PREFERENCES, Context.MODE_PRIVATE);
        // Both positions are read only when the first key exists, and onStop always writes the two
        // together.
        if (appSettings.contains(SPINNER1_ITEM)) {
            spinner1Item = appSettings.getInt(SPINNER1_ITEM, 0);
            spinner2Item = appSettings.getInt(SPINNER2_ITEM, 0);
        }

        //***********************************************************************************
        // переходим на дизайн

        clearCalendarText = view.findViewById(R.id.clear_calendar_text);

        spinner1 = view.findViewById(R.id.spinner1);
        spinner2 = view.findViewById(R.id.spinner2);
        spinner1.setSelection(spinner1Item);
        spinner2.setSelection(spinner2Item);

        // блокировка экрана
        switchBlock = view.findViewById(R.id.switch_block_screen);
        // The block state is read before the manual switch is set up, because it decides whether
        // that switch is enabled.
        swBlockScreen = appSettings.getBoolean(SW_BLOCK_SCREEN, false);
        switchBlock.setChecked(swBlockScreen);

        // ручной режим
        switchManualMode = view.findViewById(R.id.switch_manual_mode);
        isManualMode = appSettings.getBoolean(SW_MANUAL_MODE, false);
        // The switch is checked before its listener is attached, so restoring the saved state does
        // not run setManualMode or change the calendar.
        switchManualMode.setChecked(isManualMode);
        switchManualMode.setEnabled(!swBlockScreen);

        // очистить
        clearSelectedDays = view.findViewById(R.id.clear_selected_days);

        // Applies the enabled states and colors for the loaded block state. It needs isManualMode
        // already loaded and every view above already found.
        setSwitchButtonBlock(swBlockScreen);

        // получим фрагмент календаря

        final HomeFragment homeFragment = (HomeFragment) getActivity().getSupportFragmentManager()
                .findFragmentById(R.id.nav_host_fragment_content_main)
                .getChildFragmentManager()
                .getFragments()
                .get(0);

        //1 - режим ручного выключения/включения дня
        selectionMode = homeFragment.widget.getSelectionMode();
        // The calendar page is the first child fragment of the navigation host, and the cast
        // assumes HomeFragment is the one shown. Toggling the switch hands off to setManualMode,
        // which rewires the calendar.
        checkedChangeListenerHand = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setManualMode(isChecked);
            }
        };

        if (switchManualMode != null) {
            switchManualMode.setOnCheckedChangeListener(checkedChangeListenerHand);
        }

        // Toggling the block switch hands off to setBlockScreen.
        checkedChangeListenerBlock = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setBlockScreen(isChecked);
            }
        };

        if (switchBlock != null) {
            switchBlock.setOnCheckedChangeListener(checkedChangeListenerBlock);
        }

        //2 - ПОЧИЩЕНЕ МЕСТА ВЫДЕЛЕНИЯ
        listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selection is always cleared and the HomeFragment count reset to zero. The
                // event dots are removed only outside manual mode.
                homeFragment.widget.clearSelection();
                if (!isManualMode) {
                    homeFragment.widget.removeDecorator(homeFragment.eventDecorator);
                }
                homeFragment.count = 0;
            }
        };

        clearSelectedDays.setOnClickListener(listener);

        //***********************************************************************************
        // настраиваем поведение нижней шторки
        //***********************************************************************************

        behavior.setState(BottomSheetBehavior.STATE_HALF_EXPANDED);
        // The peek height is the library's automatic value; the state is then set to collapsed so
        // the sheet opens at that height.
        behavior.setPeekHeight(BottomSheetBehavior.PEEK_HEIGHT_AUTO);
        behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);

        behavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            //*****************************************************************************************************************
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {

            }

            //*****************************************************************************************************************
            @Override
            public void onSlide(@NonNull android.view.View bottomSheet, float slideOffset) {

            }
        });

        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    //*****************************************************************************************************************

    // устанавливаем ручной режим
    private void setManualMode(boolean isChecked) {
        // Looks up the HomeFragment again on every call instead of keeping a reference.
        HomeFragment homeFragment = (HomeFragment) getActivity().getSupportFragmentManager()
                .findFragmentById(R.id.nav_host_fragment_content_main)
                .getChildFragmentManager()
                .getFragments()
                .get(0);

        // Turning manual mode on calls clearSelectionOffCurrentMonth, drops the event dots and
        // switches to multiple selection with the HomeFragment's multiple-date listeners.
        if (isChecked) {
            // очитим то что выбрано
            homeFragment.widget.clearSelectionOffCurrentMonth();
            homeFragment.widget.removeDecorator(homeFragment.eventDecorator);
            // устанавливаем мультивыбор
            homeFragment.widget.setSelectionMode(MaterialCalendarView.SELECTION_MODE_MULTIPLE);
            // устанавливаем слушателя для нескольких дат
            homeFragment.widget.setOnDateChangedListener(homeFragment.onDateChangedListenerMultiple);
            homeFragment.widget.setOnMonthChangedListener(homeFragment.onMonthChangedListenerMultiple);

            homeFragment.dtStart = null;
            homeFragment.selectedDate = null;
            // The count continues from the dates still selected; for example, if 3 dates remain,
            // count starts at 3.
            homeFragment.count = homeFragment.widget.getSelectedDates().size();

        } else {
            // очитим то что выбрано
            homeFragment.widget.clearSelection();
            // очищаем списки и устанавливаем как было
            homeFragment.widget.removeDecorator(homeFragment.eventDecorator);

            // Turning manual mode off clears the whole selection and returns to single selection
            // with the single-date listeners. That is why count restarts at 0.
            homeFragment.widget.setSelectionMode(MaterialCalendarView.SELECTION_MODE_SINGLE);
            // устанавливаем слушателя для одной даты
            homeFragment.widget.setOnDateChangedListener(homeFragment.onDateChangedListenerSingle);
            homeFragment.widget.setOnMonthChangedListener(homeFragment.onMonthChangedListenerSingle);

            homeFragment.dtStart = null;
            homeFragment.selectedDate = null;
            homeFragment.count = 0;
        }
        // The mode is stored both in the HomeFragment and in this sheet. The sheet's copy governs
        // the clear button and setSwitchButtonBlock.
        homeFragment.manualMode = isChecked;
        this.isManualMode = isChecked;

        // The spinners can't be changed while manual mode is on.
        spinner1.setEnabled(!isChecked);
        spinner2.setEnabled(!isChecked);
    }

    //*****************************************************************************************************************
    // блокировать экран

    private void setBlockScreen(boolean isChecked) {

        HomeFragment homeFragment = (HomeFragment) getActivity().getSupportFragmentManager()
                .findFragmentById(R.id.nav_host_fragment_content_main)
                .getChildFragmentManager()
                .getFragments()
                .get(0);

        // Blocking copies the selected dates before changing the selection mode and selects them
        // again afterwards. This keeps them marked while the calendar is in SELECTION_MODE_NONE
        // and accepts no taps.
        if (isChecked) {

            List<CalendarDay> dates = new ArrayList<>();

            dates.addAll(homeFragment.widget.getSelectedDates()); // сохранил выбраные даты

            homeFragment.widget.setSelectionMode(homeFragment.selectionMode);
            homeFragment.widget.setSelectionMode(MaterialCalendarView.SELECTION_MODE_NONE);

            if (!dates.isEmpty()) {
                for (int i = 0; i < dates.size(); i++) {
                    homeFragment.widget.setDateSelected(dates.get(i), true);
                }
            }
        } else {
            // Unblocking restores the HomeFragment's stored selection mode, and setManualMode then
            // reapplies the current mode's listeners and clears the selection. The dates copied
            // here are selected again after that.
            List<CalendarDay> dates = new ArrayList<>();

            dates.addAll(homeFragment.widget.getSelectedDates()); // сохранил выбраные даты

            // восстановил режим выбора
            homeFragment.widget.setSelectionMode(homeFragment.selectionMode);

            // восстановил режим календаря
            setManualMode(isManualMode);

            if (!dates.isEmpty()) {
                for (int i = 0; i < dates.size(); i++) {
                    homeFragment.widget.setDateSelected(dates.get(i), true);
                }
            }
        }
        // Refreshes the enabled states and colors for the new block state.
        setSwitchButtonBlock(isChecked);
    }

    //*****************************************************************************************************************
    private void setSwitchButtonBlock(boolean isChecked) {
        // While blocked, the manual switch and the clear button are disabled, with the button at
        // half opacity and its text gray. Unblocking restores full opacity and red text.
        switchManualMode.setEnabled(!isChecked);
        isBlockScreen = isChecked;
        clearSelectedDays.setEnabled(!isChecked);

        if (isChecked) {
            clearSelectedDays.setAlpha(0.5f);
            clearCalendarText.setTextColor(Color.GRAY);
        } else {
            clearSelectedDays.setAlpha(1f);
            clearCalendarText.setTextColor(Color.RED);
        }

        // The spinners follow the block state only outside manual mode. In manual mode they stay
        // disabled whatever the block state.
        if (!isManualMode) {
            spinner1.setEnabled(!isChecked);
            spinner2.setEnabled(!isChecked);
        } else {
            spinner1.setEnabled(false);
            spinner2.setEnabled(false);
        }
    }

    //*****************************************************************************************************************

    @Override
    public void onStop() {
        super.onStop();

        // Runs every time the sheet stops, so the current widget values are always handed over and
        // saved.
        HomeFragment homeFragment = (HomeFragment) getActivity().getSupportFragmentManager()
                .findFragmentById(R.id.nav_host_fragment_content_main)
                .getChildFragmentManager()
                .getFragments()
                .get(0);

        // Positions are zero-based, so position 0 means one day; for example, position 4 gives
        // daysWork = 5.
        homeFragment.daysWork = spinner1.getSelectedItemPosition() + 1;
        homeFragment.daysHome = spinner2.getSelectedItemPosition() + 1;

        // сохраняем значенияе в созданные заранее переменные
        spinner1Item = spinner1.getSelectedItemPosition();
        spinner2Item = spinner2.getSelectedItemPosition();
        // The current switch states are copied into the fields that are written below.
        swManualMode = isManualMode;
        swBlockScreen = isBlockScreen;
        homeFragment.blockScreen = swBlockScreen;

        // сохраняем настройки
        SharedPreferences.Editor editor = appSettings.edit();
        editor.putInt(SPINNER1_ITEM, spinner1Item);
        editor.putInt(SPINNER2_ITEM, spinner2Item);
        editor.putBoolean(SW_MANUAL_MODE, swManualMode);
        editor.putBoolean(SW_BLOCK_SCREEN, swBlockScreen);
        // apply updates the preferences in memory at once and writes them to disk in the
        // background.
        editor.apply();

        // Called only after the HomeFragment's day counts and block flag are set, so it sees the
        // new values.
        homeFragment.messageToast();
    }
}
