/*
 * Shows the saved route-search and app settings as labels and switches, lets the user pick a new
 * value for one setting on a separate selection screen, and writes the pick back when they return.
 * onViewInit sets up the click handlers and then calls initDisplay to fill the labels from
 * SaveDataManager.saveData. Each list-type handler sets currentSettingKind, builds the option
 * labels from an enum's values() and passes them, with the saved value's ordinal, to
 * createSelectDetailContents, which stacks SettingSelectDetailContent. On a back-stack change,
 * onBackStackChanged reads the index stored under SelectedItemIndex in this fragment's arguments.
 * It maps that index back to the enum for currentSettingKind, updates the label and saves. When
 * AppGlobals.accountType.routeSearchType is SUPER_ROUTE, the tollway, priority and toll-target
 * settings use their SR enums and fields instead.
 */
package jp.co.welvevik.ipc_mf18p.controller.setting

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.annotation.StringRes
import androidx.appcompat.widget.SwitchCompat

import java.io.Serializable

import jp.co.welvevik.ipc_mf18p.AppGlobals
import jp.co.welvevik.ipc_mf18p.R
import jp.co.welvevik.ipc_mf18p.controller.CautionDialogData
import jp.co.welvevik.ipc_mf18p.controller.ContentBaseFragment
import jp.co.welvevik.ipc_mf18p.controller.login.LoginContent
import jp.co.welvevik.ipc_mf18p.databinding.ContentSettingBinding
import jp.co.welvevik.ipc_mf18p.model.definition.CarNaviType
import jp.co.welvevik.ipc_mf18p.model.definition.RouteSearchType
import jp.co.welvevik.ipc_mf18p.model.save.SaveDataManager
import jp.co.welvevik.ipc_mf18p.model.save.SettingCarType
import jp.co.welvevik.ipc_mf18p.model.save.SettingFerryUseConditions
import jp.co.welvevik.ipc_mf18p.model.save.SettingMyCarSeekIcon
import jp.co.welvevik.ipc_mf18p.model.save.SettingMyCarSeekIconColor
import jp.co.welvevik.ipc_mf18p.model.save.SettingSearchPriority
import jp.co.welvevik.ipc_mf18p.model.save.SettingSearchPriorityAvoidanceTollwaySR
import jp.co.welvevik.ipc_mf18p.model.save.SettingSearchPrioritySR
import jp.co.welvevik.ipc_mf18p.model.save.SettingStartSpotDefault
import jp.co.welvevik.ipc_mf18p.model.save.SettingTollTarget
import jp.co.welvevik.ipc_mf18p.model.save.SettingTollTargetSR
import jp.co.welvevik.ipc_mf18p.model.save.SettingTollwayUseConditions
import jp.co.welvevik.ipc_mf18p.model.save.SettingTollwayUseConditionsSR

/**
 * gad is overridden below because GoogleCalendarExtension requires it. It is lateinit, so it must
 * be assigned before any handler or updateCalendarState reads googleAccountSaveData.
 */
