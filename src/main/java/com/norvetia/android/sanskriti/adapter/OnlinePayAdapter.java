/*
 * Binds each fee due to a row showing its name, amount, particulars, payment status and optional
 * alert. A due is payable if it is unpaid and, in priority-wise mode, also the first unpaid due in
 * the list. Payable rows show a Pay button that opens the payment page through the listener,
 * unless the due has an alert. When multiple payment is on, payable rows also show a check box.
 * Checking a box updates the model and the activity's static isCheckBoxChecked flag, and
 * recomputes the total shown in the activity's bottom bar.
 */
package com.norvetia.android.sanskriti.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.norvetia.android.sanskriti.Interface.IMultiPaymentListener;
import com.norvetia.android.sanskriti.R;
import com.norvetia.android.sanskriti.activities.FeePaymentDetailsActivity;
import com.norvetia.android.sanskriti.model.OnlinePayModel;

import java.util.ArrayList;

/**
 * Fee dues with their particulars and a Pay button. A due with an alert shows the alert instead of
 * opening the payment page. With priority-wise payment only the first unpaid due can be paid; with
 * multiple payment ("1") each payable due also gets a check box, and the checked dues are paid
 * together from the screen's bottom bar.
 */
public class OnlinePayAdapter extends RecyclerView.Adapter<OnlinePayAdapter.MyViewHolder> {
    private final Context context;
    private final ArrayList<OnlinePayModel> onlinePayModels;
    /**
     * Only the exact string "1" enables the check boxes; null or any other value hides them.
     */
    private final String multiPaymentEnableDisable;
    private final IMultiPaymentListener listener;
    /**
     * When true, only firstUnpaidPosition() can be paid, so dues must be paid in list order.
     */
    private final boolean isPriorityWise;

    public OnlinePayAdapter(Context context, ArrayList<OnlinePayModel> onlinePayModels, String multiPaymentEnableDisable,
                            IMultiPaymentListener listener, boolean isPriorityWise) {
        this.context = context;
        this.onlinePayModels = onlinePayModels;
        this.multiPaymentEnableDisable = multiPaymentEnableDisable;
        this.listener = listener;
        this.isPriorityWise = isPriorityWise;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView collectionName, amount, payStatus, alertMsg, particulars;
        Button payBtn;
        CheckBox payCheck;

        public MyViewHolder(View view) {
            super(view);
            collectionName = view.findViewById(R.id.collection_name);
            amount = view.findViewById(R.id.pay_amount);
            payStatus = view.findViewById(R.id.pay_status);
            alertMsg = view.findViewById(R.id.pay_alert_msg);
            particulars = view.findViewById(R.id.pay_particulars);
            payBtn = view.findViewById(R.id.pay_btn);
            payCheck = view.findViewById(R.id.pay_check);
        }
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.online_pay_list_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        final OnlinePayModel model = onlinePayModels.get(position);
        holder.collectionName.setText(model.getCollectionNameArray());
        holder.amount.setText("Amount: " + model.getAmountArray() + " INR");

        StringBuilder particulars = new StringBuilder();
        // Particulars are joined one per line as "name: amount"; pAmountStr must be at least as
        // long as the particular names. For example, [Tuition, Lab] with [500, 100] gives
        // "Tuition: 500\nLab: 100".
        for (int i = 0; i < model.getParticularName().size(); i++) {
            particulars.append(i == 0 ? "" : "\n").append(model.getParticularName().get(i))
                    .append(": ").append(model.getpAmountStr().get(i));
        }
        holder.particulars.setText(particulars);

        // Paid is checked before partially paid, so a due flagged as both shows "Paid".
        if (model.isAlreadyPaidArray()) {
            holder.payStatus.setText("Paid");
        } else if (model.isPartialPaidArray()) {
            holder.payStatus.setText("Partially paid: " + model.getPartialAmountArray() + " INR");
        } else {
            holder.payStatus.setText("Due");
        }
        holder.alertMsg.setVisibility(model.isShowAlertArray() ? View.VISIBLE : View.GONE);
        holder.alertMsg.setText(model.getAlertMsgArray());

        // With priority-wise payment and dues [paid, unpaid, unpaid], firstUnpaidPosition() is 1,
        // so only row 1 is payable. Without it, both unpaid rows are payable.
        boolean payable = !model.isAlreadyPaidArray() && (!isPriorityWise || position == firstUnpaidPosition());
        holder.payBtn.setVisibility(payable ? View.VISIBLE : View.GONE);
        holder.payBtn.setOnClickListener(v -> {
            // A due with an alert shows only the alert dialog; the payment page is not opened for
            // it.
            if (model.isShowAlertArray()) {
                new AlertDialog.Builder(context).setTitle("Alert").setMessage(model.getAlertMsgArray())
                        .setPositiveButton(android.R.string.ok, null).show();
            } else {
                listener.actionToOpenPaymentPage(model.getBaseUrl(), model.getReturnUrl());
            }
        });

        // The old listener is cleared before setChecked; otherwise a recycled holder's listener
        // would fire and write the new row's state into the previous model.
        holder.payCheck.setOnCheckedChangeListener(null);
        // The check box needs both a payable due and multiple payment switched on.
        holder.payCheck.setVisibility(payable && "1".equals(multiPaymentEnableDisable) ? View.VISIBLE : View.GONE);
        holder.payCheck.setChecked(model.isChecked());
        holder.payCheck.setOnCheckedChangeListener((buttonView, isChecked) -> {
            model.setChecked(isChecked);
            // The static flag is reset and rebuilt over all models, so it is true if any due is
            // checked, not just this one.
            FeePaymentDetailsActivity.isCheckBoxChecked = false;
            float total = 0;
            for (OnlinePayModel m : onlinePayModels) {
                FeePaymentDetailsActivity.isCheckBoxChecked |= m.isChecked();
                // Each checked due adds its amount minus what is already partly paid. For example,
                // a 1000 due with 400 paid plus a 250 due gives 850.0, shown as "850.0 INR".
                if (m.isChecked()) total += m.getAmountFloat() - m.getPartialAmountArray();
            }
            // The bottom bar shows the total of the checked dues and pays them together.
            Activity screen = (Activity) context;
            screen.findViewById(R.id.multi_payment_bottom_layout)
                    .setVisibility(FeePaymentDetailsActivity.isCheckBoxChecked ? View.VISIBLE : View.GONE);
            ((TextView) screen.findViewById(R.id.total_payment_amount)).setText(total + " INR");
        });
    }

    /**
     * Scans from the top on every bind, so the payable row moves as soon as the models' paid flags
     * change and the list is rebound.
     */
    private int firstUnpaidPosition() {
        for (int i = 0; i < onlinePayModels.size(); i++) {
            if (!onlinePayModels.get(i).isAlreadyPaidArray()) {
                return i;
            }
        }
        // -1 when every due is paid; no position matches it, so in priority-wise mode nothing is
        // payable.
        return -1;
    }

    @Override
    public int getItemCount() {
        return onlinePayModels.size();
    }
}
