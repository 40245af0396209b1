/*
 * Shows one row per Sku, with the sku's name as a title and its SkuContent entries as tappable
 * tags, and records one chosen content id per sku id in map. setSkuList resets each listed sku to
 * 0, meaning nothing chosen. A tag tap selects that content for its sku, or clears it if it was
 * already chosen, and then hands the whole map to the registered OnSkuTagSelectListener. Each
 * holder keeps the sku it was last bound to, so a tap applies to the row currently shown.
 */
package com.ixnevex.fc.android.elive.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixnevex.fc.android.elive.R;
import com.ixnevex.fc.android.elive.pojo.Sku;
import com.ixnevex.fc.android.elive.pojo.SkuContent;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GoodsSkuAdapter extends RecyclerView.Adapter<GoodsSkuAdapter.SkuViewHolder> {
    private List<Sku> skuList;
    /**
     * Maps sku id to chosen content id, with 0 for none; order follows the list, and skus sharing
     * an id share one entry.
     */
    private Map<Integer, Integer> map = new LinkedHashMap<>();
    private OnSkuTagSelectListener skuTagSelectListener;

    /**
     * The list must be non-null, and every call discards earlier choices.
     */
    public void setSkuList(List<Sku> skuList) {
        this.skuList = skuList;
        this.map.clear();
        for (Sku sku : skuList) {
            map.put(sku.getId(), 0);
        }
        notifyDataSetChanged();
    }

    public List<Sku> getSkuList() {
        return skuList;
    }

    /**
     * Returns the live map itself, so callers see later taps and can change the choices.
     */
    public Map<Integer, Integer> getMap() {
        return map;
    }

    @NonNull
    @Override
    public SkuViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SkuViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.elive_item_goods_sku, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull SkuViewHolder holder, int position) {
        holder.tvTitle.setText(skuList.get(position).getName());
        // The holder keeps the current sku because its tap listener is set once in the constructor
        // and outlives rebinding.
        holder.sku = skuList.get(position);
        holder.tagFlowLayout.setAdapter(new TagAdapter<SkuContent>(skuList.get(position).getContentList()) {
            @Override
            public View getView(FlowLayout parent, int position, SkuContent content) {
                TextView tvContent = (TextView) LayoutInflater.from(parent.getContext()).inflate(R.layout.elive_tag_flow_layout, holder.tagFlowLayout, false);
                tvContent.setText(content.getName());
                return tvContent;
            }
        });
    }

    @Override
    public int getItemCount() {
        // skuList is null until setSkuList runs, so setSkuList must be called before the list asks
        // for a count.
        return skuList.size();
    }

    class SkuViewHolder extends RecyclerView.ViewHolder {
        private Sku sku;
        private TextView tvTitle;
        private TagFlowLayout tagFlowLayout;

        public SkuViewHolder(@NonNull View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tagFlowLayout = itemView.findViewById(R.id.tag_flow);
            tagFlowLayout.setOnTagClickListener((view, position, parent) -> {
                if (null != sku.getContentList() && sku.getContentList().size() > position) {
                    SkuContent skuContent = sku.getContentList().get(position);
                    // For example, with {5=0}, tapping content 12 gives {5=12}, tapping it again
                    // gives {5=0}, and tapping 13 instead gives {5=13}.
                    if (map.get(sku.getId()) != null) {
                        // 再次点击已选中的标签则取消选择
                        if (map.get(sku.getId()).intValue() == skuContent.getId().intValue()) {
                            map.put(sku.getId(), 0);
                        } else {
                            map.put(sku.getId(), skuContent.getId());
                        }
                    } else {
                        // There is no entry when the sku id was not in the list given to
                        // setSkuList; the tap then selects directly.
                        map.put(sku.getId(), skuContent.getId());
                    }
                    if (null != skuTagSelectListener) {
                        skuTagSelectListener.onSelect(map);
                    }
                    // True when map was updated; an out-of-range position or a null content list
                    // returns false and leaves map unchanged.
                    return true;
                }

                return false;
            });
        }
    }

    public interface OnSkuTagSelectListener {
        void onSelect(Map<Integer, Integer> skus);
    }

    public void setSkuTagSelectListener(OnSkuTagSelectListener skuTagSelectListener) {
        this.skuTagSelectListener = skuTagSelectListener;
    }
}
