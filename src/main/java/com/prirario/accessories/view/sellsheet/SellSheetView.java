/*
 * Callbacks the sell-sheet presenter uses to fill the spinners, report messages and results, and
 * toggle the wait dialog.
 */
package com.prirario.accessories.view.sellsheet;

import com.prirario.model.Vehicle;

import java.util.List;

public interface SellSheetView {
    void loadVehicles(List<Vehicle> vehicleList);
    void showMessage(String message);
    void sendSuccess();
    void sendError();
    void showWaitDialog(boolean show);
}
