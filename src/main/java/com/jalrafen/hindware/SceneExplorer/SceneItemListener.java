package com.jalrafen.hindware.SceneExplorer;

import android.view.View;

import com.jalrafen.hindware.pojo.ProductMini;

/*
* listener for a product item of a scene
*
* */

public interface SceneItemListener {
    /**
     * Called with the clicked item's adapter position, its product and the clicked view.
     */
    void onItemClick(int adapterPosition, ProductMini p, View view);
}
