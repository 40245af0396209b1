/*
 * Wraps the platform DatePickerDialog. A Builder collects the starting date, an optional range, a
 * title and a listener, and create hands it to DatePicker, which builds the dialog on the first
 * show and reuses it afterwards. Dates are kept as {year, month 1–12, day} arrays and moved to the
 * dialog's 0-based month only where they enter or leave the dialog. A selection overwrites the
 * builder's current date, so the next show reopens on it.
 */
package me.bravanex.android.views.pickerview;

import android.app.DatePickerDialog;
import android.content.Context;

import java.util.Calendar;

/**
 * 日期选择对话框。月份一律按 1–12 传入和回调；可选范围为 [开始日期, 结束日期]。
 */
public class DatePicker {

    public interface OnDateSelectedListener {
        void onDateSelected(int year, int month, int dayOfMonth);
    }

    private final Builder mBuilder;
    /**
     * Built on the first show; range and title are read only then, so changing them on the builder
     * after that first show does not reach the dialog.
     */
    private DatePickerDialog mDialog;

    private DatePicker(Builder builder) {
        mBuilder = builder;
    }

    /**
     * 打开对话框，停在上次选中的日期（开始时为 setCurrentTime 的日期）
     */
    public void show() {
        if (mDialog == null) {
            Builder b = mBuilder;
            // The callback writes into the shared Builder, which is how the reuse branch below
            // finds the last picked date.
            mDialog = new DatePickerDialog(b.context, (view, year, month, dayOfMonth) -> {
                // 对话框的月份从 0 开始，对外从 1 开始
                b.current = new int[]{year, month + 1, dayOfMonth};
                if (b.listener != null) {
                    b.listener.onDateSelected(year, month + 1, dayOfMonth);
                }
            }, b.current[0], b.current[1] - 1, b.current[2]);
            if (b.start != null) {
                // The minimum is midnight at the start of the start day in the default time zone,
                // so the start day itself stays selectable.
                mDialog.getDatePicker().setMinDate(millis(b.start, false));
            }
            if (b.end != null) {
                // The maximum is the last millisecond of the end day, so the whole end day stays
                // selectable.
                mDialog.getDatePicker().setMaxDate(millis(b.end, true));
            }
            if (b.title != null) {
                mDialog.setTitle(b.title);
            }
        } else {
            // The dialog already exists, so it is only moved to the stored date, which the
            // callback keeps up to date after each pick.
            mDialog.updateDate(mBuilder.current[0], mBuilder.current[1] - 1, mBuilder.current[2]);
        }
        mDialog.show();
    }

    /** 当天 0 点（endOfDay 时为当天最后一毫秒） */
    private static long millis(int[] date, boolean endOfDay) {
        Calendar calendar = Calendar.getInstance();
        // clear() resets every field first, so the set below yields midnight rather than keeping
        // the current hour and minute.
        calendar.clear();
        calendar.set(date[0], date[1] - 1, date[2]);
        if (endOfDay) {
            // Moving to the next day's midnight and subtracting one millisecond gives 23:59:59.999
            // of the given day; add rolls over month and year ends.
            calendar.add(Calendar.DATE, 1);
            return calendar.getTimeInMillis() - 1;
        }
        return calendar.getTimeInMillis();
    }

    public static class Builder {
        private final Context context;
        private int[] current;
        private int[] start;
        private int[] end;
        private String title;
        private OnDateSelectedListener listener;

        public Builder(Context context) {
            this.context = context;
            Calendar today = Calendar.getInstance();
            // Calendar.MONTH is 0-based, so one is added to store months as 1–12 like the setters
            // take them.
            current = new int[]{today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1, today.get(Calendar.DATE)};
        }

        public Builder setCurrentTime(int year, int month, int day) {
            // The month is taken as 1–12 with no range check; show subtracts one before handing it
            // to the dialog.
            current = new int[]{year, month, day};
            return this;
        }

        public Builder setStartTime(int year, int month, int day) {
            start = new int[]{year, month, day};
            return this;
        }

        public Builder setEndTime(int year, int month, int day) {
            end = new int[]{year, month, day};
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setOnDateSelectedListener(OnDateSelectedListener listener) {
            this.listener = listener;
            return this;
        }

        public DatePicker create() {
            return new DatePicker(this);
        }
    }
}
