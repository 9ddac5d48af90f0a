/*
 * Inflates fragment_home and looks up four of its views once, keeping them in public final fields
 * so callers need no lookups of their own; the private constructor means instances come only from
 * inflate.
 */
package my.norvirex.awcalendar.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import my.norvirex.awcalendar.R;

/**
 * View binding for fragment_home.xml, written as the binding generator would write it.
 */
public final class FragmentHomeBinding {

    private final ConstraintLayout rootView;
    public final AppCompatImageButton buttonHome;
    public final ImageButton buttonSheetBottom;
    public final MaterialCalendarView calendarView;
    public final TextView textView;

    private FragmentHomeBinding(ConstraintLayout rootView) {
        this.rootView = rootView;
        // findViewById gives null when the layout has no view with the id, so each field is null
        // if its id is missing from fragment_home.
        buttonHome = rootView.findViewById(R.id.button_home);
        buttonSheetBottom = rootView.findViewById(R.id.button_sheet_bottom);
        calendarView = rootView.findViewById(R.id.calendar_view);
        textView = rootView.findViewById(R.id.text_view);
    }

    public static FragmentHomeBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToRoot false returns the layout's own root, which the
        // ConstraintLayout cast needs; true would return the parent instead, so attaching is done
        // by hand below.
        View root = inflater.inflate(R.layout.fragment_home, parent, false);
        // parent must be non-null when attachToParent is true, or addView throws a
        // NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return new FragmentHomeBinding((ConstraintLayout) root);
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }
}
