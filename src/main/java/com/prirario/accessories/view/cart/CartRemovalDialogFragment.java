/*
 * Shows a confirmation dialog for removing cart items that the user cannot dismiss by tapping
 * outside or pressing back. Delete is forwarded to a listener the caller sets, and Cancel
 * dismisses the dialog. Each time it resumes, the window is sized as a fraction of the screen.
 */
package com.prirario.accessories.view.cart;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.prirario.accessories.R;
import com.prirario.accessories.util.ResourceUtil;

public class CartRemovalDialogFragment extends DialogFragment {

    /**
     * Null until setActionItemListener is called; a Delete tap with no listener does nothing.
     */
    private ActionItemListener actionItemListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_fragment_cart_removal, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setCancelable(false);

        TextView btnDelete = view.findViewById(R.id.btnDelete);
        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionItemListener != null) {
                    // The dialog is not dismissed here; closing it after a delete is left to the
                    // listener.
                    actionItemListener.onDelete();
                }
            }
        });

        TextView btnCancel = view.findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Size the dialog relative to the screen: 3/7 of both sides on tablets, 6/7 of the width otherwise

        if (ResourceUtil.isTablet()) {

            DisplayMetrics displaymetrics = getResources().getDisplayMetrics();
            int width = displaymetrics.widthPixels;
            int height = displaymetrics.heightPixels;
            // Multiplying before dividing keeps integer precision; a 1400 by 1050 tablet screen
            // gives a 600 by 450 window.
            getDialog().getWindow().setLayout(3 * width / 7, 3 * height / 7);
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } else {
            int width = getResources().getDisplayMetrics().widthPixels;
            // A 1080-pixel-wide phone gets 6480 / 7 = 925 pixels, and the height follows the
            // layout's content.
            getDialog().getWindow().setLayout(6 * width / 7, ViewGroup.LayoutParams.WRAP_CONTENT);
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        }
    }

    public void setActionItemListener(ActionItemListener actionItemListener) {
        this.actionItemListener = actionItemListener;
    }

    public interface ActionItemListener {
        void onDelete();
    }
}
