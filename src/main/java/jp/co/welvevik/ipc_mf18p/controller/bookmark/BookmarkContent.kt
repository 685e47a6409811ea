/*
 * Shows the signed-in user's bookmarks on two tabs: a spot list of home, work and folder panels,
 * and a sorted list of saved spots. onViewInit reads the saved sort order and the arguments, wires
 * the buttons, draws from data already held, then reloads from the server. Requests run in a
 * coroutine on Dispatchers.Default and return to Main to redraw; each step checks _binding first,
 * because the view may be gone by then. Screens stacked on top hand results back through this
 * fragment's arguments, which onBackStackChanged reads once and then clears.
 */
package jp.co.welvevik.ipc_mf18p.controller.bookmark

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import jp.co.welvevik.ipc_mf18p.AppGlobals
import jp.co.welvevik.ipc_mf18p.R
import jp.co.welvevik.ipc_mf18p.controller.CautionDialog
import jp.co.welvevik.ipc_mf18p.controller.CautionDialogData
import jp.co.welvevik.ipc_mf18p.controller.OnContentDialogListener
import jp.co.welvevik.ipc_mf18p.controller.bookmark.BookmarkSortConditionsContent.BookmarkSortConditions
import jp.co.welvevik.ipc_mf18p.controller.map.MapContent
import jp.co.welvevik.ipc_mf18p.controller.travel_plan.TravelPlanEditContent
import jp.co.welvevik.ipc_mf18p.databinding.ContentBookmarkBinding
import jp.co.welvevik.ipc_mf18p.databinding.ItemBookmarkHomeAndWorkPanelBinding
import jp.co.welvevik.ipc_mf18p.model.definition.TrackingEvent
import jp.co.welvevik.ipc_mf18p.model.definition.TrackingScreen
import jp.co.welvevik.ipc_mf18p.model.request.public_api.FoldersRequester
import jp.co.welvevik.ipc_mf18p.model.request.public_api.HomeAndWorkRequester
import jp.co.welvevik.ipc_mf18p.model.request.public_api.SpotsRequester
import jp.co.welvevik.ipc_mf18p.model.response.ErrorData
import jp.co.welvevik.ipc_mf18p.model.response.ErrorHandlingData
import jp.co.welvevik.ipc_mf18p.model.response.OnResponseListener
import jp.co.welvevik.ipc_mf18p.model.response.public_api.FolderInfo
import jp.co.welvevik.ipc_mf18p.model.response.public_api.HomeAndWorkInfo
import jp.co.welvevik.ipc_mf18p.model.response.public_api.SpotInfo
import jp.co.welvevik.ipc_mf18p.model.save.SaveDataManager
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class BookmarkContent : BookmarkContentBase() {

    /**
     * Bundle keys this screen reads from its arguments; IS_TRAVEL_PLAN is also passed on to the
     * screens it opens.
     */
    enum class Arguments(val key: String) {
        SPOT_DATA("spotData"),
        IS_TRAVEL_PLAN("isTravelPlan")
    }

    private var _binding: ContentBookmarkBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, so the async callbacks test
     * _binding before they touch views.
     */
    private val binding get() = _binding!!

    /**
     * Read from the arguments in onViewInit. It picks which buttons the home and work panels show,
     * and it is passed to every adapter and map screen opened from here.
     */
    private var isTravelPlan: Boolean = false
    private var footerView: View? = null
    private var sortFooterView: View? = null
    /**
     * Used as the spot sort order in sendRequestGetSpots and as the label shown by
     * updateSortConditions; it is set back to the saved value when a spot request fails.
     */
    internal var sortConditions = BookmarkSortConditions.RegisterNew

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = ContentBookmarkBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the destroyed view hierarchy is not held; later callbacks see null
        // and skip their UI work.
        _binding = null
    }

    override fun onViewInit() {
        // When not logged in, the method returns here, so no listeners are set and no request is
        // sent.
        if (!AppGlobals.isLogin) return

        // Falls back to RegisterNew when there is no save data or it holds no sort order.
        sortConditions = SaveDataManager.getSaveData()?.bookmarkSortConditions
            ?: BookmarkSortConditions.RegisterNew

        // Must run before initHomeAndWorkPanel, which picks the panel buttons from isTravelPlan.
        arguments?.let { args ->
            isTravelPlan = args.getBoolean(Arguments.IS_TRAVEL_PLAN.key, false)
        }

        initHomeAndWorkPanel()

        binding.btnBookmarkSpot.setOnClickListener {
            tapPrevention()
            changeTab(binding.layoutBookmarkSpot.root)
        }
        binding.btnBookmarkSort.setOnClickListener {
            tapPrevention()
            changeTab(binding.layoutBookmarkSort.root)
        }

        // The spot tab is the default on every view init.
        changeTab(binding.layoutBookmarkSpot.root)

        binding.layoutBookmarkSort.btnBookmarkSortConditions.setOnClickListener {
            tapPrevention()
            val fragment = BookmarkSortConditionsContent()
            val bundle = Bundle()
            // The same literal key is read back in onBackStackChanged, where the chosen order
            // comes back.
            bundle.putSerializable("bookmarkSortConditionsDataKey", sortConditions)
            fragment.setArguments(bundle)
            mainActivity?.stackFragment(fragment, true)
        }
        binding.layoutBookmarkSort.btnBookmarkSpotConfirmMap.setOnClickListener {
            tapPrevention()
            val fragment = MapContent()
            val bundle = Bundle()
            bundle.putSerializable(MapContent.Arguments.DISPLAY_MODE.key, MapContent.DisplayMode.NORMAL)
            bundle.putSerializable(MapContent.Arguments.MAP_MODE.key, MapContent.MapMode.CHANGE_POSITION)
            bundle.putBoolean(MapContent.Arguments.IS_TRAVEL_PLAN.key, isTravelPlan)
            fragment.setArguments(bundle)
            mainActivity?.stackFragment(fragment)
        }

        // Only opens the edit screen once bookmarkBaseData exists, which is after a full load has
        // succeeded.
        binding.layoutBookmarkSpot.btnBookmarkEdit.setOnClickListener {
            tapPrevention()
            mainActivity?.trackEvent(TrackingEvent.BOOKMARK_LIST_EDIT)

            bookmarkBaseData?.also { baseData ->
                val fragment = BookmarkEditContent()
                val bundle = Bundle()
                fragment.setArguments(bundle)
                // The bundle is filled after setArguments, but it is the same Bundle object, so
                // the edit screen still gets the data.
                bundle.putSerializable(
                    bookmarkBaseDataKey,
                    BookmarkBaseData(baseData)
                )
                mainActivity?.stackFragment(fragment, true)
            }
        }
        binding.layoutBookmarkSpot.btnBookmarkUpdate.setOnClickListener {
            tapPrevention()
            sendBookmarkDataRequest()
        }

        // Draws from the data already held, so the screen is not empty while the reload started on
        // the next lines runs.
        updateHomeAndWorkView()
        createFolderListView()
        createSortListView()
        sendBookmarkDataRequest()
    }

    /**
     * Runs when the back stack changes. It re-reports the screen for the visible tab and applies
     * any results left in this fragment's arguments.
     */
    override fun onBackStackChanged() {
        super.onBackStackChanged()

        if(binding.layoutBookmarkSpot.root.visibility == View.VISIBLE) {
            mainActivity?.trackScreen(TrackingScreen.BOOKMARK_LIST)
        } else {
            mainActivity?.trackScreen(TrackingScreen.BOOKMARK_SORT)
        }

        // A returned BookmarkBaseData with a non-null list triggers a redraw of both lists.
        arguments?.getSerializable(bookmarkBaseDataKey)?.let {
            if (it is BookmarkBaseData) {
                it.list?.also{
                    createFolderListView()
                    createSortListView()
                }
            }
        }
        arguments?.remove(bookmarkBaseDataKey)
        // A returned sort order replaces the current one, refreshes the label, and reloads the
        // spots in that order; the progress indicator is hidden in requestToGetSpots.
        arguments?.getSerializable("bookmarkSortConditionsDataKey")?.also {
            if (it is BookmarkSortConditions) {
                sortConditions = it
                updateSortConditions()

                mainActivity?.trackEvent(TrackingEvent.BOOKMARK_SORT)
                mainActivity?.showProgressIndicator()
                requestToGetSpots()
            }
        }
        arguments?.also {
            // Only a true IS_CHANGE_POSITION flag from the map screen reloads the spots; otherwise
            // this block does nothing.
            if (!it.getBoolean(MapContent.Arguments.IS_CHANGE_POSITION.key, false)) {
                return@also
            }
            mainActivity?.showProgressIndicator()

            mainActivity?.trackEvent(TrackingEvent.BOOKMARK_SORT_MAP)
            requestToGetSpots()
        }
        // Clears the consumed results so a later back stack change does not apply them again.
        arguments = null

        // Re-applies every registered home or work entry; panels of unregistered types are left as
        // they are.
        for (homeAndWorkInfo in AppGlobals.homeAndWorkInfoList) {
            updateHomeAndWorkPanel(homeAndWorkInfo)
        }
    }

    /**
     * Builds the folder list as pairs of folder and spot count. The adapter is rebuilt on each
     * call, and the method does nothing while folderInfoList is null.
     */
    internal fun createFolderListView() {
        folderInfoList?.also { folderInfoList ->
            val list = folderInfoList.map { folderInfo ->
                Pair(folderInfo, getSpotsSize(folderInfo.id))
            }.toMutableList()
            list.also { dataList ->
                binding.layoutBookmarkSpot.listBookmarkFolder.also { listView ->
                    val inflater =
                        context?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                    // Removes the footer added by an earlier call before adding it again, so
                    // repeated redraws keep a single footer; the first call inflates it instead.
                    footerView?.let { view ->
                        listView.removeFooterView(view)
                    } ?: run {
                        footerView = inflater.inflate(R.layout.view_list_scroll_footer, null)
                    }
                    // The footer is added as not selectable, so tapping it does not trigger the
                    // item click below.
                    listView.addFooterView(footerView, null, false)
                    mainActivity?.also { activity ->
                        val listAdapter =
                            BookmarkFolderListAdapter(
                                activity,
                                dataList,
                                isTravelPlan
                            )
                        // When the adapter reports a changed folder, updateFolder runs first. The
                        // counts are then rebuilt from folderInfoList and pushed into the same
                        // adapter rather than a new one.
                        listAdapter.onFolderUpdateEvent = { folderInfo ->
                            folderInfo?.also {
                                updateFolder(folderInfo)
                                this.folderInfoList?.also { folderInfoList ->
                                    val list = folderInfoList.map { folderInfo ->
                                        Pair(folderInfo, getSpotsSize(folderInfo.id))
                                    }.toMutableList()
                                    list.also { dataList ->
                                        listAdapter.items = dataList
                                        listAdapter.notifyDataSetChanged()
                                    }
                                }
                            }
                        }
                        listView.adapter = listAdapter
                        listView.setOnItemClickListener { parent, view, position, id ->
                            tapPrevention()
                            mainActivity?.trackEvent(TrackingEvent.BOOKMARK_LIST_SHOW)

                            // Copies bookmarkBaseData and replaces only the tapped entry with a
                            // copy whose second argument is true. This relies on the list position
                            // matching the index in bookmarkBaseData.
                            bookmarkBaseData?.also { bookmarkBaseData ->
                                val newBookmarkBaseData = ArrayList<BookmarkData>()
                                bookmarkBaseData.forEachIndexed { index, data ->
                                    if (index == position) {
                                        newBookmarkBaseData.add(
                                            BookmarkData(
                                                data.folderInfo,
                                                true,
                                                data.list
                                            )
                                        )
                                    } else {
                                        newBookmarkBaseData.add(data)
                                    }
                                }

                                val fragment = BookmarkSpotContent()
                                val bundle = Bundle()
                                bundle.putSerializable(
                                    bookmarkBaseDataKey,
                                    BookmarkBaseData(newBookmarkBaseData)
                                )
                                // The flag is only put when true; the receiving screen's default
                                // covers false.
                                if (isTravelPlan) {
                                    bundle.putBoolean(
                                        Arguments.IS_TRAVEL_PLAN.key,
                                        isTravelPlan
                                    )
                                }
                                fragment.setArguments(bundle)
                                mainActivity?.stackFragment(fragment, true)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Refreshes the sort label and footer, then binds the adapter to
     * AppGlobals.bookmarkSpotInfoList; nothing is bound while that list is null.
     */
    internal fun createSortListView() {
        updateSortConditions()

        AppGlobals.bookmarkSpotInfoList?.also { bookmarkSpotInfoList ->
            mainActivity?.also { activity ->
                val listAdapter =
                    BookmarkSortListAdapter(
                        activity,
                        bookmarkSpotInfoList,
                        isTravelPlan
                    )
                binding.layoutBookmarkSort.listBookmarkSort.also { listView ->
                    listView.adapter = listAdapter
                    listView.setOnItemClickListener { parent, view, position, id ->
                        tapPrevention()
                        val fragment = MapContent()
                        val bundle = Bundle()
                        bundle.putSerializable(MapContent.Arguments.DISPLAY_MODE.key, MapContent.DisplayMode.SPOT)
                        bundle.putSerializable(MapContent.Arguments.DISPLAY_MODE_FROM_SPOT.key, MapContent.DisplayMode.SPOT)
                        bundle.putSerializable(MapContent.Arguments.MAP_MODE.key, MapContent.MapMode.BOOKMARK)
                        // Position indexes the spot list directly. The only footer, added for
                        // Distance, is not selectable, so it never reaches this click handler.
                        bundle.putSerializable(MapContent.Arguments.SPOT_DATA.key, bookmarkSpotInfoList[position])
                        bundle.putBoolean(MapContent.Arguments.IS_TRAVEL_PLAN.key, isTravelPlan)
                        fragment.setArguments(bundle)
                        mainActivity?.stackFragment(fragment)
                    }
                }
            }
        }
    }

    /**
     * Adds up the list sizes of every bookmarkBaseData entry whose folder id equals inFolderID.
     * For example, entries A with 3 spots, A with 2 and B with 1 give 5 for "A". A null id matches
     * entries whose folder id is also null. The result is 0 when bookmarkBaseData is null.
     */
    private fun getSpotsSize(inFolderID: String?): Int {
        return bookmarkBaseData?.let { list ->
            var size = 0
            list.forEach { data ->
                data.folderInfo?.also { folderInfo ->
                    if (folderInfo.id == inFolderID) {
                        size += data.list?.size ?: 0
                    }
                }
            }
            size
        } ?: run {
            0
        }
    }

    /**
     * Sets the fixed titles and icons. In travel plan mode the clear button is hidden and the add
     * button is shown; otherwise the clear button is wired. Both lead to onClickHomeAndWorkButton.
     */
    private fun initHomeAndWorkPanel() {
        binding.layoutBookmarkSpot.panelBookmarkHomePanel.also { bind ->
            bind.textBookmarkHomeAndWorkTitle.text =
                getString(R.string.bookmark_title_home)
        }
        binding.layoutBookmarkSpot.panelBookmarkWorkPanel.also { bind ->
            bind.textBookmarkHomeAndWorkTitle.text =
                getString(R.string.bookmark_title_work)
        }
        binding.layoutBookmarkSpot.panelBookmarkHomePanel.imgBookmarkHomeAndWorkIcon.setBackgroundResource(
            R.drawable.ic_spot_home)
        binding.layoutBookmarkSpot.panelBookmarkWorkPanel.imgBookmarkHomeAndWorkIcon.setBackgroundResource(
            R.drawable.ic_spot_office)

        if (isTravelPlan) {
            binding.layoutBookmarkSpot.panelBookmarkHomePanel.also { bind ->
                bind.btnBookmarkHomeAndWorkClear.visibility = View.GONE
                bind.btnBookmarkAddTravelPlan.visibility = View.VISIBLE
                bind.btnBookmarkAddTravelPlan.setOnClickListener {
                    tapPrevention()
                    onClickHomeAndWorkButton(HomeAndWorkRequester.Type.HOME)
                }
            }
            binding.layoutBookmarkSpot.panelBookmarkWorkPanel.also { bind ->
                bind.btnBookmarkHomeAndWorkClear.visibility = View.GONE
                bind.btnBookmarkAddTravelPlan.visibility = View.VISIBLE
                bind.btnBookmarkAddTravelPlan.setOnClickListener {
                    tapPrevention()
                    onClickHomeAndWorkButton(HomeAndWorkRequester.Type.WORK)
                }
            }
        } else {
            binding.layoutBookmarkSpot.panelBookmarkHomePanel.also { bind ->
                bind.btnBookmarkHomeAndWorkClear.setOnClickListener {
                    tapPrevention()
                    onClickHomeAndWorkButton(HomeAndWorkRequester.Type.HOME)
                }
            }
            binding.layoutBookmarkSpot.panelBookmarkWorkPanel.also { bind ->
                bind.btnBookmarkHomeAndWorkClear.setOnClickListener {
                    tapPrevention()
                    onClickHomeAndWorkButton(HomeAndWorkRequester.Type.WORK)
                }
            }
        }
    }

    /**
     * Compares by identity with the two tab roots. Each branch hides only the other layout and
     * updates the selected state, then the given layout is made visible.
     */
    private fun changeTab(layout: View) {
        if (layout === binding.layoutBookmarkSpot.root) {
            mainActivity?.trackScreen(TrackingScreen.BOOKMARK_LIST)

            binding.btnBookmarkSpot.setSelected(true)
            binding.btnBookmarkSort.setSelected(false)
            binding.layoutBookmarkSort.root.visibility = View.GONE
        } else if (layout === binding.layoutBookmarkSort.root) {
            mainActivity?.trackScreen(TrackingScreen.BOOKMARK_SORT)

            binding.btnBookmarkSpot.setSelected(false)
            binding.btnBookmarkSort.setSelected(true)
            binding.layoutBookmarkSpot.root.visibility = View.GONE
        }
        layout.visibility = View.VISIBLE
    }

    /**
     * In travel plan mode, passes the first registered entry of this type to the plan edit screen,
     * and does nothing if none is registered. Otherwise, it asks for confirmation before deleting.
     */
    private fun onClickHomeAndWorkButton(type: HomeAndWorkRequester.Type) {

        if (isTravelPlan) {
            AppGlobals.homeAndWorkInfoList.filter {
                it.type == type
            }
             .firstOrNull()?.also { homeAndWorkInfo ->
                 val bundle = Bundle()
                 bundle.putSerializable(
                     TravelPlanEditContent.Arguments.SPOT_DATA.key,
                     SpotInfo(homeAndWorkInfo)
                 )
                 // The bundle is set on the activity before rollbackFragment is called.
                 mainActivity?.rollbackArguments = bundle
                 val fragment = TravelPlanEditContent()
                 mainActivity?.rollbackFragment(fragment)
            }
        } else {
            val caution = CautionDialog()
            caution.onContentDialogListener = object : OnContentDialogListener {
                override fun onClose(dialog: DialogInterface?) {
                    // The dialog reports the pressed button through its own arguments. Only
                    // POSITIVE sends the delete; any other value, or none, just closes.
                    val selected = caution.dialogArguments.getSerializable(
                        CautionDialog.Arguments.CAUTION_DATA.key)
                    if (selected is CautionDialog.SelectedButtonType) {
                        when (selected) {
                            CautionDialog.SelectedButtonType.POSITIVE ->
                                sendRequestDeleteHomeAndWork(type.value)
                            else -> {}
                        }
                    }
                }
            }
            val bundle = Bundle()
            bundle.putSerializable(
                CautionDialog.Arguments.CAUTION_DATA.key,
                CautionDialogData(
                    null,
                    if (type == HomeAndWorkRequester.Type.HOME)
                        getString(R.string.bookmark_edit_delete_confirmation_home) else
                        getString(R.string.bookmark_edit_delete_confirmation_work)
                    ,
                    null,
                    "OK",
                    false,
                    getString(R.string.cancel)
                )
            )
            caution.setArguments(bundle)
            mainActivity?.showDialogFragment(caution)
        }
    }

    /**
     * Fills a panel for each registered entry and removes its type from the to-do list, then
     * clears the panels still listed. For example, with only HOME registered, WORK is left and
     * gets cleared.
     */
    internal fun updateHomeAndWorkView() {
        /* Homeエリアの更新 */
        val typeList = mutableListOf(
            HomeAndWorkRequester.Type.HOME,
            HomeAndWorkRequester.Type.WORK
        )
        AppGlobals.homeAndWorkInfoList.forEach { homeAndWorkInfo ->
            updateHomeAndWorkPanel(homeAndWorkInfo)
            // The contains check makes duplicate entries of one type harmless.
            if (typeList.contains(homeAndWorkInfo.type)) {
                typeList.remove(homeAndWorkInfo.type)
            }
        }
        typeList.forEach { type ->
            clearHomeAndWorkPanel(type)
        }
        binding.layoutBookmarkSpot.panelBookmarkHomePanel.root.visibility = View.VISIBLE
        binding.layoutBookmarkSpot.panelBookmarkWorkPanel.root.visibility = View.VISIBLE
    }

    /**
     * HOME uses the home panel and any other type uses the work panel. The local binding shadows
     * the fragment's, hence this.binding.
     */
    private fun updateHomeAndWorkPanel(info: HomeAndWorkInfo) {

        val binding: ItemBookmarkHomeAndWorkPanelBinding
        val root: View
        if (info.type == HomeAndWorkRequester.Type.HOME) {
            root = this.binding.layoutBookmarkSpot.panelBookmarkHomePanel.root
            binding = this.binding.layoutBookmarkSpot.panelBookmarkHomePanel
        } else {
            root = this.binding.layoutBookmarkSpot.panelBookmarkWorkPanel.root
            binding = this.binding.layoutBookmarkSpot.panelBookmarkWorkPanel
        }
        // Replaces any earlier listener. A tap opens the map in HOME_WORK mode on this entry.
        root.setOnClickListener {
            mainActivity?.tapPrevention()
            val fragment = MapContent()
            val bundle = Bundle()
            bundle.putSerializable(MapContent.Arguments.DISPLAY_MODE.key, MapContent.DisplayMode.SPOT)
            bundle.putSerializable(MapContent.Arguments.DISPLAY_MODE_FROM_SPOT.key, MapContent.DisplayMode.SPOT)
            bundle.putSerializable(MapContent.Arguments.MAP_MODE.key, MapContent.MapMode.HOME_WORK)
            bundle.putSerializable(MapContent.Arguments.SPOT_DATA.key, SpotInfo(info))
            bundle.putBoolean(MapContent.Arguments.IS_TRAVEL_PLAN.key, isTravelPlan)
            fragment.setArguments(bundle)
            mainActivity?.stackFragment(fragment)
        }
        binding.textBookmarkHomeAndWorkAddress.text =
            info.address
        binding.viewBookmarkHomeAndWorkClear.visibility =
            View.VISIBLE
    }

    /**
     * Undoes updateHomeAndWorkPanel. It removes the tap action, shows the unregistered text, and
     * hides the clear view with INVISIBLE, so the panel's layout space stays.
     */
    internal fun clearHomeAndWorkPanel(type: HomeAndWorkRequester.Type) {
        val binding: ItemBookmarkHomeAndWorkPanelBinding =
            if (type == HomeAndWorkRequester.Type.HOME) {
                this.binding.layoutBookmarkSpot.panelBookmarkHomePanel
            } else {
                this.binding.layoutBookmarkSpot.panelBookmarkWorkPanel
            }
        binding.root.setOnClickListener(null)
        binding.textBookmarkHomeAndWorkAddress.text =
            getString(R.string.bookmark_unregister)
        binding.viewBookmarkHomeAndWorkClear.visibility =
            View.INVISIBLE
    }

    /**
     * Reloads only the spots. On failure it restores the saved sort order and its label instead of
     * redrawing the list. The caller shows the progress indicator, and both paths hide it.
     */
    private fun requestToGetSpots() {
        GlobalScope.launch(Dispatchers.Default) {
            val isErrorFolder = sendRequestGetSpots()

            withContext(Dispatchers.Main) {
                // The view was destroyed during the request, so only the indicator is hidden.
                if (_binding == null) {
                    mainActivity?.hideProgressIndicator()
                    return@withContext
                }
                if (!isErrorFolder) {
                    createSortListView()
                } else {
                    sortConditions = SaveDataManager.getSaveData()?.bookmarkSortConditions
                        ?: BookmarkSortConditions.RegisterNew
                    updateSortConditions()
                }
                mainActivity?.hideProgressIndicator()
            }
        }
    }

    /**
     * Runs the three requests in order and stops at the first failure, since a true result skips
     * the later ones. bookmarkBaseData and the views are rebuilt only when all three succeed; the
     * indicator is hidden in every case.
     */
    private fun requestToGetBookmark() {
        GlobalScope.launch (Dispatchers.Default) {
            var isError = sendRequestGetHomeAndWork()
            if (!isError) {
                isError = sendRequestGetFolders()
            }
            if (!isError) {
                isError = sendRequestGetSpots()
            }

            withContext(Dispatchers.Main) {
                if (_binding == null) {
                    mainActivity?.hideProgressIndicator()
                    return@withContext
                }
                if (!isError) {
                    bookmarkBaseData = createBookmarkData()

                    updateHomeAndWorkView()
                    createFolderListView()
                    createSortListView()
                }
                mainActivity?.hideProgressIndicator()
            }
        }
    }

    /**
     * Shows the indicator that requestToGetBookmark hides when it finishes.
     */
    private fun sendBookmarkDataRequest() {
        mainActivity?.showProgressIndicator()
        requestToGetBookmark()
    }

    /**
     * Hides the map confirm button and removes the footer first, then only the Distance branch
     * brings both back. As a result, the footer and button are present only for Distance. The
     * footer is inflated once and reused.
     */
    internal fun updateSortConditions() {
        binding.layoutBookmarkSort.btnBookmarkSpotConfirmMap.visibility = View.INVISIBLE

        if (sortFooterView == null) {
            val inflater =
                context?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            sortFooterView = inflater.inflate(R.layout.view_list_scroll_footer, null)
        } else {
            binding.layoutBookmarkSort.listBookmarkSort.removeFooterView(sortFooterView)
        }

        when (sortConditions) {
            BookmarkSortConditions.RegisterNew -> {
                binding.layoutBookmarkSort.let { view ->
                    view.textBookmarkSortConditions.text =
                        getString(R.string.bookmark_sort_conditions_register_new)
                }
            }
            BookmarkSortConditions.RegisterOld -> {
                binding.layoutBookmarkSort.let { view ->
                    view.textBookmarkSortConditions.text =
                        getString(R.string.bookmark_sort_conditions_register_old)
                }
            }
            BookmarkSortConditions.UpdateNew -> {
                binding.layoutBookmarkSort.let { view ->
                    view.textBookmarkSortConditions.text =
                        getString(R.string.bookmark_sort_conditions_update_new)
                }
            }
            BookmarkSortConditions.UpdateOld -> {
                binding.layoutBookmarkSort.let { view ->
                    view.textBookmarkSortConditions.text =
                        getString(R.string.bookmark_sort_conditions_update_old)
                }
            }
            BookmarkSortConditions.Distance -> {
                binding.layoutBookmarkSort.let { view ->
                    view.textBookmarkSortConditions.text =
                        getString(R.string.bookmark_sort_conditions_distance)
                    view.btnBookmarkSpotConfirmMap.visibility = View.VISIBLE
                }
                binding.layoutBookmarkSort.listBookmarkSort.addFooterView(sortFooterView, null, false)
            }
            BookmarkSortConditions.Aiueo -> {
                binding.layoutBookmarkSort.let { view ->
                    view.textBookmarkSortConditions.text = getString(R.string.bookmark_sort_conditions_aiueo)
                }
            }
        }
    }

    /**
     * Turns the callback request into a suspending call that resumes with false on success and
     * true on error. Any pending request of this kind is cancelled first. The response body is not
     * read here.
     */
    private suspend fun sendRequestGetHomeAndWork(): Boolean = suspendCoroutine { cont ->
        HomeAndWorkRequester.cancel()
        HomeAndWorkRequester.requestGetHomeAndWork(
            ErrorHandlingData(this),
            object : OnResponseListener<Array<HomeAndWorkInfo>> {
                override fun onResponse(body: Array<HomeAndWorkInfo>) {
                    cont.resume(false)
                }

                override fun onError(errorData: ErrorData) {
                    cont.resume(true)
                }
            }
        )
    }

    /**
     * Same true-on-error convention. On success it stores the folders with an uncategorized folder
     * added at index 0, so the list has one entry even for a null or empty body.
     */
    private suspend fun sendRequestGetFolders(): Boolean = suspendCoroutine { cont ->
        FoldersRequester.cancel()
        FoldersRequester.requestGetFolders(
            ErrorHandlingData(this),
            object : OnResponseListener<Array<FolderInfo>?> {
                override fun onResponse(body: Array<FolderInfo>?) {
                    val list = body.orEmpty().toMutableList()
                    list.add(
                        0,
                        FolderInfo(
                            null,
                            FoldersRequester.Type.SPOT,
                            context?.getString(R.string.bookmark_folder_name_un_categorized) ?: "",
                            null,
                            null
                        )
                    )
                    folderInfoList = list
                    cont.resume(false)
                }

                override fun onError(errorData: ErrorData) {
                    cont.resume(true)
                }
            }
        )
    }

    /**
     * Requests the spots in the current sortConditions order and returns true on error; the body
     * is not read here.
     */
    private suspend fun sendRequestGetSpots(): Boolean = suspendCoroutine { cont ->
        SpotsRequester.cancel()
        SpotsRequester.requestGetSpots(
            sortConditions,
            ErrorHandlingData(this),
            object : OnResponseListener<Array<SpotInfo>> {
                override fun onResponse(body: Array<SpotInfo>) {
                    cont.resume(false)
                }

                override fun onError(errorData: ErrorData) {
                    cont.resume(true)
                }
            }
        )
    }

    /**
     * Deletes the home or work entry given as a type string. On success the string is mapped back
     * to the enum and the matching panel is cleared. On error the indicator is hidden and the
     * panel is left as it is.
     */
    internal fun sendRequestDeleteHomeAndWork(type: String) {
        mainActivity?.showProgressIndicator()
        HomeAndWorkRequester.cancel()
        HomeAndWorkRequester.requestDelete(
            type,
            ErrorHandlingData(this),
            object : OnResponseListener<Unit> {
                override fun onResponse(body: Unit) {
                    HomeAndWorkRequester.Type.fromValue(type)?.also { type ->
                        clearHomeAndWorkPanel(type)
                        mainActivity?.hideProgressIndicator()
                    }
                }

                override fun onError(errorData: ErrorData) {
                    mainActivity?.hideProgressIndicator()
                }
            }
        )
    }
}
