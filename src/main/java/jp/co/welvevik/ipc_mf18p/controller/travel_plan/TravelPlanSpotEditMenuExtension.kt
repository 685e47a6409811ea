/*
 * Turns the choice made in the travel-plan spot edit menu into the next step. That step is one of
 * four: open a screen for adding a spot, ask before deleting a spot, open the name and memo
 * editor, or show the spot on the map. The single default method switches on the selected type.
 * The add screens get only a travel-plan flag, while editing and detail forward the plan point
 * taken from the menu's own arguments. Deletion itself is left to the caller, who passes a
 * callback that runs only after confirmation.
 */
package jp.co.welvevik.ipc_mf18p.controller.travel_plan

import android.content.DialogInterface
import android.os.Bundle

import jp.co.welvevik.ipc_mf18p.R
import jp.co.welvevik.ipc_mf18p.controller.CautionDialog
import jp.co.welvevik.ipc_mf18p.controller.CautionDialogData
import jp.co.welvevik.ipc_mf18p.controller.MainActivity
import jp.co.welvevik.ipc_mf18p.controller.OnContentDialogListener
import jp.co.welvevik.ipc_mf18p.controller.bookmark.BookmarkContent
import jp.co.welvevik.ipc_mf18p.controller.map.MapContent
import jp.co.welvevik.ipc_mf18p.controller.search.SearchContent
import jp.co.welvevik.ipc_mf18p.model.response.public_api.PlanPoint
import jp.co.welvevik.ipc_mf18p.model.save.SaveDataManager

/**
 * Implementers get the dispatch as a default method and supply nothing but a MainActivity, which
 * is used to stack fragments and show dialogs.
 */
interface TravelPlanSpotEditMenuExtension {
    // 編集メニュークローズ時処理
    fun onCloseSpotEditMenu(activity: MainActivity, selectType: TravelPlanSpotEditMenuContent.SelectType, arg: Bundle?, delete: (() -> Unit)? = null) {
        // arg is read only by EDIT and DETAIL, and delete only by DELETE; any select type not
        // listed here falls to the else branch and does nothing.
        when(selectType) {
            // スポット追加＞ブックマーク
            TravelPlanSpotEditMenuContent.SelectType.BOOKMARK -> {
                // Bookmark, search and map are each stacked as a plain new fragment whose only
                // travel-plan-specific argument is IS_TRAVEL_PLAN set to true.
                activity.stackFragment(
                    BookmarkContent().apply {
                        arguments = Bundle().apply {
                            putBoolean(BookmarkContent.Arguments.IS_TRAVEL_PLAN.key, true)
                        }
                    }
                )
            }

            // スポット追加＞検索
            TravelPlanSpotEditMenuContent.SelectType.SEARCH -> {
                activity.stackFragment(
                    SearchContent().apply {
                        arguments = Bundle().apply {
                            putBoolean(SearchContent.Arguments.IS_TRAVEL_PLAN.key, true)
                        }
                    }
                )
            }

            // スポット追加＞地図
            TravelPlanSpotEditMenuContent.SelectType.MAP -> {
                // Unlike the bookmark and search cases, the map also needs NORMAL display mode and
                // TRAVEL_PLAN map mode to be set explicitly.
                activity.stackFragment(
                    MapContent().apply {
                        arguments = Bundle().apply {
                            putSerializable(
                                MapContent.Arguments.DISPLAY_MODE.key,
                                MapContent.DisplayMode.NORMAL
                            )
                            putSerializable(
                                MapContent.Arguments.MAP_MODE.key,
                                MapContent.MapMode.TRAVEL_PLAN
                            )
                            putBoolean(MapContent.Arguments.IS_TRAVEL_PLAN.key, true)
                        }
                    }
                )
            }

            // 各種スポット情報編集＞削除
            TravelPlanSpotEditMenuContent.SelectType.DELETE -> {
                val cautionDialog = CautionDialog()
                cautionDialog.onContentDialogListener = object :
                    OnContentDialogListener {
                    // On close, the chosen button is read back from the dialog's arguments with a
                    // safe cast, so a missing or other-typed value ends the check quietly.
                    override fun onClose(dialog: DialogInterface?) {
                        (cautionDialog.dialogArguments.getSerializable(CautionDialog.Arguments.CAUTION_DATA.key) as? CautionDialog.SelectedButtonType)?.let {
                            when(it) {
                                // Only POSITIVE deletes; the cancel button or any other result
                                // closes the dialog and leaves the spot in place, and a null
                                // delete callback makes even POSITIVE a no-op.
                                CautionDialog.SelectedButtonType.POSITIVE -> {
                                    // 対象スポットを削除
                                    delete?.invoke()
                                }
                                else -> Unit
                            }
                        }
                    }
                }
                cautionDialog.arguments = Bundle().apply {
                    this.putSerializable(
                        CautionDialog.Arguments.CAUTION_DATA.key,
                        CautionDialogData(
                            message = activity.getString(R.string.caution_message_delete_spot),
                            negativeText = activity.getString(R.string.cancel)
                        )
                    )
                }
                activity.showDialogFragment(cautionDialog)
            }

            // 各種スポット情報編集＞名前・メモ編集
            TravelPlanSpotEditMenuContent.SelectType.EDIT -> {
                // The editor opens modally and gets the plan point under its own PLAN_POINT key;
                // if arg is null or holds no PlanPoint, null is passed on.
                activity.stackFragment(fragment = TravelPlanSpotEditNameMemoContent().apply {
                    arguments = Bundle().apply {
                        putSerializable(
                            TravelPlanSpotEditNameMemoContent.Arguments.PLAN_POINT.key,
                            (arg?.getSerializable(TravelPlanSpotEditMenuContent.Arguments.PLAN_POINT.key) as? PlanPoint?)
                        )
                    }
                }, isModal = true)
            }

            // スポット詳細を見る
            TravelPlanSpotEditMenuContent.SelectType.DETAIL -> {
                // The detail map uses SPOT as both the current and the source display mode and
                // PLAN_SPOT map mode, and it receives the same plan point as the EDIT case.
                activity.stackFragment(MapContent().apply {
                    arguments = Bundle().apply {
                        putSerializable(
                            MapContent.Arguments.DISPLAY_MODE.key,
                            MapContent.DisplayMode.SPOT)
                        putSerializable(
                            MapContent.Arguments.DISPLAY_MODE_FROM_SPOT.key,
                            MapContent.DisplayMode.SPOT)
                        putSerializable(
                            MapContent.Arguments.MAP_MODE.key,
                            MapContent.MapMode.PLAN_SPOT)
                        putSerializable(
                            MapContent.Arguments.PLAN_POINT.key,
                            (arg?.getSerializable(TravelPlanSpotEditMenuContent.Arguments.PLAN_POINT.key) as? PlanPoint?)
                        )
                        // The reference point spot comes from saved data; the !! makes this branch
                        // throw if no save data is loaded.
                        putSerializable(
                            MapContent.Arguments.SPOT_DATA.key,
                            SaveDataManager.getSaveData()!!.referencePointSpot
                        )
                    }
                })
            }

            else -> Unit
        }
    }
}
