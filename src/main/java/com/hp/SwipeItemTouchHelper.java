package com.hp;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Keeps the swipe callback next to the helper built from it.
 */
public class SwipeItemTouchHelper extends ItemTouchHelper{
   RecyclerView recyclerView;
    SwipeItemCallback swipeCallback;
    public SwipeItemTouchHelper(SwipeItemCallback callback) {
        super(callback);
        swipeCallback=callback;
     }


    @Override
    public void attachToRecyclerView(@Nullable RecyclerView recyclerView) {
        // Keeps the given view in the recyclerView field and attaches the swipe handling to it.
        super.attachToRecyclerView(recyclerView);
        this.recyclerView=recyclerView;
    }
}
