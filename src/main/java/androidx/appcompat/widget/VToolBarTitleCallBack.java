package androidx.appcompat.widget;

import android.content.res.ColorStateList;

import com.torviria.widget.vcoordinatorbase.collapsing.VCollapseAppbarLayoutCallback;

/**
 * 对内提供与本类中title相关的组件相关控制抽象能力 <br>
 * 对外为VToolbar的子View提供获取与title相关的渲染进度的回调接口
 */
public interface VToolBarTitleCallBack extends VCollapseAppbarLayoutCallback {
  
  /**
   * 对内提供更新标题颜色的能力 <br>
   */
  default void callbackUpdateTitleColor(ColorStateList textColor) {}
  
  /**
   * 对内提供更新居中标题颜色的能力 <br>
   */
  default void callbackUpdateCenterTitleColor(ColorStateList textColor) {}
  
  /**
   * 对内提供设置编辑模式的能力 <br>
   */
  default void callSetEditMode(boolean editMode) {}
  
  /**
   * 大字标题栏的能够根据属性 titleTextViewVisibility 改变透明度 <br>
   */
  default void callbackUpdateTitleTextViewVisibility(float titleTextViewVisibility) {}
  
  /**
   * 对内提供更新主标题的能力 <br>
   */
  default void callbackUpdateTitle(CharSequence title) {}
  
  /**
   * 对内提供更新居中主标题能力 <br>
   */
  default void callbackUpdateCenterTitle(CharSequence centerTitle) {
  }
  
  /**
   * 对内提供更新副标题的能力 <br>
   */
  default void callbackUpdateSubTitle(CharSequence subTitle) {}
  
  /** 对内提供设置标题透明度 <br> */
  default void callbackUpdateTitleTextViewAplha(float aplha) {}
  
  /** 对内提供设置居中标题透明度 <br> */
  default void callbackUpdateCenterTitleViewAplha(float aplha) {}
  
  /**
   * vToolbar高度改变后，能够通知内部组件更新相关渲染数据<br>
   */
  default void callbackVToolbarHeightChange(int oldHeight, int newHeight) {}
}
