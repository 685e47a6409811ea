/*
 * Feeds a ListView with address rows for one stage of a stepwise address search, with the stage
 * given by sno. getView inflates a row or reuses one, keeps the row's ViewHolder in its tag, and
 * lets resetValue pick one of three layouts for each AddressData. A click on a row's add button is
 * passed on to the ListView as an item click, so one item-click listener handles both the row and
 * the button.
 */
package jp.co.welvevik.ipc_mf18p.controller.search

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import jp.co.welvevik.ipc_mf18p.R
import jp.co.welvevik.ipc_mf18p.controller.MainActivity
import jp.co.welvevik.ipc_mf18p.databinding.ItemAddressAcBinding
import jp.co.welvevik.ipc_mf18p.model.response.mapfan_sharing_api.AddressData

class SearchAddressAcListAdapter(internal var activity: MainActivity,
                                 internal var sno: Int, // 住所段階
                                 internal var dataList: List<AddressData>, // リスト
                                 private val isTravelPlan: Boolean): BaseAdapter() {

    private val layoutInflater = activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

    override fun getItem(position: Int): AddressData {
        return dataList[position]
    }

    override fun getCount(): Int {
        return dataList.size
    }

    /**
     * The id is just the position, so a plain row click reports its position as the id; only the
     * forwarded button click reports a resource id instead.
     */
    override fun getItemId(pos: Int): Long {
        return pos.toLong()
    }

    override fun getView(pos: Int, convertView: View?, parent: ViewGroup): View {
        val holder: ViewHolder
        val view: View
        if (convertView == null) { // convertViewがnullのときはinfratorでレイアウトからviewを生成
            val binding = ItemAddressAcBinding.inflate(layoutInflater, parent, false)
            holder = ViewHolder(binding)
            binding.root.tag = holder
            view = binding.root
        } else { // convertViewにViewがあるときはキャッシュとして
            view = convertView
            // A recycled row still carries the ViewHolder that was stored in its tag when it was
            // first inflated.
            holder = view.tag as ViewHolder
        }

        holder.resetValue(getItem(pos))

        // The listener is set again on every bind because a recycled row may now show a different
        // position. The forwarded click carries the button view and the button's resource id as
        // the id, which lets the item-click listener tell it apart from a plain row click.
        holder.btnSearchAddressAddTravelPlan.setOnClickListener {
            //ここで自身をクリックしているようにイベントを送っている(parentに対して)
            (parent as ListView).performItemClick(it, pos, R.id.btn_search_address_add_travel_plan.toLong())
        }

        return view
    }

    /**
     * Rows with non-empty line text return false and cannot be clicked. TextUtils.isEmpty also
     * treats a null line as empty, so those rows stay enabled.
     */
    override fun isEnabled(position: Int): Boolean {
        // LINEの行は選択不可
        return TextUtils.isEmpty(getItem(position).line)
    }

    internal inner class ViewHolder(private val binding: ItemAddressAcBinding) {
        val root = binding.root
        private val layoutGenreMain = binding.layoutGenreMain
        private val textGenreName = binding.textGenreName
        private val textGenreYomi = binding.textGenreYomi
        private val imgSearchAddressItemIcon = binding.imgSearchAddressItemIcon
        private val textGenreLine = binding.textGenreLine
        val btnSearchAddressAddTravelPlan = binding.btnSearchAddressAddTravelPlan

        /**
         * The order of the branches decides the layout: the last-selection check wins over line
         * text, and line text wins over name and yomi.
         */
        fun resetValue(data: AddressData) {
            when {
                data.isLastSelectionItem() -> {
                    layoutGenreMain.visibility = View.GONE
                    textGenreLine.visibility = View.GONE
                }
                !TextUtils.isEmpty(data.line) -> { // データにLINEがあるとき
                    layoutGenreMain.visibility = View.GONE
                    textGenreLine.visibility = View.VISIBLE
                    textGenreLine.text = data.line
                }
                else -> { // データにLINEが無い時
                    layoutGenreMain.visibility = View.VISIBLE
                    textGenreLine.visibility = View.GONE

                    textGenreName.text = data.name
                    textGenreYomi.text = data.yomi
                    // For example, with sno 3 and name and yomi holding the same text, the yomi
                    // view is hidden. With sno 2 the same data keeps yomi visible.
                    if (sno >= 3 && data.name == data.yomi) { // 住所番地段階と名称読み段階の場合に読みがない(ジオコードレスポンスではnameとyomiに同じものがはいる)場合は読み部分を非表示
                        textGenreYomi.visibility = View.GONE
                    } else {
                        textGenreYomi.visibility = View.VISIBLE
                    }
                    if (sno == 4) {   //名称
                        // 旅行プランからの検索の場合は、地図を開くでなく右上＋ボタンを表示させ、右にあるアイコンは表示させない
                        if (!isTravelPlan) {
                            imgSearchAddressItemIcon.setBackgroundResource(R.drawable.ic_btn_search_map)
                        } else {
                            imgSearchAddressItemIcon.visibility = View.GONE
                            btnSearchAddressAddTravelPlan.visibility = View.VISIBLE
                        }
                    } else {  // 検索開始（都道府県）から生成する次の選択の場合は一覧アイコン
                        // Every stage other than 4 shows the next-level icon and hides the add
                        // button, whatever a reused row showed before.
                        imgSearchAddressItemIcon.setBackgroundResource(R.drawable.ic_btn_calendar_next)
                        imgSearchAddressItemIcon.visibility = View.VISIBLE
                        btnSearchAddressAddTravelPlan.visibility = View.GONE
                    }
                }
            }
        }
    }
}
