/*
 * Callback for Kb: onEmoticonClick for a tapped cell, onOperation with DELETE_OPERATION for the
 * delete button.
 */
package cn.bravanex.chatkeyboard.lib.callback;

import cn.bravanex.emoticons.emoticons.Emoticon;

/**
 * 表情面板的点击：选了表情（在该组中的位置、第几组），或操作（Kb.DELETE_OPERATION 删除）
 */
public interface OnEmoticonClickListener {

    void onEmoticonClick(Emoticon emoticon, int pos, int pageIndex);

    void onOperation(String action);
}
