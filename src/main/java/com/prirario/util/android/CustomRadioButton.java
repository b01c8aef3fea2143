/*
 * A compound view, a LinearLayout holding an inflated label and button, that acts as a toggle. A
 * tap anywhere on the layout flips a private selected flag, copies it to the inner button and
 * reports the new state to an optional listener. setSelected sets the same flag and button from
 * code without calling the listener. A second tap deselects it, and no grouping with other
 * instances is shown.
 */
package com.prirario.util.android;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirario.accessories.R;

import javax.annotation.Nullable;

/**
 *
 * Custom RadioButton
 */
public class CustomRadioButton extends LinearLayout {

    private TextView textViewName;
    private Button buttonView;
    private ActionListener actionListener;
    /**
     * Tracks the toggle state separately from the View's own selected state. The override below
     * never calls super, so only this field and the inner button change.
     */
    private boolean isSelected =false;

    public CustomRadioButton(Context context, String name, ActionListener actionListener) {
        this(context, name, actionListener,null);
    }


    public CustomRadioButton(final Context context, String name, ActionListener actionListener, @Nullable AttributeSet attrs) {
        this(context, name, actionListener ,attrs, 0);
    }

    /**
     * Inflating with this as the root attaches the layout's children to this view, which
     * findViewById needs just after. A null or blank name shows an empty label.
     */
    public CustomRadioButton(final Context context, String name, ActionListener actionListener, @Nullable AttributeSet attrs,  int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.custom_radio_button, this);
        textViewName = (TextView) findViewById(R.id.textViewName);
        buttonView =(Button)findViewById(R.id.buttonView);
        this.actionListener=actionListener;
        textViewName.setText(name==null||name.trim().isEmpty()?"":name);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                isSelected =!isSelected;
                buttonView.setSelected(isSelected);
                // The listener field is read at click time, so a listener set later through
                // setActionListener still receives clicks; a null listener is skipped.
                if(CustomRadioButton.this.actionListener!=null){
                    CustomRadioButton.this.actionListener.onClicked(isSelected);
                }
            }
        });

    }

    /**
     * Updates the field and inner button only. It does not notify the listener and does not call
     * super.
     */
    @Override
    public void setSelected(boolean selected) {
       isSelected =selected;
        buttonView.setSelected(selected);
    }

    public void setButtonViewBackground(int resId) {
        buttonView.setBackgroundResource(resId);
    }

    /**
     * Returns null only when the label view or its text is missing; an empty label gives "".
     */
    public String getTextViewName() {
        return textViewName!=null&&textViewName.getText()!=null?textViewName.getText().toString():null;
    }

    public void setTextViewName(String name) {
        textViewName.setText(name);
    }


    public void setActionListener(ActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public interface ActionListener{
        void onClicked(boolean isSelected);
    }
}
