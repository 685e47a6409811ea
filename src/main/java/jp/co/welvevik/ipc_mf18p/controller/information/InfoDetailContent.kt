/*
 * Shows one news item's page in a WebView and marks that item read, both in the in-memory news
 * list and in saved data. When AppGlobals.hasDisplayNewsInfo() is true, it steps through the
 * unread level-2 items that pass enabledNewsTarget, ordered by delivery date, using a Next button.
 * After the last of these it opens search results if a search word was passed, or the top menu if
 * not. Otherwise it shows the NewsDetail passed in the arguments. The binding exists only between
 * onCreateView and onDestroyView, and onViewInit needs it to be set.
 */
package jp.co.welvevik.ipc_mf18p.controller.information

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import jp.co.welvevik.ipc_mf18p.AppGlobals
import jp.co.welvevik.ipc_mf18p.controller.ContentBaseFragment
import jp.co.welvevik.ipc_mf18p.controller.menu.TopMenuContent
import jp.co.welvevik.ipc_mf18p.controller.search.SearchContent
import jp.co.welvevik.ipc_mf18p.databinding.ContentInfoDetailBinding
import jp.co.welvevik.ipc_mf18p.model.response.other.NewsDetail
import jp.co.welvevik.ipc_mf18p.model.save.SaveDataManager
import jp.co.welvevik.ipc_mf18p.util.WebViewUtil

/**
 * お知らせ情報詳細画面
 */
class InfoDetailContent : ContentBaseFragment() {

    private var _binding: ContentInfoDetailBinding? = null

    /**
     * Throws if read before onCreateView or after onDestroyView has cleared _binding.
     */
    private val binding get() = _binding!!

    /**
     * InfoListContent stores the serialized NewsDetail under this key.
     */
    enum class Arguments(val key: String) {
        NEWS_DETAIL("newsDetail")
    }

    /**
     * 指定されたニュースを既読状態にする
     *
     * @param news_id ニュースID
     */

    private fun setRead(news_id: Int) {
        // Every in-memory entry with this id is flagged, so any list holding these same objects
        // sees the change; the flag is then saved in newsReadInfo, keyed by the id as a string.
        AppGlobals.newsInfo.news
            .filter { it.news_id == news_id }.forEach { it.read = true }
        // Throws if no save data has been loaded.
        val saveData = SaveDataManager.getSaveData()!!
        saveData.newsReadInfo.put(news_id.toString(), true)
        SaveDataManager.save(saveData)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = ContentInfoDetailBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Must run before _binding is cleared, because the binding getter throws once it is null.
        WebViewUtil.destroy(binding.webViewNewsDetail)
        _binding = null
    }

    override fun onViewInit() {
        WebViewUtil.init(binding.webViewNewsDetail)
        val newsDetail =
            if (AppGlobals.hasDisplayNewsInfo()) {
                // 未読のレベル2のお知らせを順に表示
                val searchWord = arguments?.getString(SearchContent.Arguments.SEARCH_WORD.key) ?: ""
                val newsList = ArrayList<NewsDetail>()
                newsList.addAll(AppGlobals.newsInfo.news)

                // sortBy is stable, so reversing first puts items with equal delivery_date in
                // reverse of their original order. For example, A then B on the same date become B
                // then A.
                newsList.reverse()
                newsList.sortBy { it.delivery_date }

                val targetNewsList =
                    ArrayList<NewsDetail>(newsList
                        .filter { it.read == false && it.level == 2 && it.enabledNewsTarget()
                        })

                binding.btnTitleBackClose.visibility = View.INVISIBLE
                binding.btnInfoNext.visibility = View.VISIBLE

                // Needs at least one match; an empty target list throws here.
                val newsDetail = targetNewsList.get(0)
                binding.btnInfoNext.setOnClickListener {
                    tapPrevention()

                    // Index 0 is always the item now on screen, so removing it makes the next item
                    // the head.
                    targetNewsList.removeAt(0)
                    if (targetNewsList.size == 0) {
                        // 終了の場合は検索ワードがあれば検索結果を表示
                        if(searchWord.length > 0){
                            val fragment = SearchContent()
                            val bundle = Bundle()
                            bundle.putBoolean(SearchContent.Arguments.IS_DIRECT_SEARCH.key, true)
                            bundle.putString(SearchContent.Arguments.SEARCH_WORD.key, searchWord)
                            fragment.arguments = bundle
                            mainActivity?.changeFragment(fragment)
                        }else{
                            // 検索ワードがない場合はTOPに遷移
                            mainActivity?.changeFragment(TopMenuContent())
                        }
                    } else {
                        // お知らせ画面のレイアウトを更新
                        targetNewsList.get(0).url?.let { url ->
                            binding.webViewNewsDetail.loadUrl(url)
                        }
                        // Each later item is marked read as soon as its page is loaded.
                        setRead(targetNewsList.get(0).news_id!!)
                    }
                }
                // The first target goes through the shared code below, which loads its page and
                // marks it read.
                newsDetail
            } else {
                // 通常時の処理
                val data = (arguments?.getSerializable(Arguments.NEWS_DETAIL.key) as NewsDetail)
                data
            }

        newsDetail.url?.let {
            binding.webViewNewsDetail.loadUrl(it)
        }

        // An item that was already read hides the new badge. An unread one keeps the badge for
        // this viewing and is marked read.
        if (newsDetail.read) {
            binding.textNew.visibility = View.GONE
        } else {
            setRead(newsDetail.news_id!!)
        }
    }
}
