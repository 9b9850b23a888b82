/*
 * Adds swipe-to-delete to a list shown by ResponseAdapter. A swipe left or right deletes the row
 * through the adapter. While the row is moving, a red strip with a delete icon is painted in the
 * space the row uncovers. Dragging to reorder is turned off.
 */
package com.hp;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.hp.adapter.ResponseAdapter;
import com.hp.hpbw.R;

public class SwipeItemCallback extends ItemTouchHelper.SimpleCallback {
    ResponseAdapter adapter;
    private final ColorDrawable background;
    private Drawable  icon;

    public SwipeItemCallback(ResponseAdapter adapter) {
        // No drag directions are given, and swipes are accepted in both directions.
        super(0, ItemTouchHelper.RIGHT | ItemTouchHelper.LEFT);
        this.adapter = adapter;
        // The icon and the red background are made once here and reused by every draw; the
        // adapter's context supplies the drawable.
        icon = ContextCompat.getDrawable(adapter.getContext(),
                R.drawable.ic_delete);
        background = new ColorDrawable(Color.RED);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
        // Reordering is refused; only swipes are handled.
        return false;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
        // The swiped row's current adapter position is the index that deleteItem receives.
        int position = viewHolder.getAdapterPosition();
          adapter.deleteItem(position);
    }

    @Override
    public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        // The superclass call comes first, so the row is shifted by dX before the strip and icon
        // are painted on the same canvas.
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        View itemView = viewHolder.itemView;
        int backgroundCornerOffset = 20;

        // The icon is centred vertically, and the same gap separates it from the side edge. For a
        // 100 px row and a 48 px icon, the margin is 26, so the icon spans top+26 to top+74.
        int iconMargin = (itemView.getHeight() - icon.getIntrinsicHeight()) / 2;
        int iconTop = itemView.getTop() + (itemView.getHeight() - icon.getIntrinsicHeight()) / 2;
        int iconBottom = iconTop + icon.getIntrinsicHeight();

        if (dX > 0) { // Swiping to the right
            int iconLeft = itemView.getLeft() + iconMargin;
            int iconRight = itemView.getLeft() + iconMargin + icon.getIntrinsicWidth();
            icon.setBounds(iconLeft, iconTop, iconRight, iconBottom);
            // The strip runs from the row's left edge to 20 px past its moved edge, filling the
            // space under the row's rounded corner.
            background.setBounds(itemView.getLeft(), itemView.getTop(),
                    itemView.getLeft() + ((int) dX) + backgroundCornerOffset,
                    itemView.getBottom());
        } else if (dX < 0) { // Swiping to the left
            int iconLeft = itemView.getRight() - iconMargin - icon.getIntrinsicWidth();
            int iconRight = itemView.getRight() - iconMargin;
            icon.setBounds(iconLeft, iconTop, iconRight, iconBottom);
            background.setBounds(itemView.getRight() + ((int) dX) - backgroundCornerOffset,
                    itemView.getTop(), itemView.getRight(), itemView.getBottom());
        } else { // view is unSwiped
            // A zero-size background paints nothing while the row is at rest.
            background.setBounds(0, 0, 0, 0);
        }

        background.draw(c);
        icon.draw(c);
    }



}
