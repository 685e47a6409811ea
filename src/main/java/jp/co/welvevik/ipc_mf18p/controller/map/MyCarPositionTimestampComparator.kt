/*
 * Sorts vehicle-position history newest first by passing b before a to compareValues. For example,
 * with a=9 and b=5, compareValues(5, 9) is negative, so 9 sorts first.
 */
package jp.co.welvevik.ipc_mf18p.controller.map

import java.util.Comparator

import jp.co.welvevik.ipc_mf18p.model.data.MyCarPositionsInfo

/**
 * 自車位置履歴情報をタイムスタンプの降順に並び替えるComparator
 *
 */
class MyCarPositionTimestampComparator: Comparator<MyCarPositionsInfo> {
    override fun compare(a: MyCarPositionsInfo, b: MyCarPositionsInfo) = compareValues(b.timestamp, a.timestamp)
}
