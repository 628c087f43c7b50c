// Stand-in for the fancy alert dialog library (not served by any registry here): how the dialog
// appears; POP scales it in. See README, "stubs/".
package com.shashank.sony.fancydialoglib;

public enum Animation {
    POP
}
