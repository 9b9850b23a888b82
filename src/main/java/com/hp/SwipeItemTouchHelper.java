package com.hp;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Holds the swipe callback in swi next to the helper built from it.
 */
public class SwipeItemTouchHelper extends ItemTouchHelper{
   RecyclerView recyclerView;
    SwipeItemCallback swi;
    public SwipeItemTouchHelper(SwipeItemCallback callback) {
        super(callback);
        swi=callback;
     }


    @Override
    public void attachToRecyclerView(@Nullable RecyclerView recyclerView) {
        // Keeps the given view in the recyclerView field and attaches the swipe handling to it.
        super.attachToRecyclerView(recyclerView);
        this.recyclerView=recyclerView;
    }
}
