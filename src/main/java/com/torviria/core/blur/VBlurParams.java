/*
 * Collects blur and material settings in one mutable object built by chained setters. Each setter
 * stores its argument and returns this. Values are neither checked nor copied: the CornerRadius,
 * the RectF region and the gradient parameters are kept by reference and read back by the matching
 * getters. Several numeric fields start at -1, the mask, opacity and fusion fields start at zero,
 * and the object fields start at null. The content type, blur alpha, blur type and material type
 * setters also log under the tag VBlurUtils when VLogUtils.sIsDebugOn is set.
 */
package com.torviria.core.blur;

import android.graphics.RectF;

import androidx.annotation.ColorInt;

import com.torviria.core.utils.VLogUtils;

/**
 * @description 特效参数
 */
public class VBlurParams {
    private static final String TAG = "VBlurParams";
    /**
     * blurRadius, saturation and markerColor start at -1. A getter returning -1 therefore means
     * either that the setter never ran or that -1 was set.
     */
    private float blurRadius = -1;
    private float saturation = -1;
    private int markerColor = -1;
    /**
     * The three mask layers each have an opacity, a color and a fusion value, and there is also a
     * final opacity and fusion; all of these read 0 until set.
     */
    private float maskOpacity1;
    private int maskColor1;
    private int maskFusion1;
    private int maskFusion2;
    private int maskFusion3;
    private float finalOpacity;
    private int finalFusion;
    private float maskOpacity2;
    private int maskColor2;
    private float maskOpacity3;
    private int maskColor3;
    /**
     * Held by reference, so a caller that later changes the public CornerRadius fields also
     * changes what getCornerRadius returns.
     */
    private CornerRadius cornerRadius;
    /**
     * The caller's RectF instance, null until setBlurRegion runs; later edits to that RectF show
     * through getBlurRegion.
     */
    private RectF blurRegion;
    private float blurRegionRadius;
    /**
     * groupId through blurAlpha also start at -1 and keep it until their setters run.
     */
    private int groupId = -1;
    private float darkenPercent = -1;
    private int materialType = -1;
    private int blurType = -1;
    private int contentType = -1;
    private float blurAlpha = -1;
    /**
     * Becomes true on the first setWindowBlurAutoClipToOutline call and is never reset. This lets
     * isSetClipOutline tell an explicit false in clipOutline apart from a value that was never
     * set.
     */
    private boolean hasSetClipOutline = false;
    private boolean clipOutline;
    /**
     * forceUpdateBg and forceUpdateBgId are set independently; setting one leaves the other as it
     * was.
     */
    private boolean forceUpdateBg;
    private int forceUpdateBgId = -1;
    /**
     * materialFps, clearType and needG2Style likewise start at -1; needG2Style holds an int.
     */
    private int materialFps = -1;
    private int clearType = -1;
    private boolean needClearGray = false;
    private boolean needCustomMaterial = false;
    private int needG2Style = -1;

    /**
     * The flag and the gradient parameters are separate. setMaterialGradientParams does not turn
     * the flag on, and the parameters stay null until set.
     */
    private boolean mUseMaterialGradient = false;
    private VBlurMaterialGradientParam mMaterialGradientParams;

    public VBlurParams() {
    }

    public VBlurParams setBlurRadius(float blurRadius){
        this.blurRadius = blurRadius;
        return this;
    }

    public float getBlurRadius(){
        return this.blurRadius;
    }

    public VBlurParams setSaturation(float saturation){
        this.saturation = saturation;
        return this;
    }

    public float getSaturation(){
        return this.saturation;
    }

    public VBlurParams setMaskColor1(@ColorInt int maskColor1){
        this.maskColor1 = maskColor1;
        return this;
    }

    public int getMaskColor1(){
        return this.maskColor1;
    }

    public VBlurParams setBlurMarkerColor(@ColorInt int markerColor){
        this.markerColor = markerColor;
        return this;
    }

    public int getBlurMarkerColor(){
        return this.markerColor;
    }

    public VBlurParams setMaskOpacity1(float maskOpacity1){
        this.maskOpacity1 = maskOpacity1;
        return this;
    }

    public float getMaskOpacity1(){
        return this.maskOpacity1;
    }

    public VBlurParams setMaskFusion1(int maskFusion1){
        this.maskFusion1 = maskFusion1;
        return this;
    }

    public int getMaskFusion1(){
        return this.maskFusion1;
    }

    public VBlurParams setMaskColor2(@ColorInt int maskColor2){
        this.maskColor2 = maskColor2;
        return this;
    }

    public int getMaskColor2(){
        return this.maskColor2;
    }

    public VBlurParams setMaskOpacity2(float maskOpacity2){
        this.maskOpacity2 = maskOpacity2;
        return this;
    }

    public float getMaskOpacity2(){
        return this.maskOpacity2;
    }

    public VBlurParams setMaskFusion2(int maskFusion2){
        this.maskFusion2 = maskFusion2;
        return this;
    }

    public int getMaskFusion2(){
        return this.maskFusion2;
    }

    public VBlurParams setMaskColor3(@ColorInt int maskColor3){
        this.maskColor3 = maskColor3;
        return this;
    }

    public int getMaskColor3(){
        return this.maskColor3;
    }

    public VBlurParams setMaskOpacity3(float maskOpacity3){
        this.maskOpacity3 = maskOpacity3;
        return this;
    }

    public float getMaskOpacity3(){
        return this.maskOpacity3;
    }

    public VBlurParams setMaskFusion3(int maskFusion3){
        this.maskFusion3 = maskFusion3;
        return this;
    }

