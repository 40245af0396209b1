package com.ixnevex.fc.android.elive.carAnim;

/**
 * 加入购物车回调
 */
public interface AddCartListener {
    /**
     * Receives the start coordinates and product picture URL for the add-to-cart animation.
     */
    void addCart(int[] start_location, String sProductPicUrl);
}
