/*
 * Inflates a panel holding a back button and a container of dealer rows, and reports taps on them
 * to the handler set with setEventHandler. Each setDealerList call clears the container and builds
 * one two-line row per dealer, with the name above the address, and shows the empty text when the
 * list is null or empty.
 */
package com.prirario.accessories.view.setting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirario.accessories.R;
import com.prirario.model.Dealer;

import java.util.List;

/**
 * Lists the dealers found near a ZIP code; a tap on a row picks that dealer.
 */
public class DealerListPanel extends LinearLayout {

    /**
     * Read when a tap happens, not when a row is built, so a later setEventHandler call also
     * applies to existing rows.
     */
    private DealerListPanelEventHandler eventHandler;
    private LinearLayout listContainer;

    public DealerListPanel(Context context) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.dealer_list_panel, this);
        listContainer = view.findViewById(R.id.linearLayoutDealerList);
        view.findViewById(R.id.buttonBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                eventHandler.onBackClick();
            }
        });
    }

    public void setEventHandler(DealerListPanelEventHandler eventHandler) {
        this.eventHandler = eventHandler;
    }

    /**
     * Replaces the rows shown; a null or empty list shows the "no dealer found" text.
     */
    public void setDealerList(List<Dealer> list) {
        listContainer.removeAllViews();
        // Visibility is set before the null return, so a null list still shows the empty text; an
        // empty list shows it and builds no rows.
        findViewById(R.id.textViewNoDealer).setVisibility(list == null || list.isEmpty() ? VISIBLE : GONE);
        if (list == null) return;
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (final Dealer dealer : list) {
            // Passing the container with attachToRoot false gives the row LinearLayout params,
            // while addView below does the attaching.
            View row = inflater.inflate(android.R.layout.simple_list_item_2, listContainer, false);
            ((TextView) row.findViewById(android.R.id.text1)).setText(dealer.getDisplayName());
            ((TextView) row.findViewById(android.R.id.text2)).setText(dealer.getDisplayAddress());
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each row captures its own final dealer, so it reports that dealer and not
                    // the last one in the loop.
                    eventHandler.onSelectDealer(dealer);
                }
            });
            listContainer.addView(row);
        }
    }

    public interface DealerListPanelEventHandler {
        void onBackClick();
        void onSelectDealer(Dealer dealer);
    }
}
