/*
 * Shows a goddess service rules dialog: the bean's serviceNumRules fill a list, its otherStr fills
 * a text line, and the close button dismisses. All wiring happens in the constructor, so the
 * caller only shows getDialog.
 */
package com.torteren.secondmoveliveproject.dialog

import app.ui.adapter.ServiceRuleAdapter
import android.app.AlertDialog
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.torteren.secondmoveliveproject.bean.GoddessServiceRuleBean
import databinding.DialogGoddessRuleBinding

class GoddessRuleDialog(private val activity: FragmentActivity, bean: GoddessServiceRuleBean) {
    private val binding = DialogGoddessRuleBinding.inflate(activity.layoutInflater)
    private val dialog = DialogFactory.createPaddedAlertDialog(activity, binding.root, 32, false)

    private val adapter: ServiceRuleAdapter

    init {
        adapter = ServiceRuleAdapter(bean.serviceNumRules)
        binding.rvRules.adapter = adapter
        // A LinearLayoutManager built this way lays the rule rows out vertically, one row per
        // entry.
        binding.rvRules.layoutManager = LinearLayoutManager(activity)
        binding.btnClose.setOnClickListener { dismissDialog(it) }
        binding.tvOther.text = bean.otherStr
    }

    private fun dismissDialog(view: View) {
        dialog.dismiss()
    }

    fun getDialog(): AlertDialog {
        return dialog
    }
}
