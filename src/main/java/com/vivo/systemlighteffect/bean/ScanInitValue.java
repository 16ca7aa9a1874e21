/*
 * Mutable holder of three public floats with no logic.
 */
package com.vivo.systemlighteffect.bean;

public class ScanInitValue {
    public float x;
    public float w;
    public float h;
}
