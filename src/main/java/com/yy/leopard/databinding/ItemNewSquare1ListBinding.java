/*
 * Gives typed access to the views of the item_new_square_1_list layout. The static id table tells
 * mapBindings which array slot each view goes into, and the constructor copies those slots into
 * final fields, clears the tag on the root view and registers the binding on it. The layout has no
 * bound variables, so the dirty-flag methods only record that a rebind was requested, and
 * executeBindings just clears that record. Instances come from the inflate overloads or from bind,
 * which refuses a view whose tag names another layout.
 */
package com.yy.leopard.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yy.leopard.R;

public class ItemNewSquare1ListBinding extends ViewDataBinding {
    /**
     * No include tags are used, so mapBindings receives null here and relies only on the id table.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        // Keys are view ids and values are slots in the bindings array; slots run 1 to 19 because
        // slot 0 belongs to the root, whose tag ends in _0, which is why the constructor asks for
        // 20 slots.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.iv_user_icon, 1);
        sViewsWithIds.put(R.id.tv_user_name, 2);
        sViewsWithIds.put(R.id.tv_square_list_time, 3);
        sViewsWithIds.put(R.id.iv_gender, 4);
        sViewsWithIds.put(R.id.tv_attention, 5);
        sViewsWithIds.put(R.id.tv_square_list_activitytitle, 6);
        sViewsWithIds.put(R.id.iv_meida_1, 7);
        sViewsWithIds.put(R.id.iv_video_1, 8);
        sViewsWithIds.put(R.id.layout_topic, 9);
        sViewsWithIds.put(R.id.tv_topic, 10);
        sViewsWithIds.put(R.id.layout_function, 11);
        sViewsWithIds.put(R.id.rl_square_list_view, 12);
        sViewsWithIds.put(R.id.tv_square_list_view, 13);
        sViewsWithIds.put(R.id.rl_square_list_comment, 14);
        sViewsWithIds.put(R.id.tv_square_list_comment, 15);
        sViewsWithIds.put(R.id.rl_square_list_praise, 16);
        sViewsWithIds.put(R.id.iv_square_list_praise, 17);
        sViewsWithIds.put(R.id.tv_square_list_praise, 18);
        sViewsWithIds.put(R.id.view_line, 19);
    }

    /**
     * Bit 0x1 means a rebind was requested; the starting value -1 has every bit set, so
     * hasPendingBindings reports true until the first executeBindings zeroes it.
     */
    private long mDirtyFlags = -1L;
    @NonNull
    public final ImageView ivGender;
    @NonNull
    public final ImageView ivMedia1;
    @NonNull
    public final ImageView ivSquareListPraise;
    @NonNull
    public final ImageView ivUserIcon;
    @NonNull
    public final ImageView ivVideo1;
    @NonNull
    public final RelativeLayout layoutFunction;
    @NonNull
    public final LinearLayout layoutTopic;
    @NonNull
    public final RelativeLayout rlSquareListComment;
    @NonNull
    public final RelativeLayout rlSquareListPraise;
    @NonNull
    public final RelativeLayout rlSquareListView;
    @NonNull
    public final LinearLayout rootLayout;
    @NonNull
    public final TextView tvAttention;
    @NonNull
    public final TextView tvSquareListActivityTitle;
    @NonNull
    public final TextView tvSquareListComment;
    @NonNull
    public final TextView tvSquareListPraise;
    @NonNull
    public final TextView tvSquareListTime;
    @NonNull
    public final TextView tvSquareListView;
    @NonNull
    public final TextView tvTopic;
    @NonNull
    public final TextView tvUserName;
    @NonNull
    public final View viewLine;

    public ItemNewSquare1ListBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Each view whose id is in the table lands at its mapped index; 20 must be one more than
        // the highest index, 19, or the read of bindings[19] below would be out of range.
        final Object[] bindings = mapBindings(bindingComponent, root, 20, includes, sViewsWithIds);
        // Each cast fixes the type the layout must use at that slot; if iv_gender became a
        // TextView, this line would throw ClassCastException.
        this.ivGender = (ImageView) bindings[4];
        this.ivMedia1 = (ImageView) bindings[7];
        this.ivSquareListPraise = (ImageView) bindings[17];
        this.ivUserIcon = (ImageView) bindings[1];
        this.ivVideo1 = (ImageView) bindings[8];
        this.layoutFunction = (RelativeLayout) bindings[11];
        this.layoutTopic = (LinearLayout) bindings[9];
        this.rlSquareListComment = (RelativeLayout) bindings[14];
        this.rlSquareListPraise = (RelativeLayout) bindings[16];
        this.rlSquareListView = (RelativeLayout) bindings[12];
        this.rootLayout = (LinearLayout) bindings[0];
        // Slot 0 is the root, so its layout tag is now null, and a later bind on this same view
        // would fail its tag check.
        this.rootLayout.setTag(null);
        this.tvAttention = (TextView) bindings[5];
        this.tvSquareListActivityTitle = (TextView) bindings[6];
        this.tvSquareListComment = (TextView) bindings[15];
        this.tvSquareListPraise = (TextView) bindings[18];
        this.tvSquareListTime = (TextView) bindings[3];
        this.tvSquareListView = (TextView) bindings[13];
        this.tvTopic = (TextView) bindings[10];
        this.tvUserName = (TextView) bindings[2];
        this.viewLine = (View) bindings[19];
        // Stores the binding on the root under the library's own key, where
        // DataBindingUtil.getBinding looks it up.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Reports every variable id as handled without storing anything, as there are no variables
        // to set.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The super call registered 0 observed fields, so no change ever needs a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        // No bound variables; only the dirty flags are cleared.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    @NonNull
    public static ItemNewSquare1ListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ItemNewSquare1ListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
            @Nullable DataBindingComponent bindingComponent) {
        // root only supplies layout parameters unless attachToRoot is true; the cast relies on
        // this layout id resolving to this class.
        return (ItemNewSquare1ListBinding) DataBindingUtil.<ItemNewSquare1ListBinding> inflate(inflater, R.layout.item_new_square_1_list, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static ItemNewSquare1ListBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ItemNewSquare1ListBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable DataBindingComponent bindingComponent) {
        // Inflated with no parent, so the root gets no container layout params, then passed
        // through bind for the tag check.
        return bind(inflater.inflate(R.layout.item_new_square_1_list, null, false), bindingComponent);
    }

    @NonNull
    public static ItemNewSquare1ListBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ItemNewSquare1ListBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // A view from item_new_square_2_list carries layout/item_new_square_2_list_0 and is
        // rejected; a null tag fails too, since equals on the literal returns false, and the
        // message then ends in null.
        if (!"layout/item_new_square_1_list_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemNewSquare1ListBinding(bindingComponent, view);
    }
}
