/*
 * Passes title, colour, alpha, background, blur and height updates on to a set of registered
 * callbacks. It is itself a VToolBarTitleCallBack, so the toolbar can call a single object.
 * Callbacks join through addTitleCallBack or the single replaceable slot of setTitleCallBack, and
 * leave through removeTitleCallBack. Both routes share one HashSet, so each callback is held once
 * and the order in which they are called is not fixed.
 */
package androidx.appcompat.widget;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.View;

import java.util.HashSet;
import java.util.Set;

/** 统一管理本工程title相关的UI更新回调 <br>*/
public class VToolbarTitleCallbackMananger implements VToolBarTitleCallBack {
  /**
   * Because this is a HashSet, a callback added twice is held once and no calling order is
   * guaranteed.
   */
  private Set<VToolBarTitleCallBack> mTitleCallBacks = new HashSet<>();
  /**
   * Remembers only the callback installed through setTitleCallBack, so the next call can take it
   * out of the set again.
   */
  private VToolBarTitleCallBack mCallback;//兼容使用者继续setTitleCallBack处理

  /**
   * This and the other void methods below pass the same arguments to every registered callback;
   * with an empty set they do nothing.
   */
  @Override
  public void callSetEditMode(boolean playAnimation) {
    for (VToolBarTitleCallBack titleCallBack : mTitleCallBacks) {
      titleCallBack.callSetEditMode(playAnimation);
    }
  }

  @Override
  public void callbackUpdateTitle(CharSequence title) {
    for (VToolBarTitleCallBack titleCallBack : mTitleCallBacks) {
      titleCallBack.callbackUpdateTitle(title);
    }
  }
  @Override
  public void callbackUpdateSubTitle(CharSequence subTitle) {
    for (VToolBarTitleCallBack titleCallBack : mTitleCallBacks) {
      titleCallBack.callbackUpdateSubTitle(subTitle);
    }
  }
  @Override
  public void callbackUpdateCenterTitle(CharSequence subTitle) {
    for (VToolBarTitleCallBack titleCallBack : mTitleCallBacks) {
      titleCallBack.callbackUpdateCenterTitle(subTitle);
    }
  }
  @Override
  public void callbackUpdateTitleColor(ColorStateList textColor) {
    for (VToolBarTitleCallBack titleCallBack : mTitleCallBacks) {
      titleCallBack.callbackUpdateTitleColor(textColor);
    }
  }

  @Override
  public void callbackUpdateCenterTitleColor(ColorStateList textColor) {
    for (VToolBarTitleCallBack titleCallBack : mTitleCallBacks) {
      titleCallBack.callbackUpdateCenterTitleColor(textColor);
    }
  }

  @Override
  public void callbackUpdateTitleTextViewAplha(float aplha) {
    for (VToolBarTitleCallBack titleCallBack : mTitleCallBacks) {
      titleCallBack.callbackUpdateTitleTextViewAplha(aplha);
    }
  }

  @Override
  public void callbackUpdateTitleTextViewVisibility(float alpha) {
    for (VToolBarTitleCallBack titleCallBack : mTitleCallBacks) {
      titleCallBack.callbackUpdateTitleTextViewVisibility(alpha);
    }
  }

  @Override
  public void callbackUpdateCenterTitleViewAplha(float aplha) {
    for (VToolBarTitleCallBack titleCallBack : mTitleCallBacks) {
      titleCallBack.callbackUpdateCenterTitleViewAplha(aplha);
    }
  }

  @Override
  public boolean callbackUpdateVToolbarBackground(Drawable background) {
    // The loop still visits every callback, but once one returns true the rest are not called.
    // Since set order is not fixed, which callback handles the background is not fixed either.
    // Returns false when the set is empty or no callback claims the background.
    boolean isRet = false;
    // 一旦有回调处理了背景，后续回调不再调用
    for (VToolBarTitleCallBack titleCallBack : mTitleCallBacks) {
      if(!isRet) {
        isRet = titleCallBack.callbackUpdateVToolbarBackground(background);
      }
    }
    return isRet;
  }

  @Override
  public void callbackUpdateVToolbarBackgroundAlpha(float alpha) {
    for (VToolBarTitleCallBack titleCallBack : mTitleCallBacks) {
      titleCallBack.callbackUpdateVToolbarBackgroundAlpha(alpha);
    }
  }

  @Override
  public void callbackVToolbarHeightChange(int oldHeight, int newHeight) {
    for (VToolBarTitleCallBack titleCallBack : mTitleCallBacks) {
      titleCallBack.callbackVToolbarHeightChange(oldHeight, newHeight);
    }
  }

  @Override
  public View callbackGetBlurParentView() {
    // Every callback is asked, the last non-null view met in iteration wins, and null is returned
    // when no callback supplies one.
    View blurView = null;
    for (VToolBarTitleCallBack titleCallBack : mTitleCallBacks) {
      View ret = titleCallBack.callbackGetBlurParentView();
      if(ret != null) {
        blurView = ret;
      }
    }
    return blurView;
  }

  @Override
  public void callbacksetBlurParentView(View mBlurParentView, float offsetRate) {
    for (VToolBarTitleCallBack titleCallBack : mTitleCallBacks) {
      titleCallBack.callbacksetBlurParentView(mBlurParentView, offsetRate);
    }
  }

  /** 为VToolbar的可动态添加/移除的titleview相关View提供渲染回调集合 */
  public void addTitleCallBack(VToolBarTitleCallBack titleCallBack) {
    // Adding a callback that is already present has no effect.
    mTitleCallBacks.add(titleCallBack);
  }

  /** 为VToolbar的可动态添加/移除的titleview相关View提供渲染回调集合 */
  public void removeTitleCallBack(VToolBarTitleCallBack titleCallBack) {
    mTitleCallBacks.remove(titleCallBack);
  }

  /** 设置回调，传null时移除之前设置的回调 */
  public void setTitleCallBack(VToolBarTitleCallBack titleCallBack) {
    // Removes the previous slot holder even if it was also added through addTitleCallBack. For
    // example, set A then set B leaves only B, and setting null after that leaves the slot empty.
    mTitleCallBacks.remove(mCallback);
    if (titleCallBack != null) {
      mTitleCallBacks.add(titleCallBack);
    }
    mCallback = titleCallBack;
  }

}
