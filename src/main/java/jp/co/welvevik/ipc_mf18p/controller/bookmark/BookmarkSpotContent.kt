/*
 * Shows the spots of the selected bookmark folder as a list and keeps that list in step with edits
 * made on other screens. onViewInit reads the passed folder data once, fills the title and list,
 * and hands the spots to BookmarkSpotListAdapter. Tapping a row opens the map for that spot. When
 * the back stack changes and an edited spot is found under "BookmarkEditSpotDataKey" in the
 * arguments, the matching row is swapped in and the stored folder data is rebuilt. On back press,
 * that rebuilt data goes out through the activity's rollback arguments.
 */
package jp.co.welvevik.ipc_mf18p.controller.bookmark

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import jp.co.welvevik.ipc_mf18p.AppGlobals
import jp.co.welvevik.ipc_mf18p.controller.MainActivity
import jp.co.welvevik.ipc_mf18p.controller.map.MapContent
import jp.co.welvevik.ipc_mf18p.databinding.ContentBookmarkSpotBinding
import jp.co.welvevik.ipc_mf18p.model.definition.TrackingEvent
import jp.co.welvevik.ipc_mf18p.model.definition.TrackingScreen
import jp.co.welvevik.ipc_mf18p.model.response.public_api.SpotInfo

class BookmarkSpotContent: BookmarkContentBase() {
    /**
     * Set only between onCreateView and onDestroyView, so binding throws if used outside that
     * window.
     */
    private var _binding: ContentBookmarkSpotBinding? = null
    private val binding get() = _binding!!
    private var isTravelPlan = false
    /**
     * Becomes true once an edited spot has been merged in, and tells onBackPressed to pass the new
     * folder data back.
     */
    private var hasUpdate = false
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = ContentBookmarkSpotBinding.inflate(inflater, container, false)
        return binding.root
    }
    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }
    override fun onViewInit() {
        mainActivity?.trackScreen(TrackingScreen.BOOKMARK_SPOT_LIST)
        // The arguments are cleared as soon as they are read, so a later onViewInit does not
        // rebuild the list from the same data.
        arguments?.let { bundle ->
            arguments = null
            isTravelPlan = bundle.getBoolean(BookmarkContent.Arguments.IS_TRAVEL_PLAN.key, false)
            (bundle.getSerializable(bookmarkBaseDataKey) as? BookmarkContentBase.BookmarkBaseData)?.let { baseData ->
                baseData.list?.let { list ->
                    bookmarkBaseData = list
                    // The folder flagged isSelected supplies both the title and the rows, and if
                    // no folder is flagged the title is set to null and no list is built.
                    bookmarkBaseData?.find { it.isSelected }.let { data ->
                        binding.textBookmarkSpotTitle.text = data?.folderInfo?.name
                        data?.list?.let { list ->
                            createListView(list)
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds a new adapter each time, which is how onBackStackChanged shows the merged list.
     */
    private fun createListView(spots: List<SpotInfo>) {
        val activity = mainActivity ?: return
        binding.listBookmarkSpot.adapter = BookmarkSpotListAdapter(activity, spots, isTravelPlan)
        // The row index i indexes the same spots list the adapter was built from, so spots[i] is
        // the tapped spot.
        binding.listBookmarkSpot.setOnItemClickListener { _, _, i, _ ->
            tapPrevention()
            mainActivity?.trackEvent(TrackingEvent.BOOKMARK_SPOT_LIST_DETAIL)
            MapContent().let { content ->
                content.arguments = Bundle().apply {
                    putSerializable(MapContent.Arguments.DISPLAY_MODE.key, MapContent.DisplayMode.SPOT)
                    putSerializable(MapContent.Arguments.DISPLAY_MODE_FROM_SPOT.key, MapContent.DisplayMode.SPOT)
                    putSerializable(MapContent.Arguments.MAP_MODE.key, MapContent.MapMode.BOOKMARK)
                    putSerializable(MapContent.Arguments.SPOT_DATA.key, spots[i])
                    putBoolean(MapContent.Arguments.IS_TRAVEL_PLAN.key, isTravelPlan)
                }
                mainActivity?.stackFragment(content)
            }
        }
    }

    /**
     * Also runs when returning from the edit screen, so the screen is tracked again before any
     * merge.
     */
    override fun onBackStackChanged() {
        mainActivity?.trackScreen(TrackingScreen.BOOKMARK_SPOT_LIST)
        // Put the edited spot in place of the old one, both in the list and in the stored bookmark data
        (arguments?.getSerializable("BookmarkEditSpotDataKey") as? SpotInfo)?.let { spotInfo ->
            (binding.listBookmarkSpot.adapter as BookmarkSpotListAdapter).items?.let { items ->
                val list = mutableListOf<SpotInfo>()
                // If the edited spot has no id, nothing is changed.
                val id = spotInfo.id ?: return
                for (item in items) {
                    // Rows without an id are skipped and so are left out of the rebuilt list.
                    val itemId = item.id ?: continue
                    // For example, with row ids 3, 7 and 9 and an edited spot with id 7, the new
                    // list is 3, the edited spot, 9.
                    if (itemId == id) list.add(spotInfo)
                    else list.add(item)
                }
                createListView(list)
                bookmarkBaseData?.let { data ->
                    val newData = arrayListOf<BookmarkData>()
                    for (bookmarkData in data) {
                        // A folder that holds the edited id is replaced by one built from the
                        // rebuilt list, and other folders are kept as they are.
                        if (bookmarkData.list?.firstOrNull { it.id == id } != null) {
                            newData.add(BookmarkData(bookmarkData.folderInfo, false, list))
                        } else {
                            newData.add(bookmarkData)
                        }
                    }
                    bookmarkBaseData = newData
                    hasUpdate = true
                    // The app-wide bookmark spot with the same id takes the edited values in
                    // place, so other screens see them too.
                    AppGlobals.bookmarkSpotInfoList?.firstOrNull { it.id == id }?.let { bookmarkSpot ->
                        bookmarkSpot.setCopy(spotInfo)
                    }
                }
            }
        }
    }
    override fun onBackPressed(): Boolean {
        if (hasUpdate) {
            // Only sent after a merge, so the previous screen receives the changed folders under
            // bookmarkBaseDataKey.
            mainActivity?.rollbackArguments?.putSerializable(bookmarkBaseDataKey, BookmarkContentBase.BookmarkBaseData(bookmarkBaseData))
        }
        return super.onBackPressed()
    }
}
