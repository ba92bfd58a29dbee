package com.torteren.secondmoveliveproject.dialog

import android.app.Dialog
import android.content.Context
import android.widget.DatePicker
import databinding.DialogDatePickerBinding
import java.util.Calendar

/**
 * A date picker at the bottom of the screen. The selected month and day are indices (from 0);
 * the latest date it allows is given as a calendar date. It answers {year, month, day} with the
 * month and day counted from 1.
 */
class DatePickerDialog {
    interface DateSelectListener {
        fun onDateSelected(date: IntArray)
        fun onCancel()
    }

    class Builder(private val context: Context) {
        private var listener: DateSelectListener? = null
        private var year = 1994
        private var month = 0
        private var day = 0
        private var maxYear = 0
        private var maxMonth = 0
        private var maxDay = 0

        fun setOnDateSelectListener(listener: DateSelectListener) = apply { this.listener = listener }
        fun setSelectedYear(year: Int) = apply { this.year = year }
        fun setSelectedMonth(month: Int) = apply { this.month = month }
        fun setSelectedDay(day: Int) = apply { this.day = day }
        fun setMaxYear(year: Int) = apply { maxYear = year }
        fun setMaxMonth(month: Int) = apply { maxMonth = month }
        fun setMaxDay(day: Int) = apply { maxDay = day }

        fun build(): Dialog {
            val binding = DialogDatePickerBinding.inflate(android.view.LayoutInflater.from(context))
            val dialog = DialogFactory.createDialog(binding.root)
            val picker: DatePicker = binding.datePicker
            if (maxYear > 0) {
                picker.maxDate = Calendar.getInstance().apply { set(maxYear, maxMonth - 1, maxDay) }.timeInMillis
            }
            picker.updateDate(year, month, day + 1)
            binding.tvCancel.setOnClickListener {
                listener?.onCancel()
                dialog.dismiss()
            }
            binding.tvConfirm.setOnClickListener {
                listener?.onDateSelected(intArrayOf(picker.year, picker.month + 1, picker.dayOfMonth))
                dialog.dismiss()
            }
            return dialog
        }
    }
}
