/*
 * Turns the superx_widget_scenes_layout_express_global_theme layout into one object that holds a
 * typed, final reference to each named view in it, so callers reach views through fields instead
 * of repeated id lookups. Control runs inflate, then bind, then the private constructor: inflate
 * creates the view tree, bind looks up every required id under the root in a fixed order, and only
 * when all are found does it call the constructor, which just stores the references. A lookup that
 * returns null aborts the whole bind with a NullPointerException naming the missing id, so no
 * half-filled binding is ever returned. The root must itself be a SuperXScenesExpress; it is held
 * both privately for getRoot and in the public superxWidgetScenesExpress field, and both point at
 * the same object.
 */
package com.vivo.launchercopilot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vivo.launchercopilot.R;
import com.vivo.launchercopilot.ui.SimpleModeTextView;
import com.vivo.launchercopilot.ui.superx.DynamicCountView;
import com.vivo.launchercopilot.ui.superx.SuperXSimpleModeImageView;
import com.vivo.launchercopilot.ui.superx.TextViewSuperXScenesContent;
import com.vivo.launchercopilot.ui.superx.basescene.SuperXScenesExpress;

/**
 * All fields are final and set once in the constructor, so an instance keeps pointing at the same
 * views for its whole life; binding a freshly inflated tree needs a new call to bind or inflate.
 */
public final class SuperxWidgetScenesLayoutExpressGlobalThemeBinding implements ViewBinding {
    /**
     * Same object as superxWidgetScenesExpress, because bind passes the cast rootView into both
     * constructor slots; kept private and exposed through getRoot to satisfy ViewBinding.
     */
    @NonNull
    private final SuperXScenesExpress rootView;

    /**
     * Fields from here to aggregationReceivedTitle come in three sets of four (FrameLayout,
     * DynamicCountView, ImageView, title) for delivering, pending and received; the delivering
     * title is a TextViewSuperXScenesContent while the other two titles are SimpleModeTextView, so
     * code that sets titles must use the API of the matching type.
     */
    @NonNull
    public final FrameLayout aggregationDeliveringIcon;

    @NonNull
    public final DynamicCountView aggregationDeliveringIconCount;

    @NonNull
    public final ImageView aggregationDeliveringIconImg;

    @NonNull
    public final TextViewSuperXScenesContent aggregationDeliveringTitle;

    @NonNull
    public final FrameLayout aggregationPendingIcon;

    @NonNull
    public final DynamicCountView aggregationPendingIconCount;

    @NonNull
    public final ImageView aggregationPendingIconImg;

    /**
     * SimpleModeTextView, not TextViewSuperXScenesContent as for the delivering title; the
     * received title has this same type.
     */
    @NonNull
    public final SimpleModeTextView aggregationPendingTitle;

    @NonNull
    public final FrameLayout aggregationReceivedIcon;

    @NonNull
    public final DynamicCountView aggregationReceivedIconCount;

    @NonNull
    public final ImageView aggregationReceivedIconImg;

    @NonNull
    public final SimpleModeTextView aggregationReceivedTitle;

    @NonNull
    public final ImageView scenesExpressMezzanineElementBase;

    @NonNull
    public final FrameLayout scenesExpressMezzanineLayout;

    /**
     * Container LinearLayout; the delivering, pending and received rows follow as their own
     * LinearLayout fields, so each row can be reached directly without walking the container's
     * children.
     */
    @NonNull
    public final LinearLayout scenesExpressStatusAggregation;

    @NonNull
    public final LinearLayout scenesExpressStatusAggregationDelivering;

    @NonNull
    public final LinearLayout scenesExpressStatusAggregationPending;

    @NonNull
    public final LinearLayout scenesExpressStatusAggregationReceived;

    /**
     * Each status block (delivering, pending, received) is a RelativeLayout with its own title and
     * detail TextViewSuperXScenesContent fields; only the pending block adds scan-code views.
     */
    @NonNull
    public final RelativeLayout scenesExpressStatusDelivering;

