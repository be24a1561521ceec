/*
 * Chains a date dialog into a time dialog and hands the combined moment to a callback.
 * showDateTimePicker opens the date dialog seeded from initTime, and its listener calls onDateSet.
 * onDateSet opens the time dialog seeded from the same initTime, and its listener calls onTimeSet,
 * which builds the result. overlayFlag is passed to addApplicationOverlayFlagIfNeed for both
 * dialogs.
 */
package me.sync.callerid

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.Context
import android.widget.DatePicker
import android.widget.TimePicker
import java.util.Calendar
import me.sync.sdkcallerid.R

internal object DateTimePicker {

    /**
     * Показывает два диалога: сначала выбор даты, затем выбор времени.
     */
    fun showDateTimePicker(
        context: Context,
        overlayFlag: Boolean,
        initTime: Calendar,
        onSelected: NavigationTimeCallback,
    ) {
        // Calendar months are zero-based and DatePickerDialog uses the same convention, so month
        // reaches onTimeSet without adjustment, for example March stays 2.
        val datePickerDialog = DatePickerDialog(
            /* context        = */ context,
            /* theme          = */ R.style.CidDatePickerDialogTheme,
            /* listener       = */
            { picker, year, month, day ->
                onDateSet(context, initTime, overlayFlag, onSelected, picker, year, month, day)
            },
            /*  initial year  */ initTime.get(Calendar.YEAR),
            /*  initial month */ initTime.get(Calendar.MONTH),
            /*  initial day   */ initTime.get(Calendar.DAY_OF_MONTH)
        )
        datePickerDialog.addApplicationOverlayFlagIfNeed(overlayFlag).show()
    }

    private fun onDateSet(
        context: Context,
        initTime: Calendar,
        overlayFlag: Boolean,
        onSelected: NavigationTimeCallback,
        picker: DatePicker,
        year: Int,
        month: Int,
        day: Int,
    ) {
        // Hour and minute come from initTime, not from the date just picked, and the dialog is
        // always in 24-hour mode.
        val timePickerDialog = TimePickerDialog(
            /* context         = */ context,
            /*listener   = */
            { v, h, m -> onTimeSet(year, month, day, onSelected, v, h, m) },
            /* hourOfDay       = */  initTime.get(Calendar.HOUR_OF_DAY),
            /* minute          = */  initTime.get(Calendar.MINUTE),
            /* is24HourView    = */  true
        )
        timePickerDialog.addApplicationOverlayFlagIfNeed(overlayFlag).show()
    }

    private fun onTimeSet(
        year: Int,
        month: Int,
        day: Int,
        onSelected: NavigationTimeCallback,
        picker: TimePicker,
        hour: Int,
        minute: Int,
    ) {
        // getInstance starts from the current time in the default time zone, so the milliseconds
        // are left from now and only the seconds are cleared.
        val calendar = Calendar.getInstance().apply {
            this.set(Calendar.YEAR, year)
            this.set(Calendar.MONTH, month)
            this.set(Calendar.DAY_OF_MONTH, day)
            this.set(Calendar.HOUR_OF_DAY, hour)
            this.set(Calendar.MINUTE, minute)
            this.set(Calendar.SECOND, 0)
        }
        onSelected.invoke(calendar.time)
    }
}
