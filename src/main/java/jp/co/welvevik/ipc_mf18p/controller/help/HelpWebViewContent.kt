/*
 * Shows one help page in a WebView for the HelpListData item passed under Arguments.HELP_DATA.
 * onViewInit sets up the title bar for that item. For HOW_TO_USE, the back key and page-change
 * callbacks walk the WebView history and switch between a back icon and a close icon. Other items
 * show only a close icon. ABOUT_APP is read from assets and has a version marker replaced before
 * loading, while every other item is loaded by URL. onDestroyView releases the WebView through
 * WebViewUtil before clearing the binding.
 */
package jp.co.welvevik.ipc_mf18p.controller.help

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import jp.co.welvevik.ipc_mf18p.R
import jp.co.welvevik.ipc_mf18p.model.definition.HelpListData

/**
 * 画面：WebView
 * @constructor
 */
class HelpWebViewContent : jp.co.welvevik.ipc_mf18p.controller.ContentBaseFragment() {

    /**
     * Viewバインディング
     */
    private var _binding: jp.co.welvevik.ipc_mf18p.databinding.ContentHelpWebViewBinding? = null
    private val binding get() = _binding!!

    /**
     * WebViewでの履歴を戻る設定
     */
    private var enabledWebViewBack = false

    /**
     * 引数指定するキー
     */
    // Fragment引数指定用キー
    enum class Arguments(val key: String) {
        /**
         * Used both by HelpContent when it builds the arguments and by onViewInit when it reads
         * them back.
         */
        HELP_DATA("helpData"),
    }

    /**
     * Returning true means the key press was used for WebView history; otherwise the base class
     * decides. With history back disabled, the WebView history is never used.
     */
    override fun onBackPressed(): Boolean {
        // WebViewの履歴を戻る設定の時のみ、WebViewで前のページに戻れるならWebViewで戻る
        if (enabledWebViewBack && binding.webViewHelp.canGoBack()) {
            binding.webViewHelp.goBack()
            return true
        }
        return super.onBackPressed()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = jp.co.welvevik.ipc_mf18p.databinding.ContentHelpWebViewBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // This must run before _binding is nulled, because the binding getter throws afterwards.
        jp.co.welvevik.ipc_mf18p.util.WebViewUtil.destroy(binding.webViewHelp)
        _binding = null
    }

    override fun onViewInit() {

        // WebViewのセットアップ
        // WebViewにて、ページ遷移した時には戻るボタンやタイトルバーの制御をする
        jp.co.welvevik.ipc_mf18p.util.WebViewUtil.init(binding.webViewHelp, { view, _ ->
            if(enabledWebViewBack) {
                // This runs on every page change. For example, after moving from the first page to
                // a linked page, the back icon and the close button appear; going back to the
                // first page restores the close icon and hides the button.
                if(view.canGoBack()){
                    binding.btnTitleBackClose.setBackgroundResource(R.drawable.sl_ic_btn_title_back)
                    binding.btnTitleClose.visibility = View.VISIBLE
                }else{
                    binding.btnTitleBackClose.setBackgroundResource(R.drawable.sl_ic_btn_title_close)
                    binding.btnTitleClose.visibility = View.INVISIBLE
                }
            }
        })

        // 渡されたデータに応じた処理をする
        arguments?.also {
            // キーからデータを取得する
            val data = (it.getSerializable(HelpWebViewContent.Arguments.HELP_DATA.key) as? jp.co.welvevik.ipc_mf18p.model.definition.HelpListData).also {
                // If the argument is missing or of another type, the title is left unset and
                // history back stays disabled.
                if(it != null) {
                    binding.textTitleName.setText(it.nameResId)
                    // メニュー別設定
                    when {
                        it == HelpListData.HOW_TO_USE -> {
                            // 使い方メニューの場合はWebViewで戻るようにする
                            enabledWebViewBack = true
                            // The combined button starts as a back icon even before any history
                            // exists; the page-change callback corrects it once a page loads.
                            binding.btnTitleBackClose.setBackgroundResource(R.drawable.sl_ic_btn_title_back)
                            // ボタン押したらフラグメントで戻る
                            binding.btnTitleClose.setOnClickListener {
                                // The separate close button leaves the whole fragment, not just
                                // the current page.
                                tapPrevention()
                                mainActivity?.rollbackFragment()
                            }
                            binding.btnTitleClose.visibility = View.VISIBLE
                        }
                        else -> {
                            // WebView履歴による戻る無効
                            enabledWebViewBack = false
                            // Here the combined button only closes, because history back is off.
                            binding.btnTitleBackClose.setBackgroundResource(R.drawable.sl_ic_btn_title_close)
                            binding.btnTitleClose.visibility = View.INVISIBLE
                        }
                    }
                }
            }
            // アプリについての場合、アプリバージョンを埋め込む
            if(data == HelpListData.ABOUT_APP){
                val url = data.webViewUrl!!.substring("file:///android_asset/".length)
                // HTML読み込み
                val sb = java.lang.StringBuilder()
                var stream: java.io.InputStream? = null
                var inputStreamReader: java.io.InputStreamReader? = null
                var bufferedReader: java.io.BufferedReader? = null
                try {
                    stream = resources.assets.open(url)?.also {
                        inputStreamReader = java.io.InputStreamReader(it)
                        bufferedReader = java.io.BufferedReader(inputStreamReader!!)
                        var line: String?
                        while (bufferedReader!!.readLine().also { it2 -> line = it2 } != null) {
                            // Each line gets a newline added back, because readLine strips line
                            // endings.
                            sb.append(line).append("\n")
                        }
                    }
                }catch (e: java.lang.Exception){
                }finally {
                    // These closes run even after a read error; in that case the HTML contains
                    // only the lines read so far.
                    stream?.close()
                    bufferedReader?.close()
                }
                // バージョン埋め込み
                val htmlString = sb.toString().replace("<!--Version-->", "1.11.0")
                // 埋め込み後のHTMLを表示
                // ベースURLにはファイル名を含めない
                val arrayUrl = url.split("/")
                val baseUrl = java.lang.StringBuilder().also { sb ->
                    sb.append("file:///android_asset/")
                    for(i in arrayUrl.indices){
                        if(i == arrayUrl.lastIndex){
                            break
                        }
                        sb.append(arrayUrl[i]).append("/")
                    }
                }.toString()
                // The modified HTML string is loaded instead of the file URL, so the replaced
                // version marker is what gets displayed.
                binding.webViewHelp.loadDataWithBaseURL(baseUrl, htmlString, "text/html", "UTF-8", null)
                // Returning here skips the plain loadUrl below, which would otherwise replace the
                // page with the unmodified asset.
                return
            }
            // 表示
            binding.webViewHelp.loadUrl(data?.webViewUrl ?: "")
        }
    }
}
