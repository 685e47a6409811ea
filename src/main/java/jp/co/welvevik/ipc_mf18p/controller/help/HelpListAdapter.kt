/*
 * Supplies list rows that map one-to-one, in declaration order, to the constants of the
 * HelpListData enum. The row id is simply the position. getView reuses recycled rows by keeping a
 * ViewHolder in each row's tag, and fills every row, new or reused, from the enum item at that
 * position.
 */
package jp.co.welvevik.ipc_mf18p.controller.help

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter

/**
 * ヘルプメニューリスト　Adapter
 * @param context Context
 * @constructor
 */
internal class HelpListAdapter(internal var context: Context) : BaseAdapter() {

    internal val layoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

    override fun getCount(): Int {
        // The row count follows the enum, so adding or removing a HelpListData constant changes
        // the menu without touching this adapter.
        return jp.co.welvevik.ipc_mf18p.model.definition.HelpListData.values().size
    }

    override fun getItem(position: Int): Any {
        return jp.co.welvevik.ipc_mf18p.model.definition.HelpListData.values()[position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {

        // Viewの取得
        var binding: jp.co.welvevik.ipc_mf18p.databinding.ItemHelpBinding
        val holder: ViewHolder
        if(convertView == null) {
            // A new row is inflated without being attached to the parent, and its ViewHolder is
            // stored in the root tag so that later recycling can find the binding again.
            binding = jp.co.welvevik.ipc_mf18p.databinding.ItemHelpBinding.inflate(layoutInflater, parent, false).also { it.root.tag = ViewHolder(it) }
            holder = binding.root.tag as ViewHolder
        }else{
            // A recycled row relies on the tag having been set when the row was first inflated.
            holder = convertView.tag as ViewHolder
            binding = holder.binding
        }

        // 位置に応じたデータをViewHolderにセットする
        holder.resetValue(getItem(position)as jp.co.welvevik.ipc_mf18p.model.definition.HelpListData)

        return binding.root

    }

    /**
     * ViewHolder
     * @param binding ヘルプ項目表示ビュー
     */
    inner class ViewHolder(val binding: jp.co.welvevik.ipc_mf18p.databinding.ItemHelpBinding) {
        /**
         * データの更新
         * @param data データ
         */
        fun resetValue(data: jp.co.welvevik.ipc_mf18p.model.definition.HelpListData) {
            // Only the title is shown, taken from the item's string resource id.
            binding.textTitle.setText(data.nameResId)
        }

    }

}
