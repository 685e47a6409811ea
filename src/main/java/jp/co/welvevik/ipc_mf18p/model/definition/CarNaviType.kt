package jp.co.welvevik.ipc_mf18p.model.definition

import androidx.annotation.StringRes
import jp.co.welvevik.ipc_mf18p.R

/**
 * カーナビ種別と対応するテキストリソースID
 */
enum class CarNaviType(
    @StringRes
    val buttonTextResId: Int,
    @StringRes
    val titleTextResId: Int,
    @StringRes
    val cautionTextResId: Int
) {
    /** 連携なし  */
    NONE(0, 0, 0),

    /** PECナビ連携  */
    PEC_NAVI(
        R.string.menu_my_car_seek,
        R.string.map_type_my_car_seek,
        R.string.caution_message_carnavi_reserve_linked_pec
    ),

    /** HMナビ連携  */
    HM_NAVI(
        R.string.menu_my_car_search,
        R.string.map_type_my_car_search,
        R.string.caution_message_carnavi_reserve_linked_hm
    ),
}
