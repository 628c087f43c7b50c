// Stand-in for the fancy alert dialog library (not served by any registry here): whether the
// dialog shows its icon. See README, "stubs/".
package com.shashank.sony.fancydialoglib;

public enum Icon {
    Visible
}
