/*
 * Sets up and tears down WebViews. init turns on JavaScript and DOM storage, then installs a
 * client that only passes each finished page's URL to the optional callback. destroy stops
 * loading, detaches the view from its parent and frees it.
 */
package jp.co.welvevik.ipc_mf18p.util

import android.annotation.SuppressLint
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient

object WebViewUtil {

    /**
     * WebViewの初期設定
     * ページ遷移はWebView内で行い、ページの読み込みが終わるたびにonChangeを呼び出す
     * @param webView   対象のWebView
     * @param onChange  ページ遷移後の処理(WebView、表示したURL)
     */
    @SuppressLint("SetJavaScriptEnabled")
    fun init(webView: WebView, onChange: ((WebView, String?) -> Unit)? = null) {
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        // With a WebViewClient set, links load inside the view instead of being handed to other
        // apps.
        webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String?) {
                super.onPageFinished(view, url)
                onChange?.invoke(view, url)
            }
        }
    }

    /**
     * WebViewの破棄
     * 読み込みを止めて親から外し、破棄する
     * @param webView   対象のWebView
     */
    fun destroy(webView: WebView) {
        webView.stopLoading()
        (webView.parent as? ViewGroup)?.removeView(webView)
        webView.destroy()
    }
}
