/*
 * Shows a recharge prompt built from its view binding and reports the user's choice to one
 * replaceable listener. Cancel and confirm each dismiss the dialog, and the dismiss listener then
 * reports onDismiss, so a close of any kind ends in onDismiss.
 */
package chat.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import com.torteren.secondmoveliveproject.activity.mine.RechargeActivity;
import com.torteren.secondmoveliveproject.dialog.DialogFactory;

import databinding.DialogRechargeBinding;

/** Tells the user the balance is short: recharging opens the recharge screen. */
public class RechargeDialog {
    /** What the caller hears: confirm (with click) when the user goes to recharge, cancel, dismiss. */
    public interface BalanceDialogListener {
        default void onConfirm() {
        }

        default void onClick() {
        }

        default void onCancel() {
        }

        default void onDismiss() {
        }
    }

    private final AlertDialog dialog;
    /**
     * An empty listener, so taps before setListener need no null check; a null passed to
     * setListener would make the taps throw.
     */
    private BalanceDialogListener listener = new BalanceDialogListener() {
    };

    public RechargeDialog(Activity activity) {
        DialogRechargeBinding binding = DialogRechargeBinding.inflate(activity.getLayoutInflater());
        dialog = DialogFactory.createAlertDialog(activity, binding.getRoot(), 30, true);
        binding.tvCancel.setOnClickListener(v -> {
            listener.onCancel();
            dialog.dismiss();
        });
        // Confirm reports onConfirm, then onClick, then closes and starts the recharge screen from
        // the activity given to the constructor.
        binding.tvConfirm.setOnClickListener(v -> {
            listener.onConfirm();
            listener.onClick();
            dialog.dismiss();
            activity.startActivity(new Intent(activity, RechargeActivity.class));
        });
        dialog.setOnDismissListener(d -> listener.onDismiss());
    }

    public void setListener(BalanceDialogListener listener) {
        this.listener = listener;
    }

    public AlertDialog getDialog() {
        return dialog;
    }
}
