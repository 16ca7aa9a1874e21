/*
 * Picks one of three title-bar implementations from the merged ROM version and offers a single API
 * over whichever one is in use. The constructor reads the version and fixes mOSTitleType.
 * onFinishInflate then builds the chosen view and adds it as a child, so the setters and getters
 * only work after inflation has finished. Nearly every public method branches on the type. The
 * BbkTitleView and HoldingLayout types both drive mBbkTitleView, which the second type takes from
 * the holding layout's header, while the toolbar type forwards to mVToolbar. Menu slots use fixed
 * ids on both paths, and clicks from either path reach one user listener through onMenuItemClick.
 */
package com.torviria.widget.toolbar;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.VToolbarInternal;
import androidx.appcompat.widget.view.VMenuItemImpl;

import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VReflectionUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.core.utils.VViewUtils;
import com.vivo.common.BbkTitleView;
import com.vivo.common.animation.HoldingLayout;

/**
 * Toolbar 合并不同操作系统 layout<br></>
 * Toolbar merge different operating system layout <br></>
 */
@Deprecated
public class VToolBarMergeOSTitleLayout extends LinearLayout implements VToolbarInternal.OnMenuItemClickListener {

    // BbkTitleView
    public static final int OS_TITLE_TYPE_BBKTITLEVIEW = 4080;
    // HoldingLayout
    public static final int OS_TITLE_TYPE_HOLDINGLAYOUT = 4081;
    // toolbar
    public static final int OS_TITLE_TYPE_VTOOLBAR = 4082;

    /**
     * Merged ROM version, read once in initOsTitleType; it decides the title type and is also
     * passed to the icon lookup and the title-centering helper.
     */
    protected float mRomVersion;
    /**
     * One of the three OS_TITLE_TYPE_* values, set by initOsTitleType during construction; every
     * dispatching method reads it to choose a branch.
     */
    protected int mOSTitleType;

    private Context mContext;
    /**
     * Only recorded by setEditMode and reported by isEditMode; the visible change is made directly
     * on the active title view.
     */
    private boolean isEditMode = false;

    /**
     * Kept so that the title view created later in onFinishInflate receives the same XML
     * attributes as this layout.
     */
    private AttributeSet mAttributeSet;

    /**
     * Used by both the BbkTitleView and HoldingLayout types. For the holding layout it is the
     * header sub view looked up after inflation, so it stays null until onFinishInflate has run.
     */
    private BbkTitleView mBbkTitleView;

    /**
     * Only created for the HoldingLayout type, so getHoldingLayout returns null for the other two
     * types.
     */
    private VHoldingLayout mHoldingLayout;

    /**
     * Only created for the toolbar type; every toolbar branch below dereferences it.
     */
    private VToolbar mVToolbar;
    /**
     * Last value passed to setSubtitle. setSubTitleViewVisible restores it on the toolbar, which
     * hides the subtitle by setting it to null.
     */
    private CharSequence subtitleText;

    /**
     * Receives clicks from either path through onMenuItemClick; while it is null, clicks are
     * reported as not handled.
     */
    private VToolbarInternal.OnMenuItemClickListener userMenuItemClickListener;

    //菜单项最小宽度
    private int menuViteMinimumWidth;

    //菜单项最小高度
    private int menuViteMinimunHeight;

    /**
     * Equal to the minimum menu-item width. resetMenuViewMiniWidthHeight_IconOffset uses it as the
     * cap for both sides of an icon and as the width of the box the icon is centred in.
     */
    private int mMaxIconSize;

    // 兼容BbkTitleView的
    public static final int RIGHT_ICON_CONTAINER          = 0xFF52;//自定义的view容器
    /**
     * Id of the first right-hand slot on both paths; on the older views this slot is the right
     * button, not an icon view.
     */
    public static final int RIGHT_ICON_ZERO          = 0xFF51;
    private static final String TAG = "VToolBarMergeOSTitleLayout";
    /**
     * 第一个图标
     */
    public static final int RIGHT_ICON_FIRST          = BbkTitleView.RIGHT_ICON_FIRST;
    /**
     * popup 弹窗图标
     */
    public static final int RIGHT_ICON_SEC = BbkTitleView.RIGHT_ICON_SEC;

    /**
     * Delegates with null attributes, so the title view created later gets no XML attributes
     * either.
     */
    public VToolBarMergeOSTitleLayout(Context context) {
        this(context, null);
    }

