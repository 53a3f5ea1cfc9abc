/*
 * createView builds a new row on each call, with a month picker, a day picker and an OK button.
 * The pickers start from the fields as they stand at that moment. The month is 0-based in the
 * constructor but 1-based in the picker and in the selected array.
 */
package picker;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

/**
 * Month and day picker shown in a popup by the date-range bar; OK hands {type, month (from 1),
 * day} to onDateSelected. type tells which date it was opened for.
 */
public abstract class DatePickerView {
    public Context context;
    public int style;
    public int mode;
    public int month;
    public int day;
    public int type;

    /**
     * @param month the month shown first, from 0
     */
    public DatePickerView(Context context, int style, int mode, int month, int day, int type) {
        this.context = context;
        this.style = style;
        this.mode = mode;
        this.month = month;
        this.day = day;
        this.type = type;
    }

    public abstract void onDateSelected(int[] selectDate);

    public View createView() {
        LinearLayout layout = new LinearLayout(context);
        final NumberPicker monthPicker = new NumberPicker(context);
        monthPicker.setMinValue(1);
        monthPicker.setMaxValue(12);
        // The stored month is shifted to the picker's 1 to 12 range, so month 0 appears as 1.
        monthPicker.setValue(month + 1);
        final NumberPicker dayPicker = new NumberPicker(context);
        dayPicker.setMinValue(1);
        // The day range is 1 to 31 for every month.
        dayPicker.setMaxValue(31);
        dayPicker.setValue(day);
        Button ok = new Button(context);
        ok.setText("确定");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The values are read when OK is tapped. For example, with type 1 and the 15th of
                // February chosen, the array is {1, 2, 15}.
                onDateSelected(new int[]{type, monthPicker.getValue(), dayPicker.getValue()});
            }
        });
        // A zero width with weight 1 splits the spare width equally between the two pickers, and
        // the button keeps its natural width.
        layout.addView(monthPicker, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        layout.addView(dayPicker, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        layout.addView(ok);
        return layout;
    }
}
