// Stand-in for the fancy alert dialog library (not served by any registry here): the callback of
// a dialog button. See README, "stubs/".
package com.shashank.sony.fancydialoglib;

public interface FancyAlertDialogListener {
    void OnClick();
}
