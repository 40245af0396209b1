package com.ixnevex.fc.android.elive.carAnim;

/**
 * 加入购物车回调
 */
public interface AddCartListener {
    /**
     * Receives the tapped button's window coordinates, where the add-to-cart animation starts,
     * and the goods' store id.
     */
    void addCart(int[] startLocation, String storeGoodsId);
}