    @NonNull
    public final TextViewSuperXScenesContent scenesExpressStatusDeliveringDetail;

    @NonNull
    public final TextViewSuperXScenesContent scenesExpressStatusDeliveringTitle;

    @NonNull
    public final RelativeLayout scenesExpressStatusPending;

    @NonNull
    public final TextViewSuperXScenesContent scenesExpressStatusPendingDetail;

    /**
     * Scan-code views exist only for the pending status: a plain ImageView, a
     * SuperXSimpleModeImageView fore-color layer and a FrameLayout for simple mode, and bind
     * requires all three.
     */
    @NonNull
    public final ImageView scenesExpressStatusPendingScancode;

    @NonNull
    public final SuperXSimpleModeImageView scenesExpressStatusPendingScancodeForeColor;

    @NonNull
    public final FrameLayout scenesExpressStatusPendingScancodeSimpleMode;

    @NonNull
    public final TextViewSuperXScenesContent scenesExpressStatusPendingTitle;

    @NonNull
    public final RelativeLayout scenesExpressStatusReceived;

    @NonNull
    public final TextViewSuperXScenesContent scenesExpressStatusReceivedDetail;

    @NonNull
    public final TextViewSuperXScenesContent scenesExpressStatusReceivedTitle;

    @NonNull
    public final FrameLayout scenesInfoContentLayoutB;

    /**
     * Simple-mode icon layers: delivering and pending each have back, fore and main color image
     * views plus a FrameLayout, while received has only fore and main plus its FrameLayout, so
     * code looping over the three states must not expect a back-color view for received.
     */
    @NonNull
    public final SuperXSimpleModeImageView simpleModeAggregationDeliveringIconBackColor;

    @NonNull
    public final SuperXSimpleModeImageView simpleModeAggregationDeliveringIconForeColor;

    @NonNull
    public final FrameLayout simpleModeAggregationDeliveringIconLayout;

    @NonNull
    public final SuperXSimpleModeImageView simpleModeAggregationDeliveringIconMainColor;

    @NonNull
    public final SuperXSimpleModeImageView simpleModeAggregationPendingIconBackColor;

    @NonNull
    public final SuperXSimpleModeImageView simpleModeAggregationPendingIconForeColor;

    @NonNull
    public final FrameLayout simpleModeAggregationPendingIconLayout;

    @NonNull
    public final SuperXSimpleModeImageView simpleModeAggregationPendingIconMainColor;

    @NonNull
    public final SuperXSimpleModeImageView simpleModeAggregationReceivedIconForeColor;

    @NonNull
    public final FrameLayout simpleModeAggregationReceivedIconLayout;

    @NonNull
    public final SuperXSimpleModeImageView simpleModeAggregationReceivedIconMainColor;

    /**
     * Public alias of the root view; bind fills it with the same cast rootView it passes as the
     * first constructor argument, so reading this field and calling getRoot give one object.
     */
    @NonNull
    public final SuperXScenesExpress superxWidgetScenesExpress;