class SettingContent : ContentBaseFragment(),
    GoogleCalendarExtension {

    // 携帯アプリ設定の種別
    enum class SettingKind(@StringRes val stringId: Int) {
        Tollway(R.string.setting_use_tollway),
        Priority(R.string.setting_search_priority),
        Ferry(R.string.setting_use_ferry),
        Smartic(R.string.setting_use_smart_ic),
        Cartype(R.string.setting_car_type),
        Tolltarget(R.string.setting_toll_target),
        CarIconType(R.string.setting_my_car_seek_icon_type),
        CarIconColor(R.string.setting_my_car_seek_icon_color),
        Remainder(R.string.setting_reminder),
        StartSpotDefault(R.string.setting_start_spot_default),
        Calendar(R.string.setting_calendar_target_collaboration)
    }

    // 引数の種別
    enum class Arguments(val key: String) {
        SettingConditions("settingConditions"),
        CurrentSettingKind("currentSettingKind"),
        SelectedItemIndex("selectedItemIndex"),
        ;
    }

    /**
     * Wraps the option labels so they can go into a Bundle as one Serializable. equals and
     * hashCode are overridden because a data class would otherwise compare the Array property by
     * reference.
     */
    data class SettingConditions(var array: Array<String>) : Serializable {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as SettingConditions

            // contentEquals compares element by element, so two instances holding separate arrays
            // ["A","B"] are equal, and contentHashCode gives them the same hash.
            if (!array.contentEquals(other.array)) return false

            return true
        }

        override fun hashCode(): Int {
            return array.contentHashCode()
        }
    }

    // ContentBaseFragment
    override fun onBackStackChanged() {
        // When the login flow comes back with LOGIN_BACK set to true, the whole screen is redrawn
        // from save data and no picked index is applied or saved on this path.
        if (arguments?.getBoolean(LoginContent.Arguments.LOGIN_BACK.key) == true) {
            initDisplay()
            return
        }

        // 選択したインデックス番号
        val selectedItemIndex: Int =
            arguments?.getSerializable(Arguments.SelectedItemIndex.key) as Int?
                ?: return

        //itemピックアップ後画面を戻って来たとき
        SaveDataManager.saveData?.let { saveData ->
            // 選択したデータをセーブデータにセット
            when (currentSettingKind) {
                // Each branch indexes values() of the enum that the matching handler in onViewInit
                // listed, in the same declaration order, so list row n maps back to entry n. The
                // index must be within that enum's range. Every branch, including the empty else,
                // then falls through to SaveDataManager.save.
                SettingKind.Tollway -> {
                    // Under SUPER_ROUTE, tollwaySR also decides which priority enum is in effect,
                    // so the priority label is rewritten here as well as the tollway label.
                    if(AppGlobals.accountType.routeSearchType == RouteSearchType.SUPER_ROUTE){
                        // 有料道路設定のデータ(SR)
                        val selectedItem = SettingTollwayUseConditionsSR.values()[selectedItemIndex]
                        // The old value is captured before it is overwritten so that the code can
                        // tell a real change from re-picking the same entry.
                        val prevSelectedItem = saveData.settingSaveData.tollwaySR
                        saveData.settingSaveData.tollwaySR = selectedItem
                        binding.textSettingUseTollwayValue.text = getString(SettingTollwayUseConditionsSR.values()[selectedItemIndex].stringId)
                        // With Standard, the priority shown is prioritySR; with any other tollway
                        // choice it is priorityAvoidanceTollwaySR. For example, switching from
                        // another choice to Standard resets prioritySR to Price, but picking
                        // Standard again when it was already Standard keeps the stored priority.
                        if(saveData.settingSaveData.tollwaySR == SettingTollwayUseConditionsSR.Standard) {
                            if(selectedItem != prevSelectedItem) {
                                saveData.settingSaveData.prioritySR = SettingSearchPrioritySR.Price
                            }
                            binding.textSettingSearchPriorityValue.text = getString(saveData.settingSaveData.prioritySR.stringId)
                        }else{
                            // This is the mirror case: moving to a non-Standard tollway choice
                            // resets the avoidance priority to Recommend, while an unchanged
                            // choice leaves it as it was.
                            if(selectedItem != prevSelectedItem) {
                                saveData.settingSaveData.priorityAvoidanceTollwaySR =
                                    SettingSearchPriorityAvoidanceTollwaySR.Recommend
                            }
                            binding.textSettingSearchPriorityValue.text = getString(saveData.settingSaveData.priorityAvoidanceTollwaySR.stringId)
                        }
                    }else{
                        // 有料道路設定のデータ
                        saveData.settingSaveData.tollway =
                            SettingTollwayUseConditions.values()[selectedItemIndex]
                        // Outside SUPER_ROUTE only the tollway field and its label change; the
                        // non-SR priority is left as it is.
                        binding.textSettingUseTollwayValue.text = getString(
                            SettingTollwayUseConditions.values()[selectedItemIndex].stringId
                        )
                    }
                }
                // The SR branch tests tollwaySR the same way the Priority handler did when it
                // built the list. The index is therefore read against the same enum the user was
                // shown: prioritySR for Standard, the avoidance enum otherwise.
                SettingKind.Priority -> {
                    if(AppGlobals.accountType.routeSearchType == RouteSearchType.SUPER_ROUTE) {
                        if(saveData.settingSaveData.tollwaySR == SettingTollwayUseConditionsSR.Standard){
                            saveData.settingSaveData.prioritySR = SettingSearchPrioritySR.values()[selectedItemIndex]
                            binding.textSettingSearchPriorityValue.text = getString(SettingSearchPrioritySR.values()[selectedItemIndex].stringId)
                        }else{
                            saveData.settingSaveData.priorityAvoidanceTollwaySR = SettingSearchPriorityAvoidanceTollwaySR.values()[selectedItemIndex]
                            binding.textSettingSearchPriorityValue.text = getString(SettingSearchPriorityAvoidanceTollwaySR.values()[selectedItemIndex].stringId)
                        }
                    }else {
                        // 検索優先設定のデータ
                        saveData.settingSaveData.priority =
                            SettingSearchPriority.values()[selectedItemIndex]
                        binding.textSettingSearchPriorityValue.text = getString(
                            SettingSearchPriority.values()[selectedItemIndex].stringId
                        )
                    }
                }
                // This and the following plain cases store values()[index] into one save-data
                // field and show that entry's string on its label.
                SettingKind.Ferry -> {
                    // 利用フェリー設定のデータ
                    saveData.settingSaveData.ferry =
                        SettingFerryUseConditions.values()[selectedItemIndex]
                    binding.textSettingUseFerryValue.text =
                        getString(SettingFerryUseConditions.values()[selectedItemIndex].stringId)
                }

                SettingKind.Cartype -> {
                    // 車種設定のデータ
                    saveData.settingSaveData.cartype =
                        SettingCarType.values()[selectedItemIndex]
                    binding.textSettingCarTypeValue.text =
                        getString(SettingCarType.values()[selectedItemIndex].stringId)
                }
                // The toll target uses tolltargetSR or tolltarget depending on the route search
                // type, matching the list built by its handler.
                SettingKind.Tolltarget -> {
                    if(AppGlobals.accountType.routeSearchType == RouteSearchType.SUPER_ROUTE) {
                        // 有料区間設定のデータ(SR)
                        saveData.settingSaveData.tolltargetSR =
                            SettingTollTargetSR.values()[selectedItemIndex]
                        binding.textSettingTollTargetValue.text = getString(
                            SettingTollTargetSR.values()[selectedItemIndex].stringId
                        )
                    }else{
                        // 有料区間設定のデータ
                        saveData.settingSaveData.tolltarget =
                            SettingTollTarget.values()[selectedItemIndex]
                        binding.textSettingTollTargetValue.text = getString(
                            SettingTollTarget.values()[selectedItemIndex].stringId
                        )
                    }
                }
                SettingKind.CarIconType -> {
                    // カーシーク自車アイコン設定のデータ
                    saveData.settingSaveData.myCarSeekIconType =
                        SettingMyCarSeekIcon.values()[selectedItemIndex]
                    binding.textSettingMyCarSeekIconValue.text =
                        getString(SettingMyCarSeekIcon.values()[selectedItemIndex].stringId)
                }
                SettingKind.CarIconColor -> {
                    // カーシーク自車アイコン色設定のデータ
                    saveData.settingSaveData.myCarSeekIconColor =
                        SettingMyCarSeekIconColor.values()[selectedItemIndex]
                    binding.textSettingMyCarSeekColorValue.text =
                        getString(SettingMyCarSeekIconColor.values()[selectedItemIndex].stringId)
                }
                // This branch is only reached after a pick, and its handler opens the list only
                // when carNaviType is not NONE.
                SettingKind.StartSpotDefault -> {
                    // 開始地点デフォルトのデータ
                    saveData.settingSaveData.startSpotDefault = SettingStartSpotDefault.values()[selectedItemIndex]
                    binding.textSettingStartSpotDefaultValue.text = getString(SettingStartSpotDefault.values()[selectedItemIndex].stringId)
                }
                // onSelectedCalendar runs first, and then the label is read from
                // gad.googleAccountSaveData.calendarName. That order lets the label show whatever
                // the call left in gad.
                SettingKind.Calendar -> {
                    onSelectedCalendar(selectedItemIndex, saveData)
                    binding.textSettingCalendarTargetValue.text =
                        gad.googleAccountSaveData.calendarName
                }
                else -> {}
            }

            // 変更データをローカルに保存
            SaveDataManager.save(saveData)
        }
    }

    // 変数
    private var _binding: ContentSettingBinding? = null
    /**
     * Non-null view of _binding. It throws if used before onCreateView or after onDestroyView, so
     * it may only be touched while the view exists.
     */
    private val binding get() = _binding!!

    // 選択された内部データの種別
    private var currentSettingKind: SettingKind = SettingKind.Tollway

    // GoogleCalendarExtension
    override lateinit var gad: GoogleCalendarExtension.GoogleAccountData

    /**
     * Inflates without attaching to container and stores the binding for later access through
     * binding.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = ContentSettingBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the reference after the view is destroyed drops the views, and any later
        // binding access then fails fast.
        _binding = null
    }

    /**
     * Sets up every handler first and finishes with initDisplay, so the labels and switches
     * reflect save data once the handlers exist.
     */
    override fun onViewInit() {
        binding.viewSettingAccountInfo.setOnClickListener {
            tapPrevention()
            // Account information opens with stackFragment and does not change currentSettingKind.
            mainActivity?.stackFragment(AccountInformationContent())
        }

        // 有料道路
        binding.viewSettingUseTollway.setOnClickListener {
            tapPrevention()
            currentSettingKind = SettingKind.Tollway
            // The SR and non-SR lists differ in both labels and enum, so the branch taken here has
            // to match the one onBackStackChanged takes for Tollway.
            if(AppGlobals.accountType.routeSearchType == RouteSearchType.SUPER_ROUTE) {
                // Labels come from values() in declaration order. The preselected row is the saved
                // entry's ordinal, or 0 when there is no save data; a saved third entry gives
                // ordinal 2, for example.
                val settingTollwaySRArray = SettingTollwayUseConditionsSR.values().map {
                    getString(it.stringId)
                }.toTypedArray()
                // 選択された項目インデックス
                val selectItemIndex: Int =
                    SaveDataManager.saveData?.settingSaveData?.tollwaySR?.ordinal ?: 0
                // 次画面の表示
                createSelectDetailContents(settingTollwaySRArray, selectItemIndex)
            }else {
                val settingTollwayArray = SettingTollwayUseConditions.values().map {
                    getString(it.stringId)
                }.toTypedArray()
                // 選択された項目インデックス
                val selectItemIndex: Int =
                    SaveDataManager.saveData?.settingSaveData?.tollway?.ordinal ?: 0
                // 次画面の表示
                createSelectDetailContents(settingTollwayArray, selectItemIndex)
            }
        }

        // 検索優先設定
        binding.viewSettingSearchPriority.setOnClickListener {
            tapPrevention()
            currentSettingKind = SettingKind.Priority
            if(AppGlobals.accountType.routeSearchType == RouteSearchType.SUPER_ROUTE) {
                // Without save data the SR priority list cannot be chosen, so the handler returns
                // without navigating, although currentSettingKind is already Priority.
                val tollwaySR = SaveDataManager.saveData?.settingSaveData?.tollwaySR ?: return@setOnClickListener
                // The list follows tollwaySR: Standard offers SettingSearchPrioritySR, and any
                // other choice offers the avoidance enum.
                if(tollwaySR == SettingTollwayUseConditionsSR.Standard){
                    val settingSearchPrioritySRArray = SettingSearchPrioritySR.values().map {
                        getString(it.stringId)
                    }.toTypedArray()
                    // 選択された項目インデックス
                    val selectItemIndex: Int =
                        SaveDataManager.saveData?.settingSaveData?.prioritySR?.ordinal ?: 0
                    // 次画面の表示
                    createSelectDetailContents(settingSearchPrioritySRArray, selectItemIndex)
                }else{
                    val settingSearchPriorityAvoidanceTollwaySRArray = SettingSearchPriorityAvoidanceTollwaySR.values().map {
                        getString(it.stringId)
                    }.toTypedArray()
                    // 選択された項目インデックス
                    val selectItemIndex: Int =
                        SaveDataManager.saveData?.settingSaveData?.priorityAvoidanceTollwaySR?.ordinal ?: 0
                    // 次画面の表示
                    createSelectDetailContents(settingSearchPriorityAvoidanceTollwaySRArray, selectItemIndex)
                }
            }else {
                // Outside SUPER_ROUTE a single priority enum is used whatever the tollway setting
                // is.
                val settingSearchPriorityArray = SettingSearchPriority.values().map {
                    getString(it.stringId)
                }.toTypedArray()
                // 選択された項目インデックス
                val selectItemIndex: Int =
                    SaveDataManager.saveData?.settingSaveData?.priority?.ordinal ?: 0
                // 次画面の表示
                createSelectDetailContents(settingSearchPriorityArray, selectItemIndex)
            }
        }

        // 利用フェリー
        binding.viewSettingUseFerry.setOnClickListener {
            tapPrevention()
            currentSettingKind = SettingKind.Ferry
            // This and the handlers below follow the same pattern: set the kind, list values()
            // labels, and preselect the saved ordinal or 0.
            val settingUseFerryArray = SettingFerryUseConditions.values().map {
                getString(it.stringId)
            }.toTypedArray()
            // 選択された項目インデックス
            val selectItemIndex: Int =
                SaveDataManager.saveData?.settingSaveData?.ferry?.ordinal ?: 0
            // 次画面の表示
            createSelectDetailContents(settingUseFerryArray, selectItemIndex)
        }

        // 車種
        binding.viewSettingCarType.setOnClickListener {
            tapPrevention()
            currentSettingKind = SettingKind.Cartype
            val settingCarTypeArray = SettingCarType.values().map {
                getString(it.stringId)
            }.toTypedArray()

            // 選択された項目インデックス
            val selectItemIndex: Int =
                SaveDataManager.saveData?.settingSaveData?.cartype?.ordinal ?: 0
            // 次画面の表示
            createSelectDetailContents(settingCarTypeArray, selectItemIndex)
        }

        // 有料区間
        binding.viewSettingTollTarget.setOnClickListener {
            tapPrevention()
            currentSettingKind = SettingKind.Tolltarget
            if(AppGlobals.accountType.routeSearchType == RouteSearchType.SUPER_ROUTE) {
                val settingTollTargetSRArray = SettingTollTargetSR.values().map {
                    getString(it.stringId)
                }.toTypedArray()
                // 選択された項目インデックス
                val selectItemIndex: Int =
                    SaveDataManager.saveData?.settingSaveData?.tolltargetSR?.ordinal ?: 0
                // 次画面の表示
                createSelectDetailContents(settingTollTargetSRArray, selectItemIndex)
            }else {
                val settingTollTargetArray = SettingTollTarget.values().map {
                    getString(it.stringId)
                }.toTypedArray()
                // 選択された項目インデックス
                val selectItemIndex: Int =
                    SaveDataManager.saveData?.settingSaveData?.tolltarget?.ordinal ?: 0
                // 次画面の表示
                createSelectDetailContents(settingTollTargetArray, selectItemIndex)
            }
        }

        // カーシーク自車アイコン種別
        binding.viewSettingMyCarSeekIcon.setOnClickListener {
            tapPrevention()
            currentSettingKind = SettingKind.CarIconType
            val settingMyCarSeekIconArray = SettingMyCarSeekIcon.values().map {
                getString(it.stringId)
            }.toTypedArray()
            // 選択された項目インデックス
            val selectItemIndex: Int =
                SaveDataManager.saveData?.settingSaveData?.myCarSeekIconType?.ordinal ?: 0
            // 次画面の表示
            createSelectDetailContents(settingMyCarSeekIconArray, selectItemIndex)
        }

        // カーシーク自車アイコン種別カラー
        binding.viewSettingMyCarSeekColor.setOnClickListener {
            tapPrevention()
            currentSettingKind = SettingKind.CarIconColor
            val settingMyCarSeekIconColorArray = SettingMyCarSeekIconColor.values().map {
                getString(it.stringId)
            }.toTypedArray()
            // 選択された項目インデックス
            val selectItemIndex: Int =
                SaveDataManager.saveData?.settingSaveData?.myCarSeekIconColor?.ordinal ?: 0
            // 次画面の表示
            createSelectDetailContents(settingMyCarSeekIconColorArray, selectItemIndex)
        }

        // スマートICスイッチ押下時
        binding.switchSettingSmartIc.setOnClickListener { view ->
            tapPrevention()
            // The click source is cast to SwitchCompat; if the cast gives null, nothing is saved.
            val switchSmartICView = view as SwitchCompat? ?: return@setOnClickListener
            //セーブデータ
            val saveData = SaveDataManager.saveData ?: return@setOnClickListener
            // Smart IC is stored as an Int, 1 when checked and 0 otherwise. initDisplay treats
            // only 1 as on.
            saveData.settingSaveData.smartic = if(switchSmartICView.isChecked) 1 else 0
            // 変更データセーブ
            SaveDataManager.save(saveData)
        }

        // リマインダー登録
        binding.switchSettingReminder.setOnClickListener { view ->
            tapPrevention()
            val switchCompatView = view as SwitchCompat? ?: return@setOnClickListener
            //セーブデータ
            val saveData = SaveDataManager.saveData ?: return@setOnClickListener
            // The reminder is stored as a Boolean straight from the switch state and saved at
            // once, without using the detail screen.
            saveData.settingSaveData.isEnabledRemainder = switchCompatView.isChecked
            // 変更データセーブ
            SaveDataManager.save(saveData)
        }

        // 開始地点デフォルト
        binding.viewSettingStartSpotDefault.setOnClickListener {
            // When carNaviType is NONE the tap does nothing at all, not even tapPrevention, and
            // initDisplay shows Home on the label instead of the saved value.
            if(AppGlobals.accountType.carNaviType != CarNaviType.NONE) {
                tapPrevention()
                currentSettingKind = SettingKind.StartSpotDefault
                val settingStartSpotDefaultArray =
                    SettingStartSpotDefault.values().map { getString(it.stringId) }.toTypedArray()
                // 選択された項目インデックス
                val selectItemIndex: Int =
                    SaveDataManager.saveData?.settingSaveData?.startSpotDefault?.ordinal ?: 0
                // 次画面の表示
                createSelectDetailContents(settingStartSpotDefaultArray, selectItemIndex)
            }
        }

        // カレンダー連携
        binding.viewSettingCalendarState.setOnClickListener {
            tapPrevention()
            // The local val shadows the mainActivity property. If enabledRole(true) returns false,
            // the handler stops before any calendar work.
            val mainActivity = mainActivity ?: return@setOnClickListener
            if(mainActivity.enabledRole(true).not()) return@setOnClickListener
            // The first lambda refreshes the calendar labels, shows the registered notice and
            // hides the progress indicator. The trailing lambda asks for confirmation before
            // removing the linked account.
            collaborationGoogleCalendar({
                updateCalendarState()
                showCautionDialog(
                    CautionDialogData(message = getString(R.string.caution_calendar_registered)))
                mainActivity?.hideProgressIndicator()
            }) {
                // 確認のダイアログを表示
                val title = getString(R.string.caution_calendar_sign_out_title)
                val body = getString(R.string.caution_calendar_sign_out_confirmation)
                val cancel = getString(R.string.cancel)
                val ok = getString(R.string.ok)
                // OK sends the delete request and refreshes the calendar labels in its callback.
                // The cancel action is empty, so choosing it only closes the dialog.
                showCautionDialog(
                    CautionDialogData(title = title, message = body, negativeText = cancel, positiveText = ok),
                    { sendRequestDeleteGoogleAccountInfo {
                        // カレンダー連携の表示を更新
                        updateCalendarState()
                    } }, {
                    })
            }
        }

        // カレンダー対象
        binding.viewSettingCalendarTarget.setOnClickListener {
            tapPrevention()
            val mainActivity = mainActivity ?: return@setOnClickListener
            if(mainActivity.enabledRole(true).not()) return@setOnClickListener
            // The kind is set before the token check, so it stays Calendar even when no list is
            // requested.
            currentSettingKind = SettingKind.Calendar

            // 接続ができていない場合何もしない
            if(gad.googleAccountSaveData.access_token.count() > 0) {
                // Googleカレンダーの一覧を取得
                sendRequestGoogleCalendarList(
                    gad.googleAccountSaveData.calendarId) { settingArray, selectedItemIndex, _, _ ->
                    // 選択された項目インデックス
                    createSelectDetailContents(settingArray, selectedItemIndex)
                }
            }
        }

        //ステータス初期化
        initDisplay()
    }

    // 選択詳細画面の呼び出し
    private fun createSelectDetailContents(
        settingArray: Array<String>,
        selectedItemIndex: Int,
    ) {
        // 詳細画面に遷移
        val showContent = SettingSelectDetailContent()
        // The Bundle carries the labels, the kind and the preselected index under the Arguments
        // keys. The enum kind and the Int index are both Serializable.
        val bundle = Bundle()
        bundle.putSerializable(Arguments.SettingConditions.key, SettingConditions(settingArray))
        bundle.putSerializable(Arguments.CurrentSettingKind.key, currentSettingKind)
        bundle.putSerializable(Arguments.SelectedItemIndex.key, selectedItemIndex)
        showContent.arguments = bundle
        mainActivity?.stackFragment(showContent, true)
    }

    // 画面初期化
    private fun initDisplay() {
        // グローバル変数初期化
        initGoogleAccountData()
        // 設定データ
        val settingSaveData = SaveDataManager.saveData?.settingSaveData ?: return
        // 有料道路設定
        if(AppGlobals.accountType.routeSearchType == RouteSearchType.SUPER_ROUTE) {
            // Under SUPER_ROUTE the priority label follows the same tollwaySR split as the Tollway
            // and Priority cases in onBackStackChanged.
            binding.textSettingUseTollwayValue.text = getString(settingSaveData.tollwaySR.stringId)
            binding.textSettingTollTargetValue.text = getString(settingSaveData.tolltargetSR.stringId)
            binding.textSettingSearchPriorityValue.text = if(settingSaveData.tollwaySR == SettingTollwayUseConditionsSR.Standard) {
                getString(settingSaveData.prioritySR.stringId) }else { getString(settingSaveData.priorityAvoidanceTollwaySR.stringId)}
        }else {
            // The non-SR labels come from the plain tollway, priority and toll-target fields.
            binding.textSettingUseTollwayValue.text = getString(settingSaveData.tollway.stringId)
            // 検索優先設定
            binding.textSettingSearchPriorityValue.text = getString(settingSaveData.priority.stringId)
            // 有料区間
            binding.textSettingTollTargetValue.text = getString(settingSaveData.tolltarget.stringId)
        }
        // 開始地点デフォルト
        binding.textSettingStartSpotDefaultValue.text = if(AppGlobals.accountType.carNaviType != CarNaviType.NONE) getString(settingSaveData.startSpotDefault.stringId) else { getString(SettingStartSpotDefault.Home.stringId)}
        // 利用フェリー
        binding.textSettingUseFerryValue.text = getString(settingSaveData.ferry.stringId)
        // 車種
        binding.textSettingCarTypeValue.text = getString(settingSaveData.cartype.stringId)
        // カーシーク自車アイコン種別
        binding.textSettingMyCarSeekIconValue.text = getString(settingSaveData.myCarSeekIconType.stringId)
        // カーシーク自車アイコンカラー
        binding.textSettingMyCarSeekColorValue.text = getString(settingSaveData.myCarSeekIconColor.stringId)

        // スマートIC
        // リマインダー
        // スイッチを一度親から外し、状態を設定してから戻す
        (binding.switchSettingSmartIc.parent as ViewGroup?)?.let { smartSwitchParent ->
            (binding.switchSettingReminder.parent as ViewGroup?)?.let { reminderSwitchParent ->

                smartSwitchParent.removeView(binding.switchSettingSmartIc)
                // Both switches are detached before isChecked is set and added back afterwards. If
                // either switch has no parent, this whole block is skipped, including the switch
                // states, updateCalendarState and the calendar check.
                reminderSwitchParent.removeView(binding.switchSettingReminder)

                // スマートICスイッチ
                binding.switchSettingSmartIc.isChecked = settingSaveData.smartic == 1

                // リマインダースイッチ
                binding.switchSettingReminder.isChecked = settingSaveData.isEnabledRemainder

                // addView without an index appends each switch as the last child of its parent.
                smartSwitchParent.addView(binding.switchSettingSmartIc)
                reminderSwitchParent.addView(binding.switchSettingReminder)

                // カレンダー状態
                updateCalendarState()

                // カレンダーIDがあればカレンダー IDが存在するかデータを取得しにいく
                if(AppGlobals.isLogin && gad.googleAccountSaveData.access_token.count() > 0 && gad.googleAccountSaveData.calendarId.count() > 0) {
                    // The saved calendarId is checked only when the user is logged in and both the
                    // token and the id are non-empty. A selectedIndex of -1 means the id was not
                    // found, so the saved target is cleared and the labels are refreshed.
                    sendRequestGoogleCalendarList(
                        gad.googleAccountSaveData.calendarId) { _, selectedIndex, _, _ ->
                        if (selectedIndex == -1) {
                            clearTargetCalendarSaveData()
                            updateCalendarState()
                        }
                    }
                }
            }
        }
    }

    // カレンダー連携の表示を更新
    override fun updateCalendarState() {
        // When the user is not logged in, both calendar labels show the none text whatever gad
        // holds.
        if (!AppGlobals.isLogin) {
            binding.textSettingCalendarStateValue.text = getString(R.string.setting_calendar_state_none)
            binding.textSettingCalendarTargetValue.text = getString(R.string.setting_calendar_target_none)
            return
        }
        // The link state depends only on whether access_token is non-empty. The target label shows
        // calendarName only when calendarId is non-empty, so a name left without an id displays as
        // none.
        binding.textSettingCalendarStateValue.text = getString(
            if (gad.googleAccountSaveData.access_token.isNotEmpty()) R.string.setting_calendar_state_cooperating
            else R.string.setting_calendar_state_none
        )
        binding.textSettingCalendarTargetValue.text =
            if (gad.googleAccountSaveData.calendarId.isEmpty()) getString(R.string.setting_calendar_target_none)
            else gad.googleAccountSaveData.calendarName
    }
}
