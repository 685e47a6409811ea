/*
 * Turns a list of NewsDetail into ListView rows that show a formatted delivery date, the title and
 * an unread badge. getView reuses rows through a ViewHolder kept in each row's tag. updateData
 * replaces one entry and asks the list to redraw.
 */
package jp.co.welvevik.ipc_mf18p.controller.information

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import androidx.core.view.isVisible
import jp.co.welvevik.ipc_mf18p.databinding.ItemInfoBinding
import jp.co.welvevik.ipc_mf18p.model.response.other.NewsDetail
import jp.co.welvevik.ipc_mf18p.util.TextUtil

/**
 * 「お知らせ情報」画面のリストアダプタクラス
 */
class InfoListAdapter(context: Context, dataList: ArrayList<NewsDetail>) : BaseAdapter()  {

    internal var context: Context = context

    /**
     * Holds the caller's list object itself, so the caller and this adapter share the same
     * entries.
     */
    internal var dataList: ArrayList<NewsDetail> = dataList

    private val layoutInflater = LayoutInflater.from(context)

    override fun getCount(): Int {
        return dataList.size
    }

    override fun getItem(position: Int): Any {
        return dataList[position]
    }

    /**
     * The id is just the position, so it does not stay the same when the data changes.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val newConvertView: View
        val holder: ViewHolder
        val binding: ItemInfoBinding

        // A new row is inflated and gets its holder in the tag. A recycled row from this adapter
        // always carries that holder.
        if (convertView == null) {
            binding = ItemInfoBinding.inflate(layoutInflater, parent, false)
            holder = ViewHolder(binding)
            newConvertView = binding.root
            newConvertView.tag = holder
        } else {
            holder = convertView.tag as ViewHolder
            binding = holder.binding
            newConvertView = convertView
        }

        val item = getItem(position) as NewsDetail
        // Every field is set again, so a reused row shows nothing left over from an earlier item.
        holder.resetValue(item)

        return newConvertView
    }

    /**
     * position must be within the list's current range.
     */
    fun updateData(position: Int, data: NewsDetail) {
        dataList[position] = data
        notifyDataSetChanged()
    }

    /**
     * ビューホルダークラス
     */
    inner class ViewHolder(val binding: ItemInfoBinding) {

        fun resetValue(data: NewsDetail) {
            // Converts delivery_date from the ORIGINAL pattern to the display pattern; a null date
            // throws.
            val formatString = TextUtil.dateFormat(TextUtil.PARSE_DATE_FORMAT_INFO, TextUtil.PARSE_DATE_FORMAT_INFO_ORIGINAL,data.delivery_date!!)
            binding.textDate.text = formatString
            binding.textTitle.text = data.title
            // The badge is shown only for unread items.
            binding.textNew.isVisible = !data.read
        }
    }
}
