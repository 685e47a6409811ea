package jp.co.welvevik.ipc_mf18p.util

import kotlin.text.Regex

/**
 * EditText に適用させる種別クラス。
 * @param regex 正規表現
 */
enum class CustomInputType(val regex: Regex?) {
    /** ログインID  */
    LOGIN_ID("^[ -~]+\$".toRegex()),

    /*
       制御文字でない0x20 (スペース)から0x7E(チルダ)の範囲
    */
    /** パスワード  */
    PASSWORD("^[a-zA-Z0-9_.@+/\\-&\$%|!#~^\'?]+\$".toRegex()),

    /*
        [a-zA-Z0-9_.@+/\-&$%|!#~^'?] (英数字と _.@+/-&$%|!#~^'? のみ)
    */
    /** 数値  */
    NUMBER("^[0-9\\-]+\$".toRegex()),

    /*
        数字とハイフンのみ(1文字以上)
    */
    /** 標準文字(指定なし) */
    TEXT(null)
}
