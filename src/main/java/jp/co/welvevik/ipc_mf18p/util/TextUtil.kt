/*
 * Gathers text helpers. The extension functions put exactly one CustomInputFilter on a field,
 * attach its illegal-character callback, and show the matching caution dialog. TextUtil holds the
 * date patterns and parses and formats with the Japanese locale. It converts plan start times
 * between JST and UTC and builds distance strings. It also wires input fields to a clear button, a
 * character counter, a done button, and a full-screen editing round trip. That round trip works in
 * two steps: setEditTextFullScreen sends the field's id and text to FullScreenEditTextContent, and
 * setEditTextBackStackChange writes the returned text back to the field whose id matches.
 */
package jp.co.welvevik.ipc_mf18p.util

import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import jp.co.welvevik.ipc_mf18p.R
import jp.co.welvevik.ipc_mf18p.controller.CautionDialog
import jp.co.welvevik.ipc_mf18p.controller.CautionDialogData
import jp.co.welvevik.ipc_mf18p.controller.FullScreenEditTextContent
import jp.co.welvevik.ipc_mf18p.controller.MainActivity
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

fun TextView.setCustomFilter(
    inputType: CustomInputType,
    isSupportedMultiLine: Boolean
) {
    val inputFilters = mutableListOf<InputFilter>()
    // Any earlier CustomInputFilter is dropped so that repeated calls do not stack filters. Other
    // filters, such as LengthFilter, are kept in order, and the new filter goes last.
    inputFilters.addAll(this.filters.filter { it !is CustomInputFilter })
    val customFilter = CustomInputFilter(inputType)
    customFilter.isSupportedMultiLine = isSupportedMultiLine
    inputFilters.add(customFilter)
    this.filters = inputFilters.toTypedArray()
}

fun EditText.setOnIllegalCharacterListener(l: (() -> Unit)) {
    // This only takes effect after setCustomFilter has installed a filter; otherwise it does
    // nothing.
    val customFilter = this.filters.filterIsInstance(CustomInputFilter::class.java).firstOrNull()
    customFilter?.illegalCharacterListener = l
}

/**
 * Nothing is shown when the hosting activity is not a MainActivity.
 */
fun Fragment.showIllegalCharacterDialog() {
    val dialog = CautionDialog()
    val bundle = Bundle()
    bundle.putSerializable(
        CautionDialog.Arguments.CAUTION_DATA.key,
        CautionDialogData(
            message = this.getString(R.string.emoji_error_message),
            positiveText = this.getString(R.string.ok)
        )
    )
    dialog.arguments = bundle
    (this.activity as? MainActivity)?.showDialogFragment(dialog)
}

/**
 * 日付の書式変換と入力欄の共通処理
 */
object TextUtil {
    /** プラン地点の出発時刻(PlanPoint.startTime)  */
    const val PARSE_DATE_FORMAT_TRAVEL_PLAN_START = "yyyy/MM/dd HH:mm"
    /**
     * The PATTERN_ names are aliases that share their value with the PARSE_DATE_FORMAT_ constants.
     */
    const val PATTERN_TRAVEL_PLAN_START = PARSE_DATE_FORMAT_TRAVEL_PLAN_START

    /** プランの基準日(TravelPlanInfo.baseDate)  */
    const val PARSE_DATE_FORMAT_TRAVEL_PLAN_BASE = "yyyy/M/d"
    const val PATTERN_TRAVEL_PLAN_BASE = PARSE_DATE_FORMAT_TRAVEL_PLAN_BASE

    /** ルート計算APIへ送る出発時刻(分単位)  */
    const val PARSE_DATE_FORMAT_TRAVEL_PLAN_START_REQUEST = "yyyyMMddHHmm"

    /** ルート計算APIが返す日付と時刻を連結したもの(date + time)  */
    const val PARSE_DATE_FORMAT_TRAVEL_PLAN_START_CALC = "yyyyMMddHHmm"

    /** ルート計算APIが返す日付(date)  */
    const val PATTERN_TRAVEL_STAYING_START_DATE = "yyyyMMdd"

    /** お知らせの配信日(表示用)、時刻選択の日付  */
    const val PARSE_DATE_FORMAT_INFO = "yyyy/MM/dd"

    /** お知らせの配信日(delivery_date)  */
    const val PARSE_DATE_FORMAT_INFO_ORIGINAL = "yyyy/MM/dd HH:mm"

    /** 時刻編集の日時(お知らせの日付 + 時刻)  */
    const val PARSE_DATE_FORMAT_TRAVEL_FINISH_DATE = "$PARSE_DATE_FORMAT_INFO HH:mm"

