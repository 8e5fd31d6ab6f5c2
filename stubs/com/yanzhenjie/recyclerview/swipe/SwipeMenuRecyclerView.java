package com.yanzhenjie.recyclerview.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.yanzhenjie.recyclerview.swipe.touch.OnItemMoveListener;
import com.yanzhenjie.recyclerview.swipe.touch.OnItemStateChangedListener;

/**
 * Replacement for the swipe-list library (no registry serves it): a RecyclerView whose rows get
 * swipe menus from a SwipeMenuCreator, and whose rows can be dragged up and down after a long
 * press, reported to an OnItemMoveListener.
 */
public class SwipeMenuRecyclerView extends RecyclerView {

    public static final int LEFT_DIRECTION = 1;
    public static final int RIGHT_DIRECTION = -1;

    private SwipeMenuCreator menuCreator;
    OnSwipeMenuItemClickListener itemClickListener;
    private OnItemMoveListener itemMoveListener;
    private OnItemStateChangedListener itemStateListener;
    private boolean longPressDragEnabled;

    public SwipeMenuRecyclerView(Context context) {
        this(context, null);
    }

    public SwipeMenuRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        new ItemTouchHelper(new DragCallback()).attachToRecyclerView(this);
    }

    public void setSwipeMenuCreator(SwipeMenuCreator creator) {
        menuCreator = creator;
    }

    public void setSwipeMenuItemClickListener(OnSwipeMenuItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setOnItemMoveListener(OnItemMoveListener listener) {
        itemMoveListener = listener;
    }

    public void setOnItemStateChangedListener(OnItemStateChangedListener listener) {
        itemStateListener = listener;
    }

    public void setLongPressDragEnabled(boolean enabled) {
        longPressDragEnabled = enabled;
    }

    public void smoothOpenRightMenu(int position) {
        ViewHolder holder = findViewHolderForAdapterPosition(position);
        if (holder != null && holder.itemView instanceof SwipeMenuLayout) {
            ((SwipeMenuLayout) holder.itemView).openMenu(RIGHT_DIRECTION);
        }
    }

    public void smoothCloseMenu() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof SwipeMenuLayout) {
                ((SwipeMenuLayout) getChildAt(i)).smoothCloseMenu();
            }
        }
    }

    View wrapRow(View content, int viewType) {
        if (menuCreator == null) {
            return content;
        }
        SwipeMenu left = new SwipeMenu();
        SwipeMenu right = new SwipeMenu();
        menuCreator.onCreateMenu(left, right, viewType);
        return new SwipeMenuLayout(getContext(), this, content, left, right);
    }

    private class DragCallback extends ItemTouchHelper.Callback {

        /**
         * Drag is fixed to up and down, with no swipe, whatever the layout manager. The library's
         * default callback also lets grid rows drag sideways.
         */
        @Override
        public int getMovementFlags(RecyclerView recyclerView, ViewHolder viewHolder) {
            return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
        }

        @Override
        public boolean isLongPressDragEnabled() {
            return longPressDragEnabled;
        }

        /**
         * Item swiping is fixed off in this stub, with no setter to turn it on. The library lets
         * the list enable it.
         */
        @Override
        public boolean isItemViewSwipeEnabled() {
            return false;
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, ViewHolder viewHolder, ViewHolder target) {
            return itemMoveListener != null
                    && itemMoveListener.onItemMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        }

        @Override
        public void onSwiped(ViewHolder viewHolder, int direction) {
            if (itemMoveListener != null) {
                itemMoveListener.onItemDismiss(viewHolder.getAdapterPosition());
            }
        }

        @Override
        public void onSelectedChanged(ViewHolder viewHolder, int actionState) {
            super.onSelectedChanged(viewHolder, actionState);
            if (itemStateListener != null) {
                itemStateListener.onSelectedChanged(viewHolder, actionState);
            }
        }
    }
}
