/*
 * Renders one vehicle row: a name and an image taken from a packed description, plus a check
 * button whose selected state is the row's selection. A tap on the row goes to a
 * VehicleSelectionItemSubAction: downloaded rows ask for deletion, and other rows toggle the
 * button and report either a select-all change or a single selection. setAction must be called
 * before the row can be tapped, because the click handler uses the action without a null check.
 */
package com.prirario.accessories.view.dealerSetting;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.prirario.accessories.R;
import com.prirario.util.android.InputUtil;

public class VehicleSelectionItemSub extends LinearLayout {


    private View view;
    private Context context;
    private TextView tvName;
    private Button btnCheck;
    private ImageView imageView;
    private Long vehicleId;
    private Long year;
    private String description;
    private VehicleSelectionItemSubAction action;
    /**
     * Fixed at construction; it decides both the remove icon and whether a tap deletes or selects.
     */
    private boolean downloaded;

    public VehicleSelectionItemSub(Context context, Long year, Long vehicleId, String description, boolean downloaded) {
        super(context);
        this.year = year;
        this.vehicleId = vehicleId;
        this.description = description;
        this.downloaded = downloaded;
        initView(context);
    }

    public VehicleSelectionItemSub(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public VehicleSelectionItemSub(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.vehicle_select_list_item_sub, this);
        btnCheck = (Button) view.findViewById(R.id.buttonSelect);
        tvName = (TextView) view.findViewById(R.id.textViewName);
        imageView = (ImageView) view.findViewById(R.id.imageViewVehicle);
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (downloaded) {
                    action.onDeleteItem(vehicleId);
                } else {
                    toggleSelection();
                    // A row whose vehicleId and year are both -1 acts as the select-all entry; the
                    // reported state is the one after the toggle, so tapping an unselected row
                    // reports true.
                    if (vehicleId == -1 && year == -1) {
                        action.onSelectAllClicked(btnCheck.isSelected());
                    }else {
                        action.onSelectItem(btnCheck.isSelected());
                    }
                }
            }
        });
        refresh();
    }

    private void refresh() {
        String name = "";
        String imagePath = "";
        if (null != description) {
            // The description packs name and image path as "name||path", and split takes a regex,
            // so the pipes are escaped. "Sedan||cars/sedan.png" gives name "Sedan" and path
            // "cars/sedan.png"; a description without "||" gives only a name and an empty path.
            String[] tokens = description.split("\\|\\|");
            name = tokens.length >= 1 ? tokens[0] : "";
            if (tokens.length >= 2) {
                imagePath = tokens[1];
            }
        }
        InputUtil.setValue(tvName, name);
        if (downloaded) {
            btnCheck.setBackgroundResource(R.drawable.icon_remove);
        }
        // Downloaded rows start selected and show the remove icon; other rows start unselected.
        btnCheck.setSelected(downloaded);
        imagePath = null == imagePath || imagePath.isEmpty() ? "" : imagePath;
        // The URL is the resources_url string with the path appended, or the base string alone
        // when there is no path; Glide loads it asynchronously and scales it with fitCenter.
        String url = context.getString(R.string.resources_url) + imagePath;
        Glide.with(context).load(url).fitCenter().into(imageView);
    }

    private void toggleSelection() {
        btnCheck.setSelected(!btnCheck.isSelected());
    }

    /**
     * Sets the check state directly without calling the action, unlike a tap on the row.
     */
    public void select(boolean selected) {
        btnCheck.setSelected(selected);
    }

    public Long getVehicleId() {
        return vehicleId;
    }

    public void setAction(VehicleSelectionItemSubAction action) {
        this.action = action;
    }

    public boolean isDownloaded() {
        return downloaded;
    }

    public interface VehicleSelectionItemSubAction {
        void onSelectAllClicked(boolean selected);

        void onSelectItem(boolean selected);
        void onDeleteItem(Long vehicleId);
    }
}
