/*
 * A Serializable set of scanner display options: a layout resource id for a custom overlay and
 * three boolean flags, each with a getter and setter. It travels to AccubinActivity as an Intent
 * extra, and onCreate there reads the overlay id.
 */
package com.farazpardazan.accubin;

import java.io.Serializable;

public class AccubinConfiguration implements Serializable {
    /**
     * Layout resource id. The default of 0 means AccubinActivity inflates no overlay.
     */
    private int customOverlay;
    private boolean displayDefaultMask;
    private boolean hideLogo;
    private boolean displayHint;

    public int getCustomOverlay() {
        return this.customOverlay;
    }

    public void setCustomOverlay(int customOverlay) {
        this.customOverlay = customOverlay;
    }

    public boolean isDisplayDefaultMask() {
        return this.displayDefaultMask;
    }

    public void setDisplayDefaultMask(boolean displayDefaultMask) {
        this.displayDefaultMask = displayDefaultMask;
    }

    public boolean isHideLogo() {
        return this.hideLogo;
    }

    public void setHideLogo(boolean hideLogo) {
        this.hideLogo = hideLogo;
    }

    public boolean isDisplayHint() {
        return this.displayHint;
    }

    public void setDisplayHint(boolean displayHint) {
        this.displayHint = displayHint;
    }
}
