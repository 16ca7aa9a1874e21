package com.vivo.launchercopilot.dataprocess.datastructure;

/**
 * Passive refresh notice pushed by the assistant; type is the priority (P0, P1, ...) that
 * RefreshController throttles by.
 */
public class PassiveRefreshInfo {
    private int type;

    public int getType() {
        return type;
    }

    /**
     * Stored as given, with no range check; it stays 0 until set.
     */
    public void setType(int type) {
        this.type = type;
    }
}
