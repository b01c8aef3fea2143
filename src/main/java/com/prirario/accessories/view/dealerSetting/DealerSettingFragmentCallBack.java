/*
 * Single-method callback for reporting a sell sheet click from the dealer settings screen.
 */
package com.prirario.accessories.view.dealerSetting;

public interface DealerSettingFragmentCallBack {
    public void dealerSettingClickSellSheet();
}
