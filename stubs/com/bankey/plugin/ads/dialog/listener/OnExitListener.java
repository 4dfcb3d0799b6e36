// Stand-in for the Bankey ad SDK's exit dialog listener.
package com.bankey.plugin.ads.dialog.listener;

public interface OnExitListener {
    void onExitEvent();
}