    private SuperxWidgetScenesLayoutExpressGlobalThemeBinding(@NonNull SuperXScenesExpress rootView,
            @NonNull FrameLayout aggregationDeliveringIcon,
            @NonNull DynamicCountView aggregationDeliveringIconCount,
            @NonNull ImageView aggregationDeliveringIconImg,
            @NonNull TextViewSuperXScenesContent aggregationDeliveringTitle,
            @NonNull FrameLayout aggregationPendingIcon,
            @NonNull DynamicCountView aggregationPendingIconCount,
            @NonNull ImageView aggregationPendingIconImg,
            @NonNull SimpleModeTextView aggregationPendingTitle,
            @NonNull FrameLayout aggregationReceivedIcon,
            @NonNull DynamicCountView aggregationReceivedIconCount,
            @NonNull ImageView aggregationReceivedIconImg,
            @NonNull SimpleModeTextView aggregationReceivedTitle,
            @NonNull ImageView scenesExpressMezzanineElementBase,
            @NonNull FrameLayout scenesExpressMezzanineLayout,
            @NonNull LinearLayout scenesExpressStatusAggregation,
            @NonNull LinearLayout scenesExpressStatusAggregationDelivering,
            @NonNull LinearLayout scenesExpressStatusAggregationPending,
            @NonNull LinearLayout scenesExpressStatusAggregationReceived,
            @NonNull RelativeLayout scenesExpressStatusDelivering,
            @NonNull TextViewSuperXScenesContent scenesExpressStatusDeliveringDetail,
            @NonNull TextViewSuperXScenesContent scenesExpressStatusDeliveringTitle,
            @NonNull RelativeLayout scenesExpressStatusPending,
            @NonNull TextViewSuperXScenesContent scenesExpressStatusPendingDetail,
            @NonNull ImageView scenesExpressStatusPendingScancode,
            @NonNull SuperXSimpleModeImageView scenesExpressStatusPendingScancodeForeColor,
            @NonNull FrameLayout scenesExpressStatusPendingScancodeSimpleMode,
            @NonNull TextViewSuperXScenesContent scenesExpressStatusPendingTitle,
            @NonNull RelativeLayout scenesExpressStatusReceived,
            @NonNull TextViewSuperXScenesContent scenesExpressStatusReceivedDetail,
            @NonNull TextViewSuperXScenesContent scenesExpressStatusReceivedTitle,
            @NonNull FrameLayout scenesInfoContentLayoutB,
            @NonNull SuperXSimpleModeImageView simpleModeAggregationDeliveringIconBackColor,
            @NonNull SuperXSimpleModeImageView simpleModeAggregationDeliveringIconForeColor,
            @NonNull FrameLayout simpleModeAggregationDeliveringIconLayout,
            @NonNull SuperXSimpleModeImageView simpleModeAggregationDeliveringIconMainColor,
            @NonNull SuperXSimpleModeImageView simpleModeAggregationPendingIconBackColor,
            @NonNull SuperXSimpleModeImageView simpleModeAggregationPendingIconForeColor,
            @NonNull FrameLayout simpleModeAggregationPendingIconLayout,
            @NonNull SuperXSimpleModeImageView simpleModeAggregationPendingIconMainColor,
            @NonNull SuperXSimpleModeImageView simpleModeAggregationReceivedIconForeColor,
            @NonNull FrameLayout simpleModeAggregationReceivedIconLayout,
            @NonNull SuperXSimpleModeImageView simpleModeAggregationReceivedIconMainColor,
            @NonNull SuperXScenesExpress superxWidgetScenesExpress) {
        this.rootView = rootView;
        this.aggregationDeliveringIcon = aggregationDeliveringIcon;
        this.aggregationDeliveringIconCount = aggregationDeliveringIconCount;
        this.aggregationDeliveringIconImg = aggregationDeliveringIconImg;
        this.aggregationDeliveringTitle = aggregationDeliveringTitle;
        this.aggregationPendingIcon = aggregationPendingIcon;
        this.aggregationPendingIconCount = aggregationPendingIconCount;
        this.aggregationPendingIconImg = aggregationPendingIconImg;
        this.aggregationPendingTitle = aggregationPendingTitle;
        this.aggregationReceivedIcon = aggregationReceivedIcon;
        this.aggregationReceivedIconCount = aggregationReceivedIconCount;
        this.aggregationReceivedIconImg = aggregationReceivedIconImg;
        this.aggregationReceivedTitle = aggregationReceivedTitle;
        this.scenesExpressMezzanineElementBase = scenesExpressMezzanineElementBase;
        this.scenesExpressMezzanineLayout = scenesExpressMezzanineLayout;
        this.scenesExpressStatusAggregation = scenesExpressStatusAggregation;
        this.scenesExpressStatusAggregationDelivering = scenesExpressStatusAggregationDelivering;
        this.scenesExpressStatusAggregationPending = scenesExpressStatusAggregationPending;
        this.scenesExpressStatusAggregationReceived = scenesExpressStatusAggregationReceived;
        this.scenesExpressStatusDelivering = scenesExpressStatusDelivering;
        this.scenesExpressStatusDeliveringDetail = scenesExpressStatusDeliveringDetail;
        this.scenesExpressStatusDeliveringTitle = scenesExpressStatusDeliveringTitle;
        this.scenesExpressStatusPending = scenesExpressStatusPending;
        this.scenesExpressStatusPendingDetail = scenesExpressStatusPendingDetail;
        this.scenesExpressStatusPendingScancode = scenesExpressStatusPendingScancode;
        this.scenesExpressStatusPendingScancodeForeColor = scenesExpressStatusPendingScancodeForeColor;
        this.scenesExpressStatusPendingScancodeSimpleMode = scenesExpressStatusPendingScancodeSimpleMode;
        this.scenesExpressStatusPendingTitle = scenesExpressStatusPendingTitle;
        this.scenesExpressStatusReceived = scenesExpressStatusReceived;
        this.scenesExpressStatusReceivedDetail = scenesExpressStatusReceivedDetail;
        this.scenesExpressStatusReceivedTitle = scenesExpressStatusReceivedTitle;
        this.scenesInfoContentLayoutB = scenesInfoContentLayoutB;
        this.simpleModeAggregationDeliveringIconBackColor = simpleModeAggregationDeliveringIconBackColor;
        this.simpleModeAggregationDeliveringIconForeColor = simpleModeAggregationDeliveringIconForeColor;
        this.simpleModeAggregationDeliveringIconLayout = simpleModeAggregationDeliveringIconLayout;
        this.simpleModeAggregationDeliveringIconMainColor = simpleModeAggregationDeliveringIconMainColor;
        this.simpleModeAggregationPendingIconBackColor = simpleModeAggregationPendingIconBackColor;
        this.simpleModeAggregationPendingIconForeColor = simpleModeAggregationPendingIconForeColor;
        this.simpleModeAggregationPendingIconLayout = simpleModeAggregationPendingIconLayout;
        this.simpleModeAggregationPendingIconMainColor = simpleModeAggregationPendingIconMainColor;
        this.simpleModeAggregationReceivedIconForeColor = simpleModeAggregationReceivedIconForeColor;
        this.simpleModeAggregationReceivedIconLayout = simpleModeAggregationReceivedIconLayout;
        this.simpleModeAggregationReceivedIconMainColor = simpleModeAggregationReceivedIconMainColor;
        // Assignments follow the parameters name for name, so adding a view means adding a field,
        // a parameter, an assignment here and a lookup plus matching argument in bind.
        this.superxWidgetScenesExpress = superxWidgetScenesExpress;
    }

