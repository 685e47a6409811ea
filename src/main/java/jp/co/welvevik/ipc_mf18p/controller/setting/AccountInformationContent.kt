/*
 * Builds the account screen, where three rows open web pages from ServerProperties and the login
 * row changes behaviour with login state. With a login and a token that is not disabled, the
 * screen shows the login id followed by a suffix and the linked navigation name, and the login row
 * stacks LoginContent in LOGOUT mode. In any other case the row passes LoginContent in
 * ACCOUNT_INFO mode to changeFragment. The binding is valid only between onCreateView and
 * onDestroyView.
 */
package jp.co.welvevik.ipc_mf18p.controller.setting

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import jp.co.welvevik.ipc_mf18p.AppGlobals
import jp.co.welvevik.ipc_mf18p.R
import jp.co.welvevik.ipc_mf18p.ServerProperties
import jp.co.welvevik.ipc_mf18p.controller.ContentBaseFragment
import jp.co.welvevik.ipc_mf18p.controller.login.LoginContent
import jp.co.welvevik.ipc_mf18p.databinding.ContentAccountInformationBinding
import jp.co.welvevik.ipc_mf18p.model.definition.CarNaviType
import jp.co.welvevik.ipc_mf18p.model.save.SaveDataManager

class AccountInformationContent : ContentBaseFragment() {

    private var _binding: ContentAccountInformationBinding? = null
    /**
     * Any access after onDestroyView, or before onCreateView, throws because _binding is null
     * then.
     */
    private val binding get() = _binding!!
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = ContentAccountInformationBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the field means the fragment keeps no reference to views that have been
        // destroyed.
        _binding = null
    }

    override fun onViewInit() {
        // 車両連携ナビについてをタップ
        binding.viewAccountAboutCarNavigation.setOnClickListener {
            // Each row handler calls tapPrevention before it navigates.
            tapPrevention()
            mainActivity?.webTo(
                ServerProperties.urlAssistNavi
            )
        }

        // 利用規約をタップした時
        binding.viewAccountTermsOfService.setOnClickListener {
            tapPrevention()
            mainActivity?.webTo(
                ServerProperties.urlContract
            )
        }

        // プライバシーポリシー
        binding.viewAccountAboutPrivacyPolicy.setOnClickListener {
            tapPrevention()
            mainActivity?.webTo(
                ServerProperties.urlPrivacyPolicy
            )
        }

        // ログイン済み状態の場合の表示
        if (AppGlobals.isLogin && !AppGlobals.disabledToken) {
            binding.textAccountLoginName.text =
                (SaveDataManager.getSaveData()?.loginId ?: "") + getString(R.string.account_info_has_logined)

            binding.viewAccountLogin.setOnClickListener {
                tapPrevention()
                val fragment = LoginContent()
                val arguments = Bundle()
                arguments.putSerializable(
                    LoginContent.Arguments.LOGIN_TYPE.key, LoginContent.LoginType.LOGOUT
                )
                fragment.arguments = arguments
                mainActivity?.stackFragment(fragment)
            }

            // 協調連携ナビ名を取得し、表示する
            val coordinatedNaviName = when (AppGlobals.accountType.carNaviType) {
                CarNaviType.NONE -> null
                CarNaviType.PEC_NAVI -> {
                    AppGlobals.carnavigationsInfoPEC?.modelNo
                }
                CarNaviType.HM_NAVI -> {
                    AppGlobals.carnavigationsInfoHM?.productName
                }
            }
            // A null or empty name leaves the text view's existing text in place.
            coordinatedNaviName?.let { name ->
                if (name.isNotEmpty()) {
                    binding.textAccountCooperatedNaviName.text = name
                }
            }
            return
        } else {
            // Unlike the logged-in case, this branch goes through changeFragment and not
            // stackFragment.
            binding.viewAccountLogin.setOnClickListener {
                tapPrevention()
                val accountInfoArguments = Bundle()
                accountInfoArguments.putSerializable(
                    LoginContent.Arguments.LOGIN_TYPE.key,
                    LoginContent.LoginType.ACCOUNT_INFO
                )
                LoginContent().let {
                    it.arguments = accountInfoArguments
                    mainActivity?.changeFragment(it)
                }
            }
        }
    }


}
