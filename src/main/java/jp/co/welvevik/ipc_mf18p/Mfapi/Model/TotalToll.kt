package jp.co.welvevik.ipc_mf18p.Mfapi.Model

/*
データクラスの中にデータクラスを設定する　引数なしのコンストラクトを定義しておく
 */
data class TotalToll(
    var toll :Int=0
)
