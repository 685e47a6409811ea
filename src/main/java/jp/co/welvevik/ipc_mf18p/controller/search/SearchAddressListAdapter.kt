/*
 * Shows one text per row for the first steps of an address search: area entries when sno is -1 and
 * prefecture entries when sno is 0. getView inflates the row layout or re-binds a recycled one,
 * keeps a ViewHolder in the row's tag, and lets resetValue use sno to decide how to read each
 * item.
 */
package jp.co.welvevik.ipc_mf18p.controller.search

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import jp.co.welvevik.ipc_mf18p.databinding.ItemAddressBinding
import jp.co.welvevik.ipc_mf18p.model.definition.AddressArea
import jp.co.welvevik.ipc_mf18p.model.response.mapfan_sharing_api.AddressData

// 検索

class SearchAddressListAdapter (internal var context: Context,
                                internal var sno: Int, // 住所段階
                                internal var dataList: List<Any>) : BaseAdapter(){

    internal var layoutInflater: LayoutInflater? = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

    override fun getCount(): Int {
        return dataList.size
    }

    override fun getItem(position: Int): Any {
        return dataList[position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val holder: ViewHolder
        val view: View
        val binding: ItemAddressBinding
        if (convertView == null) { // convertViewがnullのときはinfratorでレイアウトからviewを生成
            binding = ItemAddressBinding.inflate(layoutInflater!!, parent, false)
            holder = ViewHolder(binding)
            binding.root.tag = holder
        } else { // convertViewにViewがあるときはキャッシュとして
            // A new binding is made for the recycled view, but resetValue writes through the
            // binding held by the holder from the tag.
            binding = ItemAddressBinding.bind(convertView)
            holder = binding.root.tag as ViewHolder
        }

        holder.resetValue(getItem(position))

        view = binding.root

        return view
    }

    internal inner class ViewHolder constructor(private val binding: ItemAddressBinding) {
        fun resetValue(data: Any) {
            // The cast follows sno, not the item's actual class. When sno is -1 every item must be
            // an AddressArea, and when sno is 0 every item must be an AddressData, or a
            // ClassCastException is thrown. For any other sno no text is set.
            when(sno) {
                -1 -> {   // エリア
                    val dataAddressArea = data as AddressArea
                    binding.textGenreName.setText(dataAddressArea.nameResId)
                }
                0 -> {   // 都道府県（からの検索開始段階）
                    val dataAddress1 = data as AddressData
                    binding.textGenreName.text = dataAddress1.name

                }
            }
        }
    }
}
