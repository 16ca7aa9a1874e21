package com.vivo.assistant.vcorewdsdk.entity;

/**
 * A switch change pushed to the listener: type, label (which switch) and status 1 on, 0 off.
 */
public class VCoreSwitch {
    private int type;
    private String label;
    /**
     * Only 1 (on) and 0 (off) are described; the setter stores any int without checking it.
     */
    private int status;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
