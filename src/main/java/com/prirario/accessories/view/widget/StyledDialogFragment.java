/*
 * Shows a two-button confirmation dialog whose title, message, button labels and callback are set
 * through setters before it is shown. The critical flag picks one of two layouts when the view is
 * created. onResume binds the texts and click handlers and sizes the window each time the dialog
 * comes back to the foreground. Texts and the flag go into the saved state and are read back in
 * onCreate, so a recreated dialog shows the same content.
 */
package com.prirario.accessories.view.widget;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.prirario.accessories.R;
import com.prirario.accessories.util.ResourceUtil;

/**
 * Fragment with Styled Dialog
 * show dialog with buttons
 * <p>
 * leftAction -- handle function onClick of left button
 * rightAction -- handle function onClick of right button
 */

public class StyledDialogFragment extends DialogFragment {

    private String title;
    private String message;
    private String rightButtonTitle;
    private String leftButtonTitle;
    private TextView tvTitle;
    private TextView tvMessage;
    private TextView btnRight;
    private TextView btnLeft;
    /**
     * Receives the button clicks; when null, a click only dismisses the dialog.
     */
    private DialogAction action;
    private boolean critical;

    public interface DialogAction {
        void rightAction();
        void leftAction();
    }

    /**
     * For the system, which recreates the fragment with this constructor; onCreate then restores
     * the texts and critical. The action is not kept, so the buttons of a recreated dialog only
     * dismiss it.
     */
    public StyledDialogFragment() {
    }

    public StyledDialogFragment(boolean critical) {
        this.critical = critical;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restored values replace whatever the constructor or setters set; on a fresh creation the
        // setter values are used as they are.
        if (savedInstanceState != null) {
            title = savedInstanceState.getString("title");
            message = savedInstanceState.getString("message");
            rightButtonTitle = savedInstanceState.getString("rightButtonTitle");
            leftButtonTitle = savedInstanceState.getString("leftButtonTitle");
            critical = savedInstanceState.getBoolean("critical");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("title", title);
        outState.putString("message", message);
        outState.putString("rightButtonTitle", rightButtonTitle);
        outState.putString("leftButtonTitle", leftButtonTitle);
        outState.putBoolean("critical", critical);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Because critical is read only here, setCritical has an effect only before the view is
        // created.
        if (critical) {
            return inflater.inflate(R.layout.fragment_styled_dialog_critical, container, false);
        } else {
            return inflater.inflate(R.layout.fragment_styled_dialog, container, false);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tvTitle = view.findViewById(R.id.tvDialogTitle);
        tvMessage = view.findViewById(R.id.tvMessage);
        btnRight = view.findViewById(R.id.btnDialogRight);
        btnLeft = view.findViewById(R.id.btnDialogLeft);
        // The views looked up here are used by onResume, which runs after onViewCreated.
        btnLeft.setClickable(true);
        btnRight.setClickable(true);
    }

    @Override
    public void onResume() {

        super.onResume();
        // Texts and listeners are applied again on every resume, so values set while the dialog is
        // paused show up when it returns.
        tvMessage.setText(message);
        tvTitle.setText(title);
        // A null label hides that button, so a dialog with only rightButtonTitle set shows a
        // single button.
        if (leftButtonTitle != null) {
            btnLeft.setText(leftButtonTitle);
            btnLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is dismissed before the action runs, so the action can show
                    // another dialog or navigate without this one still on screen.
                    dismiss();
                    if (action != null)
                        action.leftAction();
                }
            });
        } else {
            //hide button
            btnLeft.setVisibility(View.GONE);
        }

        if (rightButtonTitle != null) {
            btnRight.setText(rightButtonTitle);
            btnRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (action != null)
                        action.rightAction();
                }
            });
        } else {
            btnRight.setVisibility(View.GONE);
        }

        if (ResourceUtil.isTablet()) {
            //Resize Dialog Window
            int width = getResources().getDisplayMetrics().widthPixels;
            getDialog().getWindow().setLayout(width * 2 / 7, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The window background is transparent, so only the layout's own background is drawn.
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } else {
            int width = getResources().getDisplayMetrics().widthPixels;
            getDialog().getWindow().setLayout(width * 6 / 7, ViewGroup.LayoutParams.WRAP_CONTENT);
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    /**
     * The setters only store values, which onResume applies the next time it runs.
     */
    public void setTitle(String title) {
        this.title = title;
    }


    public void setMessage(String message) {
        this.message = message;
    }

    public void setRightButtonTitle(String rightButtonTitle) {
        this.rightButtonTitle = rightButtonTitle;
    }

    public void setLeftButtonTitle(String leftButtonTitle) {
        this.leftButtonTitle = leftButtonTitle;
    }

    public void setAction(DialogAction action) {
        this.action = action;
    }

    public void setCritical(boolean critical) {
        this.critical = critical;
    }

}
