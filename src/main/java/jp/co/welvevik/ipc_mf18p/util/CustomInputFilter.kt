package jp.co.welvevik.ipc_mf18p.util

import android.text.InputFilter
import android.text.Spanned
import java.nio.charset.Charset

/**
 * EditText に適用させるフィルタクラス。
 * 指定されたタイプ別で文字列のチェックを行います。
 */
class CustomInputFilter(private val inputType: CustomInputType = CustomInputType.TEXT) : InputFilter {

    /** 改行文字チェック用正規表現 */
    private val regexCRLF = "\\r\\n|\\n|\\r".toRegex()

    /** 改行サポートフラグ　true 改行サポート */
    var isSupportedMultiLine = false

    /** EUC-JP 非対応文字 検出時のListener */
    var illegalCharacterListener: (() -> Unit)? = null

    /**
     * 文字列を取り込む時に InputType で指定された値で正規表現判定し、
     * valid な文字列のみ取り込みます。
     *
     * @param source The new character sequence being inserted into the destination
     * @param start 開始位置の indexOf
     * @param end 終了間の indexOf
     * @param dest テキスト入力 dest
     * @param dstart the start of the range being replaced in dest
     * @param dend the end of the range being replaced in dest
     * @return 取り込む文字列
     */
    override fun filter(
        source: CharSequence?, start: Int, end: Int, dest: Spanned?, dstart: Int, dend: Int
    ): CharSequence? {
        // 未指定の場合はそのまま返す
        if (source.isNullOrEmpty()) {
            // Null or empty source, as for a deletion, is accepted unchanged.
            return source
        }

        // 入力した文字列が有効な場合はそのまま返す
        val regex = inputType.regex
        var hasChangeString = false
        regex?.also {
            // matches() needs the whole inserted chunk to fit the pattern. A paste with one bad
            // character fails as a whole.
            if (it.matches(source)) {
                return source
            }

            // 正規表現に一致しない文字列
            hasChangeString = true
        }

        // 改行非サポート時は改行文字を取り除く
        if (!isSupportedMultiLine && regexCRLF.containsMatchIn(source)) {
            // Every line break ("\r\n", "\n" or "\r") is stripped from the chunk.
            // The remaining text goes through the same checks again.
            val stripped = regexCRLF.replace(source, "")
            return filter(stripped, 0, stripped.length, dest, dstart, dend)
        }

        // EUC-JP への変換前後の文字列を比較して非対応文字を検出する
        val charsetEucJp = Charset.forName("EUC_JP")
        val sourceString = source.toString()
        // '¥' is compared as '\\', so it is not reported as unsupported.
        val replacedString = sourceString.replace('¥', '\\')
        val eucTextString = String(replacedString.toByteArray(charsetEucJp), charsetEucJp)
        // Characters EUC-JP cannot encode do not survive the round trip, so the strings differ.
        if (sourceString.isNotEmpty() && replacedString != eucTextString) {
            illegalCharacterListener?.let { it() }

            // 完全一致では以下で無効文字を抜き取ることはできないので、全体削除
            if (hasChangeString) {
                // A regex mismatch together with unsupported characters drops the whole insertion.
                return ""
            }

            // 無効文字を抜き取る
            val result = StringBuilder()
            var segmentStart = 0
            var i = 0
            var j = 0
            // Walks both strings in step. A mismatch closes the current segment and skips that one
            // character (a surrogate pair counts as one), so each unsupported character must come
            // back as exactly one.
            while (segmentStart < sourceString.length && j < eucTextString.length) {
                if (replacedString[i] == eucTextString[j]) {
                    i++
                } else {
                    result.append(sourceString.substring(segmentStart, i))
                    i += Character.charCount(replacedString.codePointAt(i))
                    segmentStart = i
                }
                j++
            }
            result.append(sourceString.substring(segmentStart, i))

            return result.toString()
        }

        // 正規表現に一致しない場合は空文字を返す
        if (hasChangeString) {
            return ""
        }

        return source
    }
}