    /** 時刻表示  */
    const val PARSE_DATE_FORMAT_TIME_LINE = "HH:mm"

    /** 年表示  */
    const val PARSE_DATE_FORMAT_YEAR = "yyyy"

    /** 月日表示  */
    const val PARSE_DATE_FORMAT_DATE = "M/d"
    const val PARSE_DATE_FORMAT_TOP_MENU_DATE = "M/d"

    /** 曜日表示  */
    const val PARSE_DATE_FORMAT_TOP_MENU_DAY_OF_WEEK = "(E)"

    /** 翌日表示の日付  */
    const val PARSE_DATE_FORMAT_NEXT_DAY = "M/d"

    /** カレンダーの選択日表示  */
    const val PARSE_DATE_FORMAT_CALENDAR = "yyyy年M月d日(E)"

    /** 保存データの日時  */
    const val PARSE_DATE_FORMAT_YYYYMMDDHHMMSS = "yyyyMMddHHmmss"

    private const val TIME_ZONE_JST = "Asia/Tokyo"
    private const val TIME_ZONE_UTC = "UTC"

    /**
     * 文字列を日時に変換する(変換できない場合はParseException)
     */
    fun parse(pattern: String, text: String): Date {
        // A new formatter is built on every call, so no SimpleDateFormat instance is shared.
        // Parsing uses the device's default time zone and the formatter's default lenient mode, so
        // out-of-range fields roll over. Unparseable text throws ParseException.
        return SimpleDateFormat(pattern, Locale.JAPAN).parse(text)!!
    }

    /**
     * 現在日時を文字列にする
     */
    fun dateFormat(pattern: String): String {
        return dateFormat(pattern, Date())
    }

    /**
     * 日時を文字列にする
     */
    fun dateFormat(pattern: String, date: Date): String {
        return SimpleDateFormat(pattern, Locale.JAPAN).format(date)
    }

    /**
     * 日時の文字列を別の書式の文字列にする
     * @param outPattern 変換後の書式
     * @param inPattern  変換前の書式
     * @param text       変換前の文字列
     */
    fun dateFormat(outPattern: String, inPattern: String, text: String): String {
        // The text is parsed with inPattern and formatted again with outPattern, both in the
        // device's time zone.
        return dateFormat(outPattern, parse(inPattern, text))
    }

    /**
     * プラン地点の出発時刻を日本時間からUTCにする
     */
    fun dateFormatJstToUtc(text: String): String {
        return convertTimeZone(text, TIME_ZONE_JST, TIME_ZONE_UTC)
    }

    /**
     * プラン地点の出発時刻をUTCから日本時間にする
     */
    fun dateFormatUtcToJst(text: String): String {
        return convertTimeZone(text, TIME_ZONE_UTC, TIME_ZONE_JST)
    }

    private fun convertTimeZone(text: String, from: String, to: String): String {
        val inFormat = SimpleDateFormat(PARSE_DATE_FORMAT_TRAVEL_PLAN_START, Locale.JAPAN)
        inFormat.timeZone = TimeZone.getTimeZone(from)
        val outFormat = SimpleDateFormat(PARSE_DATE_FORMAT_TRAVEL_PLAN_START, Locale.JAPAN)
        outFormat.timeZone = TimeZone.getTimeZone(to)
        // Both zones are fixed, so the result does not depend on the device zone. For example, JST
        // 09:00 becomes UTC 00:00 on the same day, while JST 08:00 becomes UTC 23:00 on the
        // previous day.
        return outFormat.format(inFormat.parse(text)!!)
    }

    /**
     * 距離の表示文字列(1km未満はm、1km以上はkmで小数点以下1桁)
     * @param distance 距離(m)
     * @param isUnit   単位を付けるか
     */
    fun getDistance(distance: Float, isUnit: Boolean): String {
        // Metres are truncated, so 999.9 gives "999m". Kilometres round to one decimal, so 1540
        // gives "1.5km" and 12345 gives "12.3km". Negative values take the metre branch.
        return if (distance < 1000f) {
            String.format(Locale.JAPAN, "%d", distance.toInt()) + if (isUnit) "m" else ""
        } else {
            String.format(Locale.JAPAN, "%.1f", distance / 1000f) + if (isUnit) "km" else ""
        }
    }

