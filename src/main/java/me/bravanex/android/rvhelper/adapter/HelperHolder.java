/*
 * ViewHolder that caches child views by id in a SparseArray, so repeated binds of a recycled row
 * call findViewById only once per id.
 */
package me.bravanex.android.rvhelper.adapter;

import android.util.SparseArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * AbstractEasyAdapter 的 ViewHolder：按 id 找控件并记住，同一行再次绑定时不再查找
 */
public class HelperHolder<T> extends RecyclerView.ViewHolder {

    private final SparseArray<View> mViews = new SparseArray<>();

    public HelperHolder(@NonNull View itemView) {
        super(itemView);
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int id) {
        View view = mViews.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            // An id that is not found is stored as null, and SparseArray.get returns null for it,
            // so the lookup runs again on each call.
            mViews.put(id, view);
        }
        // Unchecked cast: the type the caller asks for must match the actual view, or a
        // ClassCastException is thrown at the call site.
        return (V) view;
    }
}
