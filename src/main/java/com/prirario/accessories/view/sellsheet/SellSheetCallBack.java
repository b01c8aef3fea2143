/*
 * Lets the host of the sell-sheet screen decide what pressing back does.
 */
package com.prirario.accessories.view.sellsheet;

public interface SellSheetCallBack {
    void sellSheetBack();
}