    /**
     * 入力があるときだけクリアボタンを表示し、押されたら入力を消す
     * @param editText    入力欄
     * @param clearButton クリアボタン
     * @param onClear     クリア後の処理
     */
    fun setEditTextClearButton(editText: TextView, clearButton: View, onClear: (() -> Unit)? = null) {
        // The initial state is set here because the watcher runs only on later changes. INVISIBLE
        // keeps the button's layout space.
        clearButton.visibility = if (editText.text.isNullOrEmpty()) View.INVISIBLE else View.VISIBLE
        editText.addTextChangedListener(afterTextChanged {
            clearButton.visibility = if (it.isNullOrEmpty()) View.INVISIBLE else View.VISIBLE
        })
        clearButton.setOnClickListener {
            // Setting empty text also fires the watcher, which hides the button again.
            editText.text = ""
            onClear?.invoke()
        }
    }

    /**
     * 入力文字数を表示する(最大文字数の指定があれば「文字数/最大文字数」)
     * @param editText  入力欄
     * @param textCount 文字数の表示先
     */
    fun setEditTextCount(editText: TextView, textCount: TextView) {
        // The maximum comes from the first LengthFilter, so this must run after the filters are
        // set. For example, 12 characters with a LengthFilter of 50 show "12/50", and with no
        // LengthFilter they show "12".
        val maxLength = editText.filters.filterIsInstance<InputFilter.LengthFilter>().firstOrNull()?.max
        val update = { text: CharSequence? ->
            val length = text?.length ?: 0
            textCount.text = if (maxLength != null) "$length/$maxLength" else "$length"
        }
        update(editText.text)
        editText.addTextChangedListener(afterTextChanged(update))
    }

    /**
     * 入力文字数の表示とクリアボタンを設定する
     * @param editText    入力欄
     * @param textCount   文字数の表示先
     * @param clearButton クリアボタン
     * @param doneButton  入力があるときだけ押せるボタン
     */
    fun setEditTextCountAndClearButton(editText: TextView, textCount: TextView, clearButton: View, doneButton: View? = null) {
        setEditTextCount(editText, textCount)
        setEditTextClearButton(editText, clearButton)
        doneButton?.let { button ->
            button.isEnabled = !editText.text.isNullOrEmpty()
            // The done button stays enabled only while the field has text, starting from the
            // current content.
            editText.addTextChangedListener(afterTextChanged { button.isEnabled = !it.isNullOrEmpty() })
        }
    }

    /**
     * 入力欄のタップで全画面入力(FullScreenEditTextContent)を開く
     * 入力は全画面入力で行い、結果は setEditTextBackStackChange で入力欄に戻す
     * @param mainActivity MainActivity
     * @param title        全画面入力のタイトル
     * @param editText     入力欄
     * @param inputType    全画面入力の入力種別
     */
    fun setEditTextFullScreen(mainActivity: MainActivity?, title: String, editText: TextView, inputType: Int = InputType.TYPE_CLASS_TEXT) {
        // The field cannot take focus, so no keyboard opens in place, and a tap opens full-screen
        // editing instead.
        editText.isFocusable = false
        editText.setOnClickListener {
            mainActivity?.tapPrevention()
            val content = FullScreenEditTextContent()
            content.arguments = Bundle().apply {
                putString(FullScreenEditTextContent.Arguments.TITLE.key, title)
                // The view id is carried along so that setEditTextBackStackChange can return the
                // result only to this field.
                putInt(FullScreenEditTextContent.Arguments.ID.key, editText.id)
                putString(FullScreenEditTextContent.Arguments.TEXT.key, editText.text.toString())
                putSerializable(FullScreenEditTextContent.Arguments.FILTER.key, FullScreenEditTextContent.Filters(editText.filters))
                putInt(FullScreenEditTextContent.Arguments.INPUT_TYPE.key, inputType)
            }
            mainActivity?.stackFragment(content, true)
        }
    }

    /**
     * 全画面入力から戻ったとき、その入力欄の結果なら入力欄に反映する
     * @param editText 入力欄
     * @param bundle   戻り値のArguments
     */
    fun setEditTextBackStackChange(editText: TextView, bundle: Bundle) {
        // The containsKey check prevents a missing ID from being read as getInt's default of 0.
        if (bundle.containsKey(FullScreenEditTextContent.Arguments.ID.key)
            && bundle.getInt(FullScreenEditTextContent.Arguments.ID.key) == editText.id) {
            editText.text = bundle.getString(FullScreenEditTextContent.Arguments.TEXT.key)
        }
    }

    /**
     * Only afterTextChanged is forwarded. Each call adds a new watcher, so running a setup
     * function twice on one field doubles the updates.
     */
    private fun afterTextChanged(afterChanged: (Editable?) -> Unit) = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(s: Editable?) {
            afterChanged(s)
        }
    }
}
