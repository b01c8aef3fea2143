/*
 * A RecyclerView adapter with one row per model year, where each row expands to list that year's
 * vehicles as selectable sub-items. When a year has more than one vehicle, a "Select All" control
 * is added, which becomes "Remove All" if every vehicle is already downloaded. Phones put
 * everything in one sub-container; tablets put the select-all control in its own container and
 * alternate vehicles between two columns. State kept across rebinds includes the expanded years,
 * the selected vehicle ids (seeded once from `downloadedMap`), and an optional select-all flag
 * that is reapplied on every bind. Row taps, delete requests and remove-all clicks are reported
 * through `ActionListener`.
 */
package com.prirario.accessories.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.prirario.accessories.R;
import com.prirario.accessories.util.ResourceUtil;
import com.prirario.accessories.view.dealerSetting.VehicleSelectionItemSub;
import com.prirario.util.android.CustomRadioButton;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class VehicleListAdapter extends RecyclerView.Adapter<VehicleListAdapter.VehicleItemHolder> {
    public interface ActionListener {
        /**
         * Called after a row tap toggles expansion; `onClick` calls it without a null check, so
         * the listener must be set before rows are tapped.
         */
        void onToggleYear();
        void onDeleteVehicle(List<Long> vehicleIds);
    }
    private Context context;
    private ActionListener actionListener;
    private List<Long> years;
    /**
     * Year to a list of vehicle maps; `createSubItem` reads only the first key and its label from
     * each map.
     */
    private Map<Long, List<Map<Long, String>>> yearMap;
    /**
     * Only key presence is read here: a vehicle id counts as downloaded when it is a key in this
     * map.
     */
    private Map<Long, Long> downloadedMap;
    /**
     * Remembers each year's expanded state, because holders are recycled and `checkIfExpanded`
     * must restore it on rebind.
     */
    private Map<Long, Boolean> yearVisibilityMap = new HashMap<>();
    /**
     * Duplicates are prevented by `contains` checks before every add; the getter hands out this
     * same list.
     */
    private List<Long> selectedVehicleIds = new ArrayList<>();
    /**
     * Null means no bulk action; true or false is forced onto each row as it binds.
     */
    private Boolean isSelectAll = null;
    /**
     * Makes the `downloadedMap` seeding below run on the first bind only, not on every row.
     */
    private boolean initialLoad  = true;

    public VehicleListAdapter(Context context, List<Long> years,
                              Map<Long, List<Map<Long, String>>> yearMap,
                              Map<Long, Long> downloadedMap) {
        this.context = context;
        this.years = years;
        this.yearMap = yearMap;
        this.downloadedMap = downloadedMap;
    }

    @Override
    public VehicleItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.vehicle_select_list_item, parent, false);
        return new VehicleItemHolder(v);
    }

    @Override
    public void onBindViewHolder(final VehicleItemHolder holder, int position) {
        final Long year = years.get(position);

        // The listener is replaced on every bind so that a recycled holder toggles the year it now
        // shows, not the one captured earlier.
        holder.v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleItem(holder, year);
                actionListener.onToggleYear();
            }
        });

        // Sub-items must be rebuilt before `selectAll`, which walks the holder's current children.
        populateData(holder, year);

        // Applied on each bind, so after `setSelectAll(true)` every row that scrolls into view is
        // selected and its ids are added.
        if (isSelectAll != null) {
            selectAll(holder, isSelectAll);
        }

        // Adds every downloaded id, whatever its year, on the first row's bind; later calls to
        // `setDownloadedMap` do not reseed the selection.
        if (initialLoad) {
            initialLoad = false;
            if (downloadedMap != null && !downloadedMap.isEmpty()) {
                Iterator<Map.Entry<Long, Long>> entries = downloadedMap.entrySet().iterator();
                while (entries.hasNext()) {
                    Map.Entry<Long, Long> entry = entries.next();
                    Long vehicleId = entry.getKey();
                    if (vehicleId != null && !selectedVehicleIds.contains(vehicleId)) {
                        selectedVehicleIds.add(vehicleId);
                    }
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return years.size();
    }

    /**
     * The current visibility of `layoutSub` decides the direction of the toggle, and the result is
     * stored per year for later rebinds.
     */
    private void toggleItem(VehicleItemHolder holder, Long year) {
        if (holder.layoutSub.getVisibility() == View.GONE) {
            holder.mainContainer.setBackgroundColor(context.getResources().getColor(R.color.colorDivider));
            holder.layoutSub.setVisibility(View.VISIBLE);
            holder.imageIndicator.setSelected(true);

            yearVisibilityMap.put(year, true);
        } else {
            holder.layoutSub.setVisibility(View.GONE);
            holder.mainContainer.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
            holder.imageIndicator.setSelected(false);

            yearVisibilityMap.put(year, false);
        }
    }

    private void populateData(VehicleItemHolder holder, Long year) {
        holder.tvName.setText(String.valueOf(year).concat(" Models"));

        if (ResourceUtil.isTablet()) {
            loadSubItemsTablet(holder, year);
        } else {
            loadSubItems(holder, year);
        }
    }

    /**
     * A year with no entry, or with false, is shown collapsed, so new rows start closed.
     */
    private void checkIfExpanded(VehicleItemHolder holder, Long year) {
        // check visibility to expand/close item
        if (yearVisibilityMap != null && !yearVisibilityMap.isEmpty() &&
                yearVisibilityMap.get(year) != null && yearVisibilityMap.get(year)) {

            holder.layoutSub.setVisibility(View.VISIBLE);
            holder.mainContainer.setBackgroundColor(context.getResources().getColor(R.color.colorDivider));
            holder.imageIndicator.setSelected(true);
        } else {
            holder.layoutSub.setVisibility(View.GONE);
            holder.mainContainer.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
            holder.imageIndicator.setSelected(false);
        }
    }

    /**
     * Phone layout: the optional select-all control sits at index 0 of `layoutSub`, with one
     * sub-item per vehicle after it.
     */
    private void loadSubItems(final  VehicleItemHolder holder, Long year) {
        checkIfExpanded(holder, year);

        List<Long> vehicleIds;

        // Required because holders are recycled; without it a rebound row would add new items
        // after the old ones.
        holder.layoutSub.removeAllViews();

        if (yearMap != null && !yearMap.isEmpty()) {
            List<Map<Long, String>> vehicleMaps = yearMap.get(year);

            if (vehicleMaps != null && !vehicleMaps.isEmpty()) {
                vehicleIds = new ArrayList<>();
                CustomRadioButton customRadioButton = null;
                boolean isAllItemsSelected = true;

                // A single-vehicle year gets no select-all control, so `customRadioButton` stays
                // null and the later steps that use it are skipped.
                if (vehicleMaps.size() > 1) {
                    customRadioButton = new CustomRadioButton(context, "Select All " + year + " Models", null);
                    holder.layoutSub.addView(customRadioButton, 0);
                }

                if (!vehicleMaps.isEmpty()) {
                    for (Map<Long, String> vehicleMap : vehicleMaps) {
                        VehicleSelectionItemSub item = createSubItem(vehicleMap, year);

                        // Once a non-downloaded vehicle is found, the flag stays false; downloaded
                        // states [true, true, false] end as false.
                        if (isAllItemsSelected) {
                            isAllItemsSelected = item.isDownloaded();
                        }

                        vehicleIds.add(item.getVehicleId());
                        holder.layoutSub.addView(item);
                    }

                    // updating button to REMOVE ALL
                    if (isAllItemsSelected && customRadioButton != null) {
                        // "Select All 2020 Models" becomes "Remove All 2020 Models".
                        String value = customRadioButton.getTextViewName().replace("Select", "Remove");
                        customRadioButton.setTextViewName(value);
                        customRadioButton.setButtonViewBackground(R.drawable.icon_remove);
                        customRadioButton.requestLayout();
                    }
                }

                if (customRadioButton != null) {
                    // Captured at build time, so a click acts on the download state as it was when
                    // the row was last bound, not as it is after later taps.
                    final boolean finalIsAllItemsSelected = isAllItemsSelected;

                    customRadioButton.setActionListener(new CustomRadioButton.ActionListener() {
                        @Override
                        public void onClicked(boolean isSelected) {
                            // When every vehicle is downloaded, the control asks the listener to
                            // delete all of this year's ids instead of selecting them.
                            if (finalIsAllItemsSelected) {
                                actionListener.onDeleteVehicle(vehicleIds);
                                return;
                            } else {
                                selectAll(holder, isSelected);
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Tablet layout: all three containers are cleared for the same recycling reason as on phones
     * before they are refilled.
     */
    private void loadSubItemsTablet(final VehicleItemHolder holder, Long year) {
        checkIfExpanded(holder, year);

        List<Long> vehicleIds;
        holder.layoutSubAll.removeAllViews();
        holder.layoutSub1.removeAllViews();
        holder.layoutSub2.removeAllViews();

        if (yearMap != null && !yearMap.isEmpty()) {
            List<Map<Long, String>> vehicleMaps = yearMap.get(year);

            if (vehicleMaps != null && !vehicleMaps.isEmpty()) {
                vehicleIds = new ArrayList<>();
                CustomRadioButton customRadioButton = null;

                if (vehicleMaps.size() > 1) {
                    customRadioButton = new CustomRadioButton(context, "Select All " + year + " Models", null);
                    holder.layoutSubAll.addView(customRadioButton, 0);
                }

                // Vehicles alternate between the columns; with five vehicles, column 1 gets the
                // 1st, 3rd and 5th and column 2 gets the 2nd and 4th.
                boolean isFirstColumn = true;
                boolean isAllItemsSelected = true;
                for (Map<Long, String> vehicleMap : vehicleMaps) {
                    VehicleSelectionItemSub item = createSubItem(vehicleMap, year);

                    if (isFirstColumn) {
                        holder.layoutSub1.addView(item);
                        isFirstColumn = false;
                    } else {
                        holder.layoutSub2.addView(item);
                        isFirstColumn = true;
                    }

                    vehicleIds.add(item.getVehicleId());

                    if (isAllItemsSelected) {
                        isAllItemsSelected = item.isDownloaded();
                    }
                }

                if (isAllItemsSelected && customRadioButton != null) {
                    String value = customRadioButton.getTextViewName().replace("Select", "Remove");
                    customRadioButton.setTextViewName(value);
                    customRadioButton.setButtonViewBackground(R.drawable.icon_remove);
                    customRadioButton.requestLayout();
                }

                if (customRadioButton != null) {
                    final boolean finalIsAllItemsSelected = isAllItemsSelected;

                    customRadioButton.setActionListener(new CustomRadioButton.ActionListener() {
                        @Override
                        public void onClicked(boolean isSelected) {
                            if (finalIsAllItemsSelected) {
                                if (actionListener != null) {
                                    actionListener.onDeleteVehicle(vehicleIds);
                                }
                                return;
                            } else {
                                selectAll(holder, isSelected);
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Updates `selectedVehicleIds` before each item's visual state, so the list and the checkboxes
     * agree after a bulk change.
     */
    private void selectAll(final VehicleItemHolder holder, boolean isSelected) {

        // for tablet
        if (ResourceUtil.isTablet()) {
            // Only the select-all control is placed in `layoutSubAll`, so checking its first child
            // is enough.
            if (holder.layoutSubAll != null && holder.layoutSubAll.getChildCount() > 0) {
                // only 1 item is present in this layout
                View view = holder.layoutSubAll.getChildAt(0);

                if (view instanceof CustomRadioButton) {
                    ((CustomRadioButton) view).setSelected(isSelected);
                }
            }

            // layout 1
            if (holder.layoutSub1 != null && holder.layoutSub1.getChildCount() > 0) {
                for (int i = 0; i < holder.layoutSub1.getChildCount(); i++) {
                    // The cast relies on `layoutSub1` holding only items built by `createSubItem`.
                    VehicleSelectionItemSub item = (VehicleSelectionItemSub) holder.layoutSub1.getChildAt(i);

                    buildSelectedVehicleIds(item, isSelected);
                    item.select(isSelected);
                }
            }

            // layout 2
            if (holder.layoutSub2 != null && holder.layoutSub2.getChildCount() > 0) {
                for (int i = 0; i < holder.layoutSub2.getChildCount(); i++) {
                    VehicleSelectionItemSub item = (VehicleSelectionItemSub) holder.layoutSub2.getChildAt(i);

                    buildSelectedVehicleIds(item, isSelected);
                    item.select(isSelected);
                }
            }
        } else {
            if (holder.layoutSub != null && holder.layoutSub.getChildCount() > 0) {
                for (int i = 0; i < holder.layoutSub.getChildCount(); i++) {
                    // The phone container mixes the select-all control with sub-items, so each
                    // child's type is checked before it is handled.
                    View view = holder.layoutSub.getChildAt(i);

                    if (view instanceof CustomRadioButton) {
                        ((CustomRadioButton) view).setSelected(isSelected);
                    } else if (view instanceof VehicleSelectionItemSub) {
                        VehicleSelectionItemSub item = (VehicleSelectionItemSub) view;

                        buildSelectedVehicleIds(item, isSelected);
                        item.select(isSelected);
                    }
                }
            }
        }
    }

    private VehicleSelectionItemSub createSubItem(Map<Long, String> vehicleMap, Long year) {
        // Takes the first key of the single-entry map; an empty map would make `toArray()[0]`
        // throw.
        final Long vehicleId = (Long) vehicleMap.keySet().toArray()[0];
        String label = vehicleMap.get(vehicleId) != null ? vehicleMap.get(vehicleId) : null;

        boolean isDownloaded = false;
        if (downloadedMap != null && downloadedMap.size() > 0) {
            // True only when the id is a key of `downloadedMap`; an empty or null map leaves it
            // false.
            isDownloaded = downloadedMap.get(vehicleId) != null;
        }

        final VehicleSelectionItemSub item = new VehicleSelectionItemSub(context, year, vehicleId, label, isDownloaded);
        // A rebuilt row shows the selection kept in selectedVehicleIds, taps included.
        item.select(isDownloaded || selectedVehicleIds.contains(vehicleId));

        // Individual taps go straight into `selectedVehicleIds`, and a per-item delete is sent as
        // a one-element list.
        item.setAction(new VehicleSelectionItemSub.VehicleSelectionItemSubAction() {
            @Override
            public void onSelectAllClicked(boolean isSelected) {
            }

            @Override
            public void onSelectItem(boolean isSelected) {
                buildSelectedVehicleIds(item, isSelected);
            }

            @Override
            public void onDeleteItem(Long vehicleId) {
                if (actionListener != null) {
                    actionListener.onDeleteVehicle(Collections.singletonList(vehicleId));
                }
            }
        });

        return item;
    }

    /**
     * Adds the id only when it is absent and removes it otherwise, so the list holds each id at
     * most once.
     */
    private void buildSelectedVehicleIds(VehicleSelectionItemSub item, Boolean isSelected) {
        if (isSelected) {
            if (!selectedVehicleIds.contains(item.getVehicleId())) {
                selectedVehicleIds.add(item.getVehicleId());
            }
        } else {
            selectedVehicleIds.remove(item.getVehicleId());
        }
    }

    public void setActionListener(ActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public void setSelectAll(Boolean selectAll) {
        isSelectAll = selectAll;
    }

    /**
     * Returns the live list, so later taps and bulk changes are visible through the returned
     * reference.
     */
    public List<Long> getSelectedVehicleIds() {
        return selectedVehicleIds;
    }

    /**
     * These setters only swap references; the adapter does not notify itself, so the caller must
     * trigger a rebind.
     */
    public void setYears(List<Long> years) {
        this.years = years;
    }

    public void setYearMap(Map<Long, List<Map<Long, String>>> yearMap) {
        this.yearMap = yearMap;
    }

    public void setDownloadedMap(Map<Long, Long> downloadedMap) {
        this.downloadedMap = downloadedMap;
    }

    /**
     * The phone layout uses `layoutSub`, and the tablet layout uses `layoutSubAll`, `layoutSub1`
     * and `layoutSub2`. A container missing from the inflated layout comes back null from
     * `findViewById`, which is why `selectAll` null-checks them.
     */
    class VehicleItemHolder extends RecyclerView.ViewHolder {
        private View v;
        private TextView tvName;
        private LinearLayout layoutSub;
        private LinearLayout layoutSubAll; // for select all in tablet mode
        private LinearLayout layoutSub1;
        private LinearLayout layoutSub2;
        private ImageView imageIndicator;
        private ConstraintLayout mainContainer;

        VehicleItemHolder(View v) {
            super(v);
            this.v = v;
            mainContainer = v.findViewById(R.id.mainContainer);
            tvName = v.findViewById(R.id.textViewName);
            imageIndicator = v.findViewById(R.id.imageIndicator);
            layoutSub = v.findViewById(R.id.layoutSubContainer);
            layoutSubAll = v.findViewById(R.id.layoutSubContainerAll);
            layoutSub1 = v.findViewById(R.id.layoutSubContainer1);
            layoutSub2 = v.findViewById(R.id.layoutSubContainer2);
        }
    }
}