    public int getMaskFusion3(){
        return this.maskFusion3;
    }

    public VBlurParams setFinalOpacity(float finalOpacity){
        this.finalOpacity = finalOpacity;
        return this;
    }

    public float getFinalOpacity(){
        return this.finalOpacity;
    }

    public VBlurParams setFinalFusion(int finalFusion){
        this.finalFusion = finalFusion;
        return this;
    }

    public int getFinalFusion(){
        return this.finalFusion;
    }

    public VBlurParams setCornerRadius(CornerRadius cornerRadius){
        this.cornerRadius = cornerRadius;
        return this;
    }

    public CornerRadius getCornerRadius(){
        return this.cornerRadius;
    }

    public VBlurParams setBlurRegion(RectF rectF){
        this.blurRegion = rectF;
        return this;
    }

    public RectF getBlurRegion(){
        return this.blurRegion;
    }

    public VBlurParams setBlurRegionRadius(float radius){
        this.blurRegionRadius = radius;
        return this;
    }

    public float getBlurRegionRadius(){
        return this.blurRegionRadius;
    }

    public VBlurParams setGroupId(int groupId){
        this.groupId = groupId;
        return this;
    }

    public int getGroupId(){
        return this.groupId;
    }

    public VBlurParams setDarkenPercent(float percent){
        this.darkenPercent = percent;
        return this;
    }

    public float getDarkenPercent(){
        return this.darkenPercent;
    }

    /**
     * VBlurUtils提供的类型范围内
     * @param contentType
     * @return
     */
    public VBlurParams setContentType(int contentType){
        // Logs at error level, while the other logging setters use debug level. The value is
        // stored whether or not it lies in any range.
        this.contentType = contentType;
        if (VLogUtils.sIsDebugOn) {
            VLogUtils.e("VBlurUtils", "setContentType：" + contentType);
        }
        return this;
    }

    public int getContentType(){
        return this.contentType;
    }

    /**
     * The alpha is logged and stored as given, with no clamping.
     */
    public VBlurParams setBlurAlpha(float blurAlpha) {
        this.blurAlpha = blurAlpha;
        if (VLogUtils.sIsDebugOn) {
            VLogUtils.d("VBlurUtils", "setBlurAlpha:"+blurAlpha);
        }
        return this;
    }

    public float getBlurAlpha(){
        return this.blurAlpha;
    }

    public int getMaterialType() {
        return materialType;
    }

    public VBlurParams setBlurType(int blurType){
        this.blurType = blurType;
        // Only the fact of the call is logged, not the value.
        if (VLogUtils.sIsDebugOn) {
            VLogUtils.d("VBlurUtils", "setBlurType");
        }
        return this;
    }

    public int getBlurType(){
        return this.blurType;
    }

    public VBlurParams setMaterialType(int materialType){
        this.materialType = materialType;
        if (VLogUtils.sIsDebugOn) {
            VLogUtils.d("VBlurUtils", "setMaterialType");
        }
        return this;
    }

    public boolean isForceUpdateBg() {
        return forceUpdateBg;
    }

    public VBlurParams setForceUpdateBg(boolean forceUpdateBg) {
        this.forceUpdateBg = forceUpdateBg;
        return this;
    }

    public int getForceUpdateBgId() {
        return forceUpdateBgId;
    }

    public VBlurParams setForceUpdateBgId(int forceUpdateBgId) {
        this.forceUpdateBgId = forceUpdateBgId;
        return this;
    }

    /**
     * Marks the clip setting as explicitly set, even when clipOutline is false.
     */
    public VBlurParams setWindowBlurAutoClipToOutline(boolean clipOutline){
        this.hasSetClipOutline = true;
        this.clipOutline = clipOutline;
        return this;
    }

    public boolean isSetClipOutline() {
        return this.hasSetClipOutline;
    }

    public boolean isClipOutline(){
        return this.clipOutline;
    }

    public int getMaterialFps() {
        return materialFps;
    }

    public VBlurParams setMaterialFps(int materialFps) {
        this.materialFps = materialFps;
        return this;
    }

    public int getClearType() {
        return this.clearType;
    }

    public VBlurParams setClearType(int clearType) {
        this.clearType = clearType;
        return this;
    }

    public boolean isNeedClearGray() {
        return this.needClearGray;
    }

    public VBlurParams setNeedClearGray(boolean clearGray) {
        this.needClearGray = clearGray;
        return this;
    }

    public boolean isNeedCustomMaterial() {
        return this.needCustomMaterial;
    }

    public VBlurParams setNeedCustomMaterial(boolean needCustomMaterial) {
        this.needCustomMaterial = needCustomMaterial;
        return this;
    }

    /**
     * Returns the stored int, which is -1 until setNeedG2Style runs.
     */
    public int isNeedG2Style() {
        return this.needG2Style;
    }

    public VBlurParams setNeedG2Style(int needG2Style) {
        this.needG2Style = needG2Style;
        return this;
    }

    public boolean isUseMaterialGradient() {
        return this.mUseMaterialGradient;
    }

    public VBlurParams setUseMaterialGradient(boolean useGradient) {
        this.mUseMaterialGradient = useGradient;
        return this;
    }

    /**
     * 设置材质渐变参数
     */
    public VBlurParams setMaterialGradientParams(VBlurMaterialGradientParam params) {
        // Keeps the caller's instance, so later changes made through its setters appear here.
        this.mMaterialGradientParams = params;
        return this;
    }

    public VBlurMaterialGradientParam getMaterialGradientParams() {
        return this.mMaterialGradientParams;
    }
}