    /**
     * The title type is resolved here, before inflation, because onFinishInflate needs
     * mOSTitleType to decide which view to build. The menu-item minimum width and height are read
     * once and reused for every icon resize.
     */
    public VToolBarMergeOSTitleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mAttributeSet = attrs;
        menuViteMinimumWidth = VResUtils.getDimensionPixelSize(context, R.dimen.torviria_vtoolbar_menu_item_width_rom13_5);
        menuViteMinimunHeight = VResUtils.getDimensionPixelSize(mContext, R.dimen.torviria_vtoolbar_menu_item_height_rom13_5);
        mMaxIconSize = menuViteMinimumWidth;
        initOsTitleType();
        setOrientation(VERTICAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Width matches the parent and height wraps the title bar. The holding-layout branch
        // changes the height to match the parent because that view also hosts the moved XML
        // children.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        if (mOSTitleType == OS_TITLE_TYPE_BBKTITLEVIEW) {
            mBbkTitleView = new BbkTitleView(mContext, mAttributeSet);
            // Index 0 places the title view above any children inflated from XML, which stay below
            // it in this vertical layout.
            addView(mBbkTitleView,0,params);
        } else if(mOSTitleType == OS_TITLE_TYPE_HOLDINGLAYOUT){
            mHoldingLayout = new VHoldingLayout(mContext, mAttributeSet);
            params.height = LayoutParams.MATCH_PARENT;
            // Moves every child inflated from XML into the holding layout before it is attached,
            // so header and content end up inside one container. Removing a child shifts the later
            // indices down, so the index steps back after each move.
            for(int i=0;i<getChildCount();i++){
                final View view = getChildAt(i);
                if(view != null && view != mHoldingLayout){
                    if(view.getParent() != null){
                        ((ViewGroup)view.getParent()).removeView(view);
                    }
                    mHoldingLayout.addView(view);
                    i--;
                }
            }

            // Attached only after the loop has moved every XML child, so the holding layout ends
            // up as the sole child of this layout.
            addView(mHoldingLayout, params);
            // Called by hand because a view built in code does not get this callback from the
            // inflater; the header lookup on the next line follows it.
            mHoldingLayout.onFinishInflate();
            // The title view comes from the holding layout's header map under the key
            // BbkTitleView, so the BbkTitleView branches below serve this type unchanged.
            mBbkTitleView = (BbkTitleView) mHoldingLayout.getHeaderSubViews().get("BbkTitleView");
        } else {
            mVToolbar = new VToolbar(mContext, mAttributeSet);
            addView(mVToolbar,0,params);
            // Called by hand for the same reason as the holding layout, since the toolbar was
            // constructed in code rather than inflated.
            mVToolbar.onFinishInflate();
        }
    }
    /**
     * Version 14.0 and above uses the toolbar, and 11 through 11.5 inclusive uses the holding
     * layout. Everything else, including versions between 11.5 and 14, uses BbkTitleView. Example:
     * 11.5 gives OS_TITLE_TYPE_HOLDINGLAYOUT, 12.0 gives OS_TITLE_TYPE_BBKTITLEVIEW and 14.0 gives
     * OS_TITLE_TYPE_VTOOLBAR.
     */
    protected void initOsTitleType(){
        mRomVersion = VRomVersionUtils.getMergedRomVersion(mContext);
        if(mRomVersion >= 14.0f){
            //使用vtoolbar
            mOSTitleType = OS_TITLE_TYPE_VTOOLBAR;
        }else if(mRomVersion >= 11 && mRomVersion <= 11.5f){
            // Rom11 用HoldingLayout
            mOSTitleType = OS_TITLE_TYPE_HOLDINGLAYOUT;
        }else {
            // 其他版本用BbkTitleView
            mOSTitleType = OS_TITLE_TYPE_BBKTITLEVIEW;
        }
    }
    public BbkTitleView getBbkTitleView() {
        return mBbkTitleView;
    }

    /**
     * Returns null unless the type is OS_TITLE_TYPE_HOLDINGLAYOUT; likewise getVToolbar returns
     * null unless the type is the toolbar.
     */
    public HoldingLayout getHoldingLayout() {return mHoldingLayout;}

    public VToolbar getVToolbar() {
        return mVToolbar;
    }

    public int getOSTitleType() {
        return mOSTitleType;
    }

    public float getRomVersion(){
        return mRomVersion;
    }

    ///////////////////////////////////////对外接口////////////////////////////////////////////////////////////////

    public void setHoldingLayoutInterceptEnabled(boolean enabled){
        // Returns early for other types because only the holding-layout type has a holding layout
        // to configure.
        if(getOSTitleType() != OS_TITLE_TYPE_HOLDINGLAYOUT){
            return;
        }
        getHoldingLayout().setInterceptEnabled(enabled);
    }
    public void setHeadingLevel(int level, boolean incompleteTitle) {
        // On the older views the setter is reached by reflection with a single boolean that is
        // true only for level 1, so incompleteTitle has no effect there.
        if (mOSTitleType == OS_TITLE_TYPE_BBKTITLEVIEW || mOSTitleType == OS_TITLE_TYPE_HOLDINGLAYOUT) {
            // 1代表Main等级的标题，其余是 Sub等级
            VReflectionUtils.invokeMethod(mBbkTitleView, "setHeadingLevel", new Class[]{boolean.class}, new Object[]{(level == 1)});
        } else {
            // 使用Toolbar
            mVToolbar.setHeadingLevel(level, incompleteTitle);
        }
    }

    /**
     * 设置左侧第一个按钮文字
     * @param text
     */
    public void setLeftButtonText(CharSequence text) {
        // On the older views the button is shown first and its compound drawables are cleared, so
        // an icon set earlier does not stay beside the new text.
        if (mOSTitleType == OS_TITLE_TYPE_BBKTITLEVIEW || mOSTitleType == OS_TITLE_TYPE_HOLDINGLAYOUT) {
            mBbkTitleView.showLeftButton();
            mBbkTitleView.getLeftButton().setCompoundDrawables(null, null, null, null);
            mBbkTitleView.setLeftButtonText(text);
        } else {
            //使用Toolbar
            mVToolbar.setLeftButtonText(text);
        }
    }

    /**
     * 设置右侧第一个按钮文字
     * @param text
     */
    public void setRightButtonText(CharSequence text) {
        // Same sequence as setLeftButtonText, applied to the right button.
        if (mOSTitleType == OS_TITLE_TYPE_BBKTITLEVIEW || mOSTitleType == OS_TITLE_TYPE_HOLDINGLAYOUT) {
            mBbkTitleView.showRightButton();
            mBbkTitleView.getRightButton().setCompoundDrawables(null, null, null, null);
            mBbkTitleView.setRightButtonText(text);
        } else {
            //使用Toolbar
            mVToolbar.setRightButtonText(text);
        }
    }

    /**
     * 设置中间主标题文字
     * @param text
     */
    public void setCenterTitleText(CharSequence text) {
        if (mOSTitleType == OS_TITLE_TYPE_BBKTITLEVIEW || mOSTitleType == OS_TITLE_TYPE_HOLDINGLAYOUT) {
            mBbkTitleView.setCenterText(text);
        } else {
            //使用Toolbar
            mVToolbar.setCenterTitleText(text);
        }
    }

    public void setEditMode(boolean isEditMode){
        this.isEditMode = isEditMode;
        // On the older views edit mode always centres the titles. Outside edit mode the centering
        // comes from VToolbarUtils.romMergeTitleCenter for the current ROM version rather than a
        // fixed value.
        if (mOSTitleType == OS_TITLE_TYPE_BBKTITLEVIEW || mOSTitleType == OS_TITLE_TYPE_HOLDINGLAYOUT) {
            // 控制主子标题是否居中
            if (isEditMode) {
                // true - 居中
                VReflectionUtils.invokeMethod(mBbkTitleView, "setMainTitleViewCenter", new Class[]{boolean.class}, new Object[]{true});
            } else {
                boolean centerTitle = VToolbarUtils.romMergeTitleCenter(mContext, mRomVersion, 2, false, null);
                VReflectionUtils.invokeMethod(mBbkTitleView, "setMainTitleViewCenter", new Class[]{boolean.class}, new Object[]{centerTitle});
            }
        } else {
            //使用Toolbar
            mVToolbar.setEditMode(isEditMode);
        }
    }

    /**
     * 设置中间主副标题文字
     * @param subtitleText
     */
    public void setSubtitle(CharSequence subtitleText) {
        this.subtitleText = subtitleText;
        if (mOSTitleType == OS_TITLE_TYPE_BBKTITLEVIEW || mOSTitleType == OS_TITLE_TYPE_HOLDINGLAYOUT) {
            // A null or empty subtitle hides the sub view instead of showing blank text.
            if (TextUtils.isEmpty(subtitleText)){
                mBbkTitleView.setCenterSubViewVisible(false);
            } else {
                mBbkTitleView.setCenterSubViewVisible(true);
                mBbkTitleView.setCenterSubText(subtitleText);
            }
        } else {
            //使用Toolbar
            mVToolbar.setSubtitle(subtitleText);
        }
    }

    public void setSubTitleViewVisible(boolean isVisible) {
        if (mOSTitleType == OS_TITLE_TYPE_BBKTITLEVIEW || mOSTitleType == OS_TITLE_TYPE_HOLDINGLAYOUT) {
            mBbkTitleView.setCenterSubViewVisible(isVisible);
        } else {
            // The toolbar is hidden by passing null and shown by reapplying the saved subtitle. If
            // setSubtitle was never called, showing still passes null.
            mVToolbar.setSubtitle(isVisible ? subtitleText : null);
        }
    }

    /**
     * 设置分割线是否显示
     * @param visible
     */
    public void setTitleDividerVisibility(boolean visible) {
        if (mOSTitleType == OS_TITLE_TYPE_BBKTITLEVIEW || mOSTitleType == OS_TITLE_TYPE_HOLDINGLAYOUT) {
            mBbkTitleView.showDivider(visible);
        } else {
            // 使用Toolbar
            mVToolbar.setTitleDividerVisibility(visible);
        }
    }

    /**
     * 设置标题
     * @param title
     */
    public void setTitle(CharSequence title) {
        // On the older views this makes the same call as setCenterTitleText; only the toolbar path
        // distinguishes the two setters.
        if (mOSTitleType == OS_TITLE_TYPE_BBKTITLEVIEW || mOSTitleType == OS_TITLE_TYPE_HOLDINGLAYOUT) {
            mBbkTitleView.setCenterText(title);
        } else {
            //使用Toolbar
            mVToolbar.setTitle(title);
        }
    }

    /**
     * @param listener
     * 返回键图标的监听
     */
    public void setNavigationOnClickListener(View.OnClickListener listener) {
        if (mOSTitleType == OS_TITLE_TYPE_BBKTITLEVIEW || mOSTitleType == OS_TITLE_TYPE_HOLDINGLAYOUT) {
            mBbkTitleView.showLeftButton();
            mBbkTitleView.setLeftButtonClickListener(listener);
        } else {
            //使用Toolbar
            mVToolbar.setNavigationOnClickListener(listener);
        }
    }

    /**
     * 返回键图标
     * @param icon
     */
    public void setNavigationIcon(int icon) {
        if (mOSTitleType == OS_TITLE_TYPE_BBKTITLEVIEW || mOSTitleType == OS_TITLE_TYPE_HOLDINGLAYOUT) {
            // On the older views the left button becomes icon-only. The icon id is translated and
            // the text cleared, and the cleared text lets resetMenuViewMiniWidthHeight_IconOffset
            // give the button the menu-item minimum size and a scaled left drawable.
            mBbkTitleView.showLeftButton();
            mBbkTitleView.setLeftButtonIcon(decodeDefaultResId(icon));
            mBbkTitleView.setLeftButtonText("");
            resetMenuViewMiniWidthHeight_IconOffset(mBbkTitleView.getLeftButton());
        } else {
            //使用 Toolbar
            mVToolbar.setNavigationIcon(decodeDefaultResId(icon));
        }
    }

    ///////////////////////////////////////////////左右侧菜单项  ////////////////////////////////////////////////////////////////////////
    /**
     * 设置右侧第一个菜单图标
     * 返回菜单项的 id
     */
    public int addMenuIndex0Icon(int icon) {
        // Either way the caller gets RIGHT_ICON_ZERO, which is the id a later click carries for
        // this slot.
        if (mOSTitleType == OS_TITLE_TYPE_BBKTITLEVIEW || mOSTitleType == OS_TITLE_TYPE_HOLDINGLAYOUT) {
            mBbkTitleView.showRightButton();
            mBbkTitleView.setRightButtonIcon(decodeDefaultResId(icon));
            mBbkTitleView.setRightButtonText("");
            resetMenuViewMiniWidthHeight_IconOffset(mBbkTitleView.getRightButton());
        } else{
            // On the toolbar, an existing item with this id is updated in place, so repeated calls
            // do not add a second item.
            if(mVToolbar.containsMenuItem(RIGHT_ICON_ZERO)){
                mVToolbar.updateMenuItem(RIGHT_ICON_ZERO, decodeDefaultResId(icon));
            }else {
                //使用 Toolbar
                mVToolbar.addMenuItem(decodeDefaultResId(icon), RIGHT_ICON_ZERO);
            }
        }
        return RIGHT_ICON_ZERO;
    }

    /**
     * On the toolbar path the id returned by addMenuTextItem is passed back, and containsMenuItem
     * is not checked first; the older path returns RIGHT_ICON_ZERO.
     */
    public int addMenuIndex0Text(CharSequence text) {
        if (mOSTitleType == OS_TITLE_TYPE_BBKTITLEVIEW || mOSTitleType == OS_TITLE_TYPE_HOLDINGLAYOUT) {
            mBbkTitleView.showRightButton();
            mBbkTitleView.setRightButtonText(text);
            // The drawables are cleared after the text is set, so an icon set earlier on the right
            // button is removed.
            mBbkTitleView.getRightButton().setCompoundDrawables(null, null, null, null);
        } else {
            //使用 Toolbar
            return mVToolbar.addMenuTextItem(text, RIGHT_ICON_ZERO, 0);
        }
        return RIGHT_ICON_ZERO;
    }

    public int addMenuIndex1Icon(int icon) {
        // On the older views the right icon buttons are initialised before the RIGHT_ICON_FIRST
        // view is touched. The text is set to null so the resize helper sees empty text and
        // applies icon sizing.
        if (mOSTitleType == OS_TITLE_TYPE_BBKTITLEVIEW || mOSTitleType == OS_TITLE_TYPE_HOLDINGLAYOUT) {
            // 使用BbkTitleView
            mBbkTitleView.initRightIconButton();
            mBbkTitleView.setIconViewDrawableRes(RIGHT_ICON_FIRST, decodeDefaultResId(icon));
            mBbkTitleView.setIconViewText(RIGHT_ICON_FIRST, null);
            resetMenuViewMiniWidthHeight_IconOffset(getBBKIconViewById(RIGHT_ICON_FIRST));
        } else {
            if(mVToolbar.containsMenuItem(RIGHT_ICON_FIRST)){
                mVToolbar.updateMenuItem(RIGHT_ICON_FIRST, decodeDefaultResId(icon));
            }else {
                // 使用Toolbar
                mVToolbar.addMenuItem(decodeDefaultResId(icon), RIGHT_ICON_FIRST, 1);
            }
        }
        return RIGHT_ICON_FIRST;
    }

    public int addMenuIndex1Text(CharSequence title) {
        if (mOSTitleType == OS_TITLE_TYPE_BBKTITLEVIEW || mOSTitleType == OS_TITLE_TYPE_HOLDINGLAYOUT) {
            // 使用BbkTitleView
            mBbkTitleView.initRightIconButton();
            mBbkTitleView.setIconViewText(RIGHT_ICON_FIRST, title);
            View view = getBBKIconViewById(RIGHT_ICON_FIRST);
            // getBBKIconViewById returns null when the reflective call yields no View, so the
            // drawable clear only runs on an actual TextView.
            if(view instanceof TextView){
                // 文字时清除文字的图标
                ((TextView)view).setCompoundDrawables(null, null, null, null);
            }
        } else {
            // 使用Toolbar
            return mVToolbar.addMenuTextItem(title, RIGHT_ICON_FIRST, 1);
        }
        return RIGHT_ICON_FIRST;
    }

    /**
     * 设置 弹窗图标的显示
     */
    public int setPopupViewVisibility(boolean visiable) {
        // Returns the id that later clicks will carry: RIGHT_ICON_SEC on the older views and 65521
        // on the toolbar. isMenuPopView accepts both.
        if (mOSTitleType == OS_TITLE_TYPE_BBKTITLEVIEW || mOSTitleType == OS_TITLE_TYPE_HOLDINGLAYOUT) {
            // 使用BbkTitleView
            mBbkTitleView.initRightIconButton();
            mBbkTitleView.setIconViewVisible(RIGHT_ICON_SEC, visiable);
            return RIGHT_ICON_SEC;
        } else {
            // 使用Toolbar
            mVToolbar.setPopupViewVisibility(visiable);
            return 65521;
        }
    }

    /**
     * 设置 popupView图标 这里会将popupView 设置成显示
     * @param drawableRes
     * @return
     */
    public int setPopupViewDrawable(int drawableRes) {
        // The toolbar branch forces the popup visible before setting its drawable. The older
        // branch sets the drawable and icon sizing without calling setIconViewVisible.
        if (mOSTitleType == OS_TITLE_TYPE_BBKTITLEVIEW || mOSTitleType == OS_TITLE_TYPE_HOLDINGLAYOUT) {
            // 使用BbkTitleView
            mBbkTitleView.initRightIconButton();
            mBbkTitleView.setIconViewDrawableRes(RIGHT_ICON_SEC, decodeDefaultResId(drawableRes));
            resetMenuViewMiniWidthHeight_IconOffset(getBBKIconViewById(RIGHT_ICON_SEC));
            return RIGHT_ICON_SEC;
        } else {
            // 使用Toolbar
            mVToolbar.setPopupViewVisibility(true);
            mVToolbar.setPopupViewDrawable(decodeDefaultResId(drawableRes));
            return 65521;
        }
    }

    /**
     * 右侧增加 View 这个是自己容器view
     * @param view
     * @param
     */
    public int addMenuView(View view){
        if (mOSTitleType == OS_TITLE_TYPE_BBKTITLEVIEW || mOSTitleType == OS_TITLE_TYPE_HOLDINGLAYOUT) {
            // On the older views the container is added by reflection to addContainerView, and the
            // error line is logged on every call on this path.
            VReflectionUtils.invokeMethod(mBbkTitleView, "addContainerView", new Class[]{View.class}, new Object[]{view});
            VLogUtils.e(TAG,"addMenuView: you romversion is low; not support mBbkTitleView.addContainerView(view)");
            return RIGHT_ICON_CONTAINER;
        }else {
            // The toolbar path returns whatever id its addMenuView reports.
            return mVToolbar.addMenuView(view, RIGHT_ICON_CONTAINER, 3);
        }
    }

    public void setMenuItemClickListener(VToolbarInternal.OnMenuItemClickListener menuListener) {
        // Stored before dispatch so that the forwarding in onMenuItemClick reaches the new
        // listener on both paths.
        this.userMenuItemClickListener = menuListener;
        if (mOSTitleType == OS_TITLE_TYPE_BBKTITLEVIEW || mOSTitleType == OS_TITLE_TYPE_HOLDINGLAYOUT) {
            // On the older views each of the three right-side controls gets a click listener. The
            // listener wraps the clicked view in a VMenuItemImpl carrying the slot id and the
            // view's text, so the user listener sees MenuItem ids just as on the toolbar.
            mBbkTitleView.setRightButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onMenuItemClick(new VMenuItemImpl(mContext).initActionView(RIGHT_ICON_ZERO, 0, view, getBBKTitleViewBtnStr(view)));
                }
            });

            mBbkTitleView.setIconViewOnClickListner(RIGHT_ICON_FIRST, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onMenuItemClick(new VMenuItemImpl(mContext).initActionView(RIGHT_ICON_FIRST, 0, view, getBBKTitleViewBtnStr(view)));
                }
            });

            mBbkTitleView.setIconViewOnClickListner(RIGHT_ICON_SEC, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onMenuItemClick(new VMenuItemImpl(mContext).initActionView(RIGHT_ICON_SEC, 0, view, getBBKTitleViewBtnStr(view)));
                }
            });

        } else {
            //使用 Toolbar
            mVToolbar.setMenuItemClickListener(this);
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Returns false when no listener is set, so the caller treats the click as not handled.
        if(this.userMenuItemClickListener == null)return false;
        return this.userMenuItemClickListener.onMenuItemClick(item);
    }

    private View getBBKIconViewById(int viewIndex){
        // Reflection returns an Object; any result that is not a View, null included, is turned
        // into null.
        Object obj = VReflectionUtils.invokeMethod(mBbkTitleView, "getIconViewById", new Class[]{int.class}, new Object[]{viewIndex});
        if(obj instanceof View){
            return (View)obj;
        }
        return null;
    }

    /**
     * Returns null for a view that is not a TextView or whose text is null; otherwise returns the
     * text as a String, which the click listeners hand to initActionView.
     */
    private String getBBKTitleViewBtnStr(View view){
        String text = null;
        if(view instanceof TextView) {
            TextView textView = (TextView)view;
            if(textView.getText() != null){
                text = ""+textView.getText()+"";
            }
        }
        return text;
    }

    /**
     * 解析抽象图标resId
     * @param icon
     * @return
     */
    private int decodeDefaultResId(int icon) {
        // Translates icon ids between the two families. On the older views the toolbar-style ids
        // 3859, 3857, 3874 and 0 become the BbkTitleView button constants, and the toolbar path
        // maps those constants back. Example: on the toolbar type, TITLE_BTN_BACK becomes 3859; on
        // the BbkTitleView type, 3859 becomes TITLE_BTN_BACK.
        int logicIcon = icon;
        if (mOSTitleType == OS_TITLE_TYPE_BBKTITLEVIEW || mOSTitleType == OS_TITLE_TYPE_HOLDINGLAYOUT) {
            // BBKTitleView的ID
            if (icon == 3859){
                logicIcon = BbkTitleView.TITLE_BTN_BACK;
            } else if(icon == 3857){
                logicIcon = BbkTitleView.TITLE_BTN_CREATE;
            } else if(icon == 3874){
                logicIcon = BbkTitleView.TITLE_BTN_NEW;
            } else if(icon == 0){
                logicIcon = BbkTitleView.TITLE_BTN_NORMAL;
            }else if(icon!=BbkTitleView.TITLE_BTN_BACK
                    && icon!=BbkTitleView.TITLE_BTN_CREATE
                    && icon!=BbkTitleView.TITLE_BTN_NEW
                    && icon!=BbkTitleView.TITLE_BTN_NORMAL){
                // Any other id on the older views is looked up through VToolBarDefaultIcon for
                // this ROM version. The id is replaced only if the result is a usable resource id;
                // otherwise it passes through unchanged.
                int icon_abstract_new = VToolBarDefaultIcon.getInternalResourceStatic(icon,mContext, mRomVersion);
                if(VResUtils.isAvailableResId(icon_abstract_new)){
                    logicIcon = icon_abstract_new;//换一种图标
                }
            }
        }else {
            // VToolbar的ID
            if (icon == BbkTitleView.TITLE_BTN_BACK) {
                logicIcon = 3859;
            } else if (icon == BbkTitleView.TITLE_BTN_CREATE) {
                logicIcon = 3857;
            } else if (icon == BbkTitleView.TITLE_BTN_NEW) {
                logicIcon = 3874;
            } else if(icon == BbkTitleView.TITLE_BTN_NORMAL){
                logicIcon = 0;
            }
        }
        // Ids that no branch matches are returned unchanged, so ordinary drawable resource ids
        // pass straight through.
        return logicIcon;
    }

    /**
     * 重置部分view的 最小宽高/背景
     * @param view
     */
    private void resetMenuViewMiniWidthHeight_IconOffset(View view){
        if(view == null)return;
        // Only icon-only TextViews are resized. A null view, a non-TextView or a view showing text
        // is left alone, which is why the icon callers clear the text first.
        if(!(view instanceof TextView))return;
        TextView iconTextView = (TextView)view;
        if(!TextUtils.isEmpty(iconTextView.getText()))return;
        VViewUtils.setMinimumWidth(view, menuViteMinimumWidth);
        VViewUtils.setMinimumHeight(view, menuViteMinimunHeight);
        // The icon arrives as the view's background. It is removed as background and redrawn as a
        // left compound drawable sized to fit the minimum menu-item box.
        Drawable icon_bg = iconTextView.getBackground();
        iconTextView.setBackground(null);
        int width = icon_bg.getIntrinsicWidth();
        int height = icon_bg.getIntrinsicHeight();
        // Scales the icon to fit mMaxIconSize on both sides while keeping its aspect ratio; the
        // int compound assignments truncate fractions. Example with mMaxIconSize 48: 96x64 scales
        // by 0.5 to 48x32. A 40x80 icon skips this check, then scales by 0.6 to 24x48.
        if(width > menuViteMinimumWidth){
            float scale = menuViteMinimumWidth/(float)width;
            width = mMaxIconSize;
            height *= scale;
        }
        if(height > mMaxIconSize){
            float scale = mMaxIconSize/(float)height;
            width *= scale;
            height = mMaxIconSize;
        }
        Rect bounds = new Rect(0, 0, width, height);
        // Shifts the drawable right by half the unused width so it is centred in a box
        // mMaxIconSize wide; in the 24x48 example the offset is 12.
        bounds.offset((mMaxIconSize - width)/2, 0);
        icon_bg.setBounds(bounds);  // 设置显示区域
        iconTextView.setCompoundDrawables(icon_bg,null,null,null);  // 只有左上右下其中之一生效
    }

    /**
     * popView 是否被点击了
     * @param menu
     * @return
     */
    public static boolean isMenuPopView(MenuItem menu){
        if(menu == null)return false;
        // Matches the popup on either path: 65521 is the id the toolbar branch of
        // setPopupViewVisibility returns, and RIGHT_ICON_SEC is the id the older views use.
        return  menu.getItemId() == 65521
                || menu.getItemId() == RIGHT_ICON_SEC;
    }
    public static boolean isMenuIndex0(MenuItem menu){
        // Each of these checks accepts null and compares only the item id, so it works for items
        // from either path.
        if(menu == null)return false;
        return  menu.getItemId() == RIGHT_ICON_ZERO;
    }
    public static boolean isMenuIndex1(MenuItem menu){
        if(menu == null)return false;
        return menu.getItemId() == RIGHT_ICON_FIRST;
    }
    public static boolean isMenuAddView(MenuItem menu){
        if(menu == null)return false;
        return menu.getItemId() == RIGHT_ICON_CONTAINER;
    }

    /**
     * 返回是否是编辑模式
     * @return
     */
    public boolean isEditMode() {
        return isEditMode;
    }

    /**
     * 设置标题栏的高亮颜色
     * @param vertical
     * @param color
     */
    public void setHighLightColor(boolean vertical, int color){
        if (mOSTitleType == OS_TITLE_TYPE_BBKTITLEVIEW || mOSTitleType == OS_TITLE_TYPE_HOLDINGLAYOUT) {
            // On the older views the vertical flag chooses between two reflective setters:
            // setHighlightColor when true and setTextLineColor when false.
            if(vertical){
                VReflectionUtils.invokeMethod(mBbkTitleView, "setHighlightColor", new Class[]{int.class}, new Object[]{color});
            }else {
                VReflectionUtils.invokeMethod(mBbkTitleView, "setTextLineColor", new Class[]{int.class}, new Object[]{color});
            }
        } else {
            mVToolbar.setHighlightColor(vertical, color);
        }
    }

    /**
     * 设置标题栏高亮指示线是否可见
     * @param vertical
     * @param visiable
     */
    public void setVerHighLightVisiable(boolean vertical, boolean visiable) {
        if (mOSTitleType == OS_TITLE_TYPE_BBKTITLEVIEW || mOSTitleType == OS_TITLE_TYPE_HOLDINGLAYOUT) {
            // On the older views only the horizontal line, with vertical false, can be toggled,
            // and a vertical request does nothing. The toolbar ignores the vertical flag entirely.
            if(!vertical){
                VReflectionUtils.invokeMethod(mBbkTitleView, "setTextLineVisibility", new Class[]{boolean.class}, new Object[]{visiable});
            }
        } else {
            mVToolbar.setHighlightVisibility(visiable);
        }
    }

    /**
     * 获取中间标题主标题TextView, 如果需要设置文字效果, 可以通过这个对象设置
     * @return 返回中间标题主标题TextView
     */
    public TextView getCenterTitleView() {
        if (mOSTitleType == OS_TITLE_TYPE_BBKTITLEVIEW || mOSTitleType == OS_TITLE_TYPE_HOLDINGLAYOUT) {
            return mBbkTitleView.getCenterView();
        }
        return mVToolbar.getCenterTitleView();
    }


    /**
     * 获取右侧第一按钮的TextView, 如果需要设置文字效果, 可以通过这个对象设置
     * @return 返回右侧第一按钮的TextView
     */
    public View getRightButton() {
        if (mOSTitleType == OS_TITLE_TYPE_BBKTITLEVIEW || mOSTitleType == OS_TITLE_TYPE_HOLDINGLAYOUT) {
            return mBbkTitleView.getRightButton();
        }
        return mVToolbar.getRightButton();
    }

    /**
     * 获取左侧第一按钮的TextView, 如果需要设置文字效果, 可以通过这个对象设置
     * @return 返回左侧第一按钮的TextView
     */
    public View getLeftButton() {
        if (mOSTitleType == OS_TITLE_TYPE_BBKTITLEVIEW || mOSTitleType == OS_TITLE_TYPE_HOLDINGLAYOUT) {
            return mBbkTitleView.getLeftButton();
        }
        return mVToolbar.getLeftButton();
    }

    public TextView getTitleView(){
        if (mOSTitleType == OS_TITLE_TYPE_BBKTITLEVIEW || mOSTitleType == OS_TITLE_TYPE_HOLDINGLAYOUT) {
            return mBbkTitleView.getCenterView();
        }
        // The older views return the same view as getCenterTitleView, while the toolbar branch
        // calls getTitleTextView instead of getCenterTitleView.
        return mVToolbar.getTitleTextView();
    }

    /**
     * 获取popup图标
     * @return
     */
    public View getPopupView(){
        if (mOSTitleType == OS_TITLE_TYPE_BBKTITLEVIEW || mOSTitleType == OS_TITLE_TYPE_HOLDINGLAYOUT) {
            // Takes the title view's last child, and if that is a container, the container's last
            // child. getMenuPopupView instead looks the popup up by RIGHT_ICON_SEC.
            View view = mBbkTitleView.getChildAt(mBbkTitleView.getChildCount()-1);
            if(view instanceof ViewGroup){
                // 取容器中的最后一个子view
                view = ((ViewGroup) view).getChildAt(((ViewGroup) view).getChildCount()-1);
            }
            return view;
        }
        return mVToolbar.getMenuItemView(65521);
    }

    /**
     * 获取左侧navigation view
     */
    public View getNavigationView(){
        if (mOSTitleType == OS_TITLE_TYPE_BBKTITLEVIEW || mOSTitleType == OS_TITLE_TYPE_HOLDINGLAYOUT) {
            return mBbkTitleView.getLeftButton();
        }
        return mVToolbar.getNavButtonView();
    }

    /**
     * 获取右侧第一个图标
     * @return
     */
    public View getMenuIndex0View() {
        if (mOSTitleType == OS_TITLE_TYPE_BBKTITLEVIEW || mOSTitleType == OS_TITLE_TYPE_HOLDINGLAYOUT) {
            // On the older views the first slot is the right button itself, matching what
            // addMenuIndex0Icon configures.
            return mBbkTitleView.getRightButton();
        }
        return mVToolbar.getMenuItemView(RIGHT_ICON_ZERO);
    }

    /**
     * 获取右侧第二个图标
     * @return
     */
    public View getMenuIndex1View() {
        if (mOSTitleType == OS_TITLE_TYPE_BBKTITLEVIEW || mOSTitleType == OS_TITLE_TYPE_HOLDINGLAYOUT) {
            // Resolved by reflection through getBBKIconViewById, so it can return null when the
            // reflective call yields no View.
            return getBBKIconViewById(RIGHT_ICON_FIRST);
        }
        return mVToolbar.getMenuItemView(RIGHT_ICON_FIRST);
    }

    /**
     * 获取popup窗示意图标
     * @return
     */
    public View getMenuPopupView() {
        if (mOSTitleType == OS_TITLE_TYPE_BBKTITLEVIEW || mOSTitleType == OS_TITLE_TYPE_HOLDINGLAYOUT) {
            return getBBKIconViewById(RIGHT_ICON_SEC);
        }
        return mVToolbar.getMenuItemView(65521);
    }
}
