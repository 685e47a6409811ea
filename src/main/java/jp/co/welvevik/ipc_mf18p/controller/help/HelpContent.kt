/*
 * Shows the help menu as a list and routes each tap by the tapped item's URL fields. Tapping an
 * item opens its page in an external browser, or pushes HelpWebViewContent with the item passed as
 * a fragment argument. The view binding exists only between onCreateView and onDestroyView.
 */
package jp.co.welvevik.ipc_mf18p.controller.help

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

/**
 * 画面：ヘルプ
 * @constructor
 */
class HelpContent : jp.co.welvevik.ipc_mf18p.controller.ContentBaseFragment() {

    /**
     * Viewバインディング
     */
    private var _binding: jp.co.welvevik.ipc_mf18p.databinding.ContentHelpBinding? = null
    /**
     * The non-null assertion throws if this is read before onCreateView or after onDestroyView has
     * cleared the binding.
     */
    private val binding get() = _binding!!

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = jp.co.welvevik.ipc_mf18p.databinding.ContentHelpBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewInit() {

        // ヘルプメニューリストを作成
        binding.listHelp.adapter = jp.co.welvevik.ipc_mf18p.controller.help.HelpListAdapter(context!!)
        binding.listHelp.setOnItemClickListener { _, _, position, _ ->

            tapPrevention()

            val data = binding.listHelp.adapter.getItem(position) as jp.co.welvevik.ipc_mf18p.model.definition.HelpListData
            // webToUrl takes priority, so an item with both URLs set only opens the browser. An
            // item with neither URL does nothing beyond tapPrevention.
            if (!TextUtils.isEmpty(data.webToUrl)) {
                // 外部Webページへ遷移するメニューなら、外部ブラウザに遷移する
                mainActivity?.webTo(data.webToUrl!!)
                return@setOnItemClickListener
            }
            if (!TextUtils.isEmpty(data.webViewUrl)) {
                // WebViewに遷移するメニューなら、WebViewに遷移する
                mainActivity?.stackFragment(HelpWebViewContent().also {
                    // This key must match the one HelpWebViewContent reads back. The enum item
                    // itself is stored, not just its URL.
                    it.arguments = Bundle().also{bundle -> bundle.putSerializable(HelpWebViewContent.Arguments.HELP_DATA.key, data)}
                }, true)
            }
        }
    }
}
