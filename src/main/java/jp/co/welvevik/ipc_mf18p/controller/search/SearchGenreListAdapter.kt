/*
 * Lists genres for a genre search, where each item is either a Genre1 or a Genre2. Each row shows
 * the genre's name and an icon that ResUtil.getGenreIconResourceId picks from the genre's type
 * string. Rows are reused through a ViewHolder kept in the view tag.
 */
package jp.co.welvevik.ipc_mf18p.controller.search

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import jp.co.welvevik.ipc_mf18p.databinding.ItemGenreBinding
import jp.co.welvevik.ipc_mf18p.model.response.mapfan_sharing_api.Genre1
import jp.co.welvevik.ipc_mf18p.model.response.mapfan_sharing_api.Genre2
import jp.co.welvevik.ipc_mf18p.util.ResUtil

class SearchGenreListAdapter(private val context: Context, dataList: List<Any>) : BaseAdapter() {
    private val dataList: List<Any> = dataList
    private val layoutInflater: LayoutInflater = LayoutInflater.from(context)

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
        if (convertView == null) {
            val binding = ItemGenreBinding.inflate(layoutInflater, parent, false)
            holder = ViewHolder(binding)
            binding.root.tag = holder
            view = binding.root
        } else {
            view = convertView
            holder = view.tag as ViewHolder
        }

        holder.resetValue(getItem(position))

        return view
    }

    internal inner class ViewHolder(val binding: ItemGenreBinding) {

        /**
         * Both genre kinds are handled the same way. A null type makes !! throw a
         * NullPointerException. An item of any other class leaves the name text unchanged, and the
         * icon lookup gets the initial type value.
         */
        fun resetValue(data: Any) {
            var type: String = ""
            if (data is Genre1) {  // 大ジャンル
                val genre1: Genre1 = data
                type = genre1.type!!
                binding.textGenreName.text = genre1.name
            } else if (data is Genre2) {  // 中ジャンル
                val genre2: Genre2 = data
                type = genre2.type!!
                binding.textGenreName.text = genre2.name
            }

            binding.imgGenre.setBackgroundResource(ResUtil.getGenreIconResourceId(type))
        }
    }
}