    /**
     * Required by ViewBinding; gives callers the root SuperXScenesExpress to add to a parent or
     * set as content.
     */
    @Override
    @NonNull
    public SuperXScenesExpress getRoot() {
        // Never null for an instance built by bind, since bind cast that same view, which it has
        // already used for every lookup.
        return rootView;
    }

    /**
     * Convenience for inflating with no parent: the three-argument overload is called with null
     * and false, so the root gets no LayoutParams built from a parent and the caller must attach
     * the returned view itself.
     */
    @NonNull
    public static SuperxWidgetScenesLayoutExpressGlobalThemeBinding inflate(
            @NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Always inflates with attachToRoot false and attaches by hand afterward, so the inflater can
     * still use parent to build LayoutParams while the returned view stays the layout's own root.
     * Passing attachToRoot true with a null parent throws NullPointerException at addView.
     */
    @NonNull
    public static SuperxWidgetScenesLayoutExpressGlobalThemeBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToRoot) {
        // The false flag matters for bind: with true and a non-null parent, the inflater would
        // return parent instead of the layout root, and bind's cast of it to SuperXScenesExpress
        // would then throw.
        View root = inflater.inflate(R.layout.superx_widget_scenes_layout_express_global_theme, parent, false);
        // Attaching happens before bind, so if a required view is missing the new tree is already
        // inside parent when bind throws.
        if (attachToRoot) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Can also be called directly on a tree inflated elsewhere; rootView must be a
     * SuperXScenesExpress containing every required id, otherwise bind throws NullPointerException
     * for a missing id or ClassCastException for a wrong type.
     */
    @NonNull
    public static SuperxWidgetScenesLayoutExpressGlobalThemeBinding bind(@NonNull View rootView) {
        // Each lookup records its id first, so a missing view can be reported by name below.
        int id;
        // Labeled block: each failed lookup breaks out to the lines after it with id still holding
        // the failing resource id, while success returns from inside, so those lines run only on
        // failure.
        missingId: {
            // Lookup order decides which id is reported when several are missing: only the first
            // absent one in this sequence appears, so if both aggregation_delivering_icon and
            // scenes_info_content_layout_b are missing, the message names
            // aggregation_delivering_icon.
            id = R.id.aggregation_delivering_icon;
            // findChildViewById searches the views under rootView and casts the match to the
            // declared type; if the id belongs to a view of another type, this assignment throws
            // ClassCastException instead of reaching the missing-id path.
            FrameLayout aggregationDeliveringIcon = ViewBindings.findChildViewById(rootView, id);
            if (aggregationDeliveringIcon == null) {
                break missingId;
            }

            id = R.id.aggregation_delivering_icon_count;
            DynamicCountView aggregationDeliveringIconCount = ViewBindings.findChildViewById(rootView, id);
            if (aggregationDeliveringIconCount == null) {
                break missingId;
            }

            id = R.id.aggregation_delivering_icon_img;
            ImageView aggregationDeliveringIconImg = ViewBindings.findChildViewById(rootView, id);
            if (aggregationDeliveringIconImg == null) {
                break missingId;
            }

            // Looked up as TextViewSuperXScenesContent while the pending and received titles are
            // SimpleModeTextView; a layout change to one of these view types must be mirrored in
            // this declaration and in the field.
            id = R.id.aggregation_delivering_title;
            TextViewSuperXScenesContent aggregationDeliveringTitle = ViewBindings.findChildViewById(rootView, id);
            if (aggregationDeliveringTitle == null) {
                break missingId;
            }

            id = R.id.aggregation_pending_icon;
            FrameLayout aggregationPendingIcon = ViewBindings.findChildViewById(rootView, id);
            if (aggregationPendingIcon == null) {
                break missingId;
            }

            id = R.id.aggregation_pending_icon_count;
            DynamicCountView aggregationPendingIconCount = ViewBindings.findChildViewById(rootView, id);
            if (aggregationPendingIconCount == null) {
                break missingId;
            }

            id = R.id.aggregation_pending_icon_img;
            ImageView aggregationPendingIconImg = ViewBindings.findChildViewById(rootView, id);
            if (aggregationPendingIconImg == null) {
                break missingId;
            }

            id = R.id.aggregation_pending_title;
            SimpleModeTextView aggregationPendingTitle = ViewBindings.findChildViewById(rootView, id);
            if (aggregationPendingTitle == null) {
                break missingId;
            }

            id = R.id.aggregation_received_icon;
            FrameLayout aggregationReceivedIcon = ViewBindings.findChildViewById(rootView, id);
            if (aggregationReceivedIcon == null) {
                break missingId;
            }

            id = R.id.aggregation_received_icon_count;
            DynamicCountView aggregationReceivedIconCount = ViewBindings.findChildViewById(rootView, id);
            if (aggregationReceivedIconCount == null) {
                break missingId;
            }

            id = R.id.aggregation_received_icon_img;
            ImageView aggregationReceivedIconImg = ViewBindings.findChildViewById(rootView, id);
            if (aggregationReceivedIconImg == null) {
                break missingId;
            }

            id = R.id.aggregation_received_title;
            SimpleModeTextView aggregationReceivedTitle = ViewBindings.findChildViewById(rootView, id);
            if (aggregationReceivedTitle == null) {
                break missingId;
            }

            id = R.id.scenes_express_mezzanine_element_base;
            ImageView scenesExpressMezzanineElementBase = ViewBindings.findChildViewById(rootView, id);
            if (scenesExpressMezzanineElementBase == null) {
                break missingId;
            }

            id = R.id.scenes_express_mezzanine_layout;
            FrameLayout scenesExpressMezzanineLayout = ViewBindings.findChildViewById(rootView, id);
            if (scenesExpressMezzanineLayout == null) {
                break missingId;
            }

            // The container is checked before its three rows, so with the container and its rows
            // all missing, the message names the container.
            id = R.id.scenes_express_status_aggregation;
            LinearLayout scenesExpressStatusAggregation = ViewBindings.findChildViewById(rootView, id);
            if (scenesExpressStatusAggregation == null) {
                break missingId;
            }

            id = R.id.scenes_express_status_aggregation_delivering;
            LinearLayout scenesExpressStatusAggregationDelivering = ViewBindings.findChildViewById(rootView, id);
            if (scenesExpressStatusAggregationDelivering == null) {
                break missingId;
            }

            id = R.id.scenes_express_status_aggregation_pending;
            LinearLayout scenesExpressStatusAggregationPending = ViewBindings.findChildViewById(rootView, id);
            if (scenesExpressStatusAggregationPending == null) {
                break missingId;
            }

            id = R.id.scenes_express_status_aggregation_received;
            LinearLayout scenesExpressStatusAggregationReceived = ViewBindings.findChildViewById(rootView, id);
            if (scenesExpressStatusAggregationReceived == null) {
                break missingId;
            }

            id = R.id.scenes_express_status_delivering;
            RelativeLayout scenesExpressStatusDelivering = ViewBindings.findChildViewById(rootView, id);
            if (scenesExpressStatusDelivering == null) {
                break missingId;
            }

            id = R.id.scenes_express_status_delivering_detail;
            TextViewSuperXScenesContent scenesExpressStatusDeliveringDetail = ViewBindings.findChildViewById(rootView, id);
            if (scenesExpressStatusDeliveringDetail == null) {
                break missingId;
            }

            id = R.id.scenes_express_status_delivering_title;
            TextViewSuperXScenesContent scenesExpressStatusDeliveringTitle = ViewBindings.findChildViewById(rootView, id);
            if (scenesExpressStatusDeliveringTitle == null) {
                break missingId;
            }

            id = R.id.scenes_express_status_pending;
            RelativeLayout scenesExpressStatusPending = ViewBindings.findChildViewById(rootView, id);
            if (scenesExpressStatusPending == null) {
                break missingId;
            }

            id = R.id.scenes_express_status_pending_detail;
            TextViewSuperXScenesContent scenesExpressStatusPendingDetail = ViewBindings.findChildViewById(rootView, id);
            if (scenesExpressStatusPendingDetail == null) {
                break missingId;
            }

            // All three scan-code views are mandatory, so a layout variant that leaves them out
            // cannot be bound by this class and fails with the first of them named.
            id = R.id.scenes_express_status_pending_scancode;
            ImageView scenesExpressStatusPendingScancode = ViewBindings.findChildViewById(rootView, id);
            if (scenesExpressStatusPendingScancode == null) {
                break missingId;
            }

            id = R.id.scenes_express_status_pending_scancode_fore_color;
            SuperXSimpleModeImageView scenesExpressStatusPendingScancodeForeColor = ViewBindings.findChildViewById(rootView, id);
            if (scenesExpressStatusPendingScancodeForeColor == null) {
                break missingId;
            }

            id = R.id.scenes_express_status_pending_scancode_simple_mode;
            FrameLayout scenesExpressStatusPendingScancodeSimpleMode = ViewBindings.findChildViewById(rootView, id);
            if (scenesExpressStatusPendingScancodeSimpleMode == null) {
                break missingId;
            }

            id = R.id.scenes_express_status_pending_title;
            TextViewSuperXScenesContent scenesExpressStatusPendingTitle = ViewBindings.findChildViewById(rootView, id);
            if (scenesExpressStatusPendingTitle == null) {
                break missingId;
            }

            id = R.id.scenes_express_status_received;
            RelativeLayout scenesExpressStatusReceived = ViewBindings.findChildViewById(rootView, id);
            if (scenesExpressStatusReceived == null) {
                break missingId;
            }

            id = R.id.scenes_express_status_received_detail;
            TextViewSuperXScenesContent scenesExpressStatusReceivedDetail = ViewBindings.findChildViewById(rootView, id);
            if (scenesExpressStatusReceivedDetail == null) {
                break missingId;
            }

            id = R.id.scenes_express_status_received_title;
            TextViewSuperXScenesContent scenesExpressStatusReceivedTitle = ViewBindings.findChildViewById(rootView, id);
            if (scenesExpressStatusReceivedTitle == null) {
                break missingId;
            }

            id = R.id.scenes_info_content_layout_b;
            FrameLayout scenesInfoContentLayoutB = ViewBindings.findChildViewById(rootView, id);
            if (scenesInfoContentLayoutB == null) {
                break missingId;
            }

            // From here to the end of the lookups come the simple-mode color layers; each is a
            // SuperXSimpleModeImageView except the per-state FrameLayout that holds them.
            id = R.id.simple_mode_aggregation_delivering_icon_back_color;
            SuperXSimpleModeImageView simpleModeAggregationDeliveringIconBackColor = ViewBindings.findChildViewById(rootView, id);
            if (simpleModeAggregationDeliveringIconBackColor == null) {
                break missingId;
            }

            id = R.id.simple_mode_aggregation_delivering_icon_fore_color;
            SuperXSimpleModeImageView simpleModeAggregationDeliveringIconForeColor = ViewBindings.findChildViewById(rootView, id);
            if (simpleModeAggregationDeliveringIconForeColor == null) {
                break missingId;
            }

            id = R.id.simple_mode_aggregation_delivering_icon_layout;
            FrameLayout simpleModeAggregationDeliveringIconLayout = ViewBindings.findChildViewById(rootView, id);
            if (simpleModeAggregationDeliveringIconLayout == null) {
                break missingId;
            }

            id = R.id.simple_mode_aggregation_delivering_icon_main_color;
            SuperXSimpleModeImageView simpleModeAggregationDeliveringIconMainColor = ViewBindings.findChildViewById(rootView, id);
            if (simpleModeAggregationDeliveringIconMainColor == null) {
                break missingId;
            }

            id = R.id.simple_mode_aggregation_pending_icon_back_color;
            SuperXSimpleModeImageView simpleModeAggregationPendingIconBackColor = ViewBindings.findChildViewById(rootView, id);
            if (simpleModeAggregationPendingIconBackColor == null) {
                break missingId;
            }

            id = R.id.simple_mode_aggregation_pending_icon_fore_color;
            SuperXSimpleModeImageView simpleModeAggregationPendingIconForeColor = ViewBindings.findChildViewById(rootView, id);
            if (simpleModeAggregationPendingIconForeColor == null) {
                break missingId;
            }

            id = R.id.simple_mode_aggregation_pending_icon_layout;
            FrameLayout simpleModeAggregationPendingIconLayout = ViewBindings.findChildViewById(rootView, id);
            if (simpleModeAggregationPendingIconLayout == null) {
                break missingId;
            }

            id = R.id.simple_mode_aggregation_pending_icon_main_color;
            SuperXSimpleModeImageView simpleModeAggregationPendingIconMainColor = ViewBindings.findChildViewById(rootView, id);
            if (simpleModeAggregationPendingIconMainColor == null) {
                break missingId;
            }

            // Received has no back-color lookup, unlike delivering and pending above; adding one
            // to the layout would need a new field, constructor parameter and lookup here.
            id = R.id.simple_mode_aggregation_received_icon_fore_color;
            SuperXSimpleModeImageView simpleModeAggregationReceivedIconForeColor = ViewBindings.findChildViewById(rootView, id);
            if (simpleModeAggregationReceivedIconForeColor == null) {
                break missingId;
            }

            id = R.id.simple_mode_aggregation_received_icon_layout;
            FrameLayout simpleModeAggregationReceivedIconLayout = ViewBindings.findChildViewById(rootView, id);
            if (simpleModeAggregationReceivedIconLayout == null) {
                break missingId;
            }

            id = R.id.simple_mode_aggregation_received_icon_main_color;
            SuperXSimpleModeImageView simpleModeAggregationReceivedIconMainColor = ViewBindings.findChildViewById(rootView, id);
            if (simpleModeAggregationReceivedIconMainColor == null) {
                break missingId;
            }

            // No lookup for the root: it is cast directly, so a root of another type throws
            // ClassCastException here, after every child lookup has already passed.
            SuperXScenesExpress superxWidgetScenesExpress = (SuperXScenesExpress) rootView;

            // Passes the same cast root twice, once as the private rootView and once as
            // superxWidgetScenesExpress; the arguments must follow the constructor's parameter
            // order exactly.
            return new SuperxWidgetScenesLayoutExpressGlobalThemeBinding((SuperXScenesExpress) rootView,
                    aggregationDeliveringIcon, aggregationDeliveringIconCount,
                    aggregationDeliveringIconImg, aggregationDeliveringTitle,
                    aggregationPendingIcon, aggregationPendingIconCount, aggregationPendingIconImg,
                    aggregationPendingTitle, aggregationReceivedIcon, aggregationReceivedIconCount,
                    aggregationReceivedIconImg, aggregationReceivedTitle,
                    scenesExpressMezzanineElementBase, scenesExpressMezzanineLayout,
                    scenesExpressStatusAggregation, scenesExpressStatusAggregationDelivering,
                    scenesExpressStatusAggregationPending, scenesExpressStatusAggregationReceived,
                    scenesExpressStatusDelivering, scenesExpressStatusDeliveringDetail,
                    scenesExpressStatusDeliveringTitle, scenesExpressStatusPending,
                    scenesExpressStatusPendingDetail, scenesExpressStatusPendingScancode,
                    scenesExpressStatusPendingScancodeForeColor,
                    scenesExpressStatusPendingScancodeSimpleMode,
                    scenesExpressStatusPendingTitle, scenesExpressStatusReceived,
                    scenesExpressStatusReceivedDetail, scenesExpressStatusReceivedTitle,
                    scenesInfoContentLayoutB, simpleModeAggregationDeliveringIconBackColor,
                    simpleModeAggregationDeliveringIconForeColor,
                    simpleModeAggregationDeliveringIconLayout,
                    simpleModeAggregationDeliveringIconMainColor,
                    simpleModeAggregationPendingIconBackColor,
                    simpleModeAggregationPendingIconForeColor,
                    simpleModeAggregationPendingIconLayout,
                    simpleModeAggregationPendingIconMainColor,
                    simpleModeAggregationReceivedIconForeColor,
                    simpleModeAggregationReceivedIconLayout,
                    simpleModeAggregationReceivedIconMainColor, superxWidgetScenesExpress);
        }
        // Reached only through a break; getResourceName turns the int id into its
        // package:type/entry form, such as a name ending in id/aggregation_delivering_icon, and
        // would itself throw Resources.NotFoundException for an id that is not a known resource.
        String missingId = rootView.getResources().getResourceName(id);
        // Throws rather than returning null, so callers never receive a partly bound object; the
        // message is the fixed prefix followed by the resource name from the line above.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
