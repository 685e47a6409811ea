package jp.co.welvevik.ipc_mf18p.controller

/**
 * The outcome passed to OnFinishedListener.onFinished.
 */
enum class FinishType {
    SUCCESS, //処理成功
    FAILURE, //認証失敗(処理継続)
    AUTH_ERROR, //認証問題発生(処理ステータスはNG)
}
