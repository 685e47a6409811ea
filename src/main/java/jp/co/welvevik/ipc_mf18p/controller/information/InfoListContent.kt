/*
 * Lists the news items that pass enabledNewsTarget, and a tap opens InfoDetailContent for the
 * tapped item. The tapped id is kept in selectNewsId. When the back stack changes, the matching
 * row is refreshed so that its read state, changed by the detail screen, is redrawn.
 */
package jp.co.welvevik.ipc_mf18p.controller.information

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import jp.co.welvevik.ipc_mf18p.AppGlobals
import jp.co.welvevik.ipc_mf18p.controller.ContentBaseFragment
import jp.co.welvevik.ipc_mf18p.databinding.ContentInfoListBinding
import jp.co.welvevik.ipc_mf18p.model.response.other.NewsDetail

/**
 * 「お知らせ情報」画面のフラグメントクラス
 */
class InfoListContent : ContentBaseFragment() {
    /**
     * The binding is nullable, so every access below does nothing once the view has been
     * destroyed.
     */
    private var binding: ContentInfoListBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = ContentInfoListBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewInit() {
        
        // 表示対象のみのリストを作成
        val dataList = ArrayList<NewsDetail>()
        // Keeps the original order and the same objects as AppGlobals.newsInfo.news.
        AppGlobals.newsInfo.news.forEach {
            if(it.enabledNewsTarget()) dataList.add(it)
        }

        // 表示データの初期化
        binding?.listInfo?.adapter = InfoListAdapter(requireContext(), dataList)

        // リスト要素押下時の処理
        binding?.listInfo?.setOnItemClickListener { _, _, position, _ ->
            // 連続して画面を開けないように制御
            tapPrevention()

            // お知らせ詳細画面
            val fragment = InfoDetailContent()
            val args = Bundle()
            args.putSerializable(InfoDetailContent.Arguments.NEWS_DETAIL.key, dataList[position])
            // Remembered so that onBackStackChanged knows which row to refresh.
            selectNewsId = dataList[position].news_id
            fragment.arguments = args
            mainActivity?.stackFragment(
                fragment,
                true
            )
        }
    }
    
    /**
     * Null until the first tap, and it keeps the last tapped id after that.
     */
    private var selectNewsId:Int? = null

    override fun onBackStackChanged() {
        super.onBackStackChanged()

        // If the adapter is not set yet, this gives null and the refresh is skipped.
        val adapter = binding?.listInfo?.adapter as? InfoListAdapter

        // i follows each entry's position. The entry is the same object that setRead flagged, so
        // putting it back and notifying redraws the row without its badge.
        var i = 0;
        adapter?.dataList?.forEach {
            if (selectNewsId == it.news_id) {
                adapter?.updateData(i, it)
            }
            i++
        }
    }
}
