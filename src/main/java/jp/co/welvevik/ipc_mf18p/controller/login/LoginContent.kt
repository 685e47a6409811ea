/*
 * Shows the login screen and changes its behaviour by the LoginType read from the fragment
 * arguments. In LOGOUT mode the input fields are locked and the main button logs out; in every
 * other mode the user types an ID and password. onViewInit reads the arguments, sets input
 * filters, adapts the layout, pre-fills the saved login ID and wires the buttons. A login, a token
 * check or a usage tally each build a new BootFlow and pass the search word on. The listener on
 * each BootFlow hides the progress indicator shown before the request. The binding exists only
 * between onCreateView and onDestroyView.
 */
package jp.co.welvevik.ipc_mf18p.controller.login

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import jp.co.welvevik.ipc_mf18p.AppGlobals
import jp.co.welvevik.ipc_mf18p.R
import jp.co.welvevik.ipc_mf18p.ServerProperties
import jp.co.welvevik.ipc_mf18p.controller.CautionDialog
import jp.co.welvevik.ipc_mf18p.controller.CautionDialogData
import jp.co.welvevik.ipc_mf18p.controller.ContentBaseFragment
import jp.co.welvevik.ipc_mf18p.controller.FinishType
import jp.co.welvevik.ipc_mf18p.controller.MainActivity
import jp.co.welvevik.ipc_mf18p.controller.OnFinishedListener
import jp.co.welvevik.ipc_mf18p.controller.boot.BootFlow
import jp.co.welvevik.ipc_mf18p.controller.menu.TopMenuContent
import jp.co.welvevik.ipc_mf18p.controller.search.SearchContent
import jp.co.welvevik.ipc_mf18p.databinding.ContentLoginBinding
import jp.co.welvevik.ipc_mf18p.model.response.ErrorHandlingData
import jp.co.welvevik.ipc_mf18p.model.save.SaveDataManager
import jp.co.welvevik.ipc_mf18p.util.CustomInputType
import jp.co.welvevik.ipc_mf18p.util.TextUtil
import jp.co.welvevik.ipc_mf18p.util.setCustomFilter
import jp.co.welvevik.ipc_mf18p.util.setOnIllegalCharacterListener
import jp.co.welvevik.ipc_mf18p.util.showIllegalCharacterDialog

class LoginContent : ContentBaseFragment(), ContentBaseFragment.EnableMainActivityBackPressed {
    /**
     * Mode of the screen. LOGOUT changes the layout and the main button. LOGOUT and NEED_LOGIN
     * make the not-login button go back instead of logging out. The value is also passed to
     * BootFlow requests.
     */
    enum class LoginType {
        BOOT,
        ACCOUNT_INFO,
        LOGOUT,
        NEED_LOGIN,
    }

    /**
     * Bundle keys this fragment reads. The search word uses SearchContent's key instead of one
     * from this list.
     */
    enum class Arguments(val key: String) {
        LOGIN_TYPE("loginType"),
        CHECK_TOKEN("checkToken"),
        LOGIN_BACK("loginBack"),
    }

    private var _binding: ContentLoginBinding? = null
    /**
     * Non-null view of the binding. It is valid only between onCreateView and onDestroyView; at
     * any other time the !! throws.
     */
    private val binding get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = ContentLoginBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the fragment does not keep the destroyed view hierarchy.
        _binding = null
    }

    override fun onViewInit() {
        // Reset every time the screen is set up, before any request below can run.
        AppGlobals.disabledToken = false
        // Defaults used when the fragment has no arguments: BOOT mode, no token check and an empty
        // search word.
        var searchWord = ""
        var loginType = LoginType.BOOT
        var checkToken = false
        arguments?.let { bundle ->
            loginType = bundle.getSerializable(Arguments.LOGIN_TYPE.key) as LoginType
            checkToken = bundle.getBoolean(Arguments.CHECK_TOKEN.key, false)
            // The search word is not used on this screen. It is only handed to each BootFlow
            // created below.
            searchWord = bundle.getString(SearchContent.Arguments.SEARCH_WORD.key) ?: ""
        }

        //ログインID、パスワードのフィルタ
        binding.editLoginId.setCustomFilter(CustomInputType.LOGIN_ID, false)
        binding.editLoginId.setOnIllegalCharacterListener {
            showIllegalCharacterDialog()
        }
        binding.editLoginPassword.setCustomFilter(CustomInputType.PASSWORD, false)
        binding.editLoginPassword.setOnIllegalCharacterListener {
            showIllegalCharacterDialog()
        }

        if (loginType == LoginType.LOGOUT) {
            binding.btnNotLogin.setText(R.string.login_return)
            binding.editLoginId.isEnabled = false
            binding.editLoginPassword.isEnabled = false
            binding.btnLoginForgotId.visibility = View.INVISIBLE
            binding.btnLoginForgotPassword.visibility = View.INVISIBLE
            binding.imgSeparatorLine.visibility = View.INVISIBLE
            binding.textLoginNotice.visibility = View.INVISIBLE
            binding.btnNewMemberRegistration.visibility = View.INVISIBLE
            binding.btnLogin.setText(R.string.login_logout)
            // Fills the password field with the constant so the field is not empty. The field
            // cannot be edited in this mode, and the clear buttons are removed from the layout.
            binding.editLoginPassword.setText(DUMMY_PASSWORD)
            binding.btnEditClearLoginId.visibility = View.GONE
            binding.btnEditClearPassword.visibility = View.GONE
        }
        else {
            // Outside LOGOUT mode, each field is paired with its clear button.
            TextUtil.setEditTextClearButton(binding.editLoginId, binding.btnEditClearLoginId)
            TextUtil.setEditTextClearButton(binding.editLoginPassword, binding.btnEditClearPassword)
        }

        //保存したユーザIDをセット
        val saveData = SaveDataManager.saveData!!
        // SaveDataManager.saveData must already be loaded, or the !! above throws. The ID field is
        // pre-filled only when a login ID was saved.
        if (saveData.loginId.isNotEmpty()) {
            binding.editLoginId.setText(saveData.loginId)
        }

        binding.btnLoginForgotId.setOnClickListener { view ->
            tapPrevention()
            mainActivity?.webTo(ServerProperties.urlRequestId)
        }

        binding.btnLoginForgotPassword.setOnClickListener { view ->
            tapPrevention()
            mainActivity?.webTo(ServerProperties.urlRequestPassword)
        }
        // In LOGOUT mode this logs out and shows the top menu. In every other mode it checks the
        // input and sends a login request.
        binding.btnLogin.setOnClickListener { view ->
            tapPrevention()
            if (loginType == LoginType.LOGOUT) {
                //ログアウトする
                AppGlobals.logout()
                //TOPコンテンツを表示させる
                mainActivity?.changeFragment(TopMenuContent())
            } else {
                // If either field is empty, the caution dialog is shown and no request is sent.
                if (binding.editLoginId.text.toString().isEmpty() || binding.editLoginPassword.text.toString().isEmpty()) {
                    //未入力注意ダイアログ
                    val cautionDialog = CautionDialog()
                    val args = Bundle()
                    args.putSerializable(
                        CautionDialog.Arguments.CAUTION_DATA.key, CautionDialogData(
                            message = activity?.getString(R.string.caution_message_empty)
                        )
                    )
                    cautionDialog.arguments = args

                    (activity as? MainActivity)?.showDialogFragment(cautionDialog)
                } else {
                    mainActivity?.let { mainActivity ->
                        mainActivity.showProgressIndicator()
                        // A new BootFlow is created for each tap. Its listener is set before the
                        // request is sent so the finish callback always has a listener.
                        val bootFlow = BootFlow(mainActivity)
                        bootFlow.onFinishedListener = object : OnFinishedListener {
                            override fun onFinished(finishType: FinishType) {
                                // Only an AUTH_ERROR clears the password, and the ID is kept for a
                                // retry. The indicator is hidden for every finish type.
                                if (finishType == FinishType.AUTH_ERROR) {
                                    binding.editLoginPassword.setText("")
                                }
                                bootFlow.mainActivity.hideProgressIndicator()
                            }
                        }
                        //ユーザIDとパスワードでアクセストークンを取得
                        val errorHandlingData = ErrorHandlingData(this, null, true)
                        bootFlow.searchWord = searchWord
                        // Sends the typed ID and password together with the current loginType.
                        bootFlow.sendRequestLogin(
                            errorHandlingData,
                            binding.editLoginId.text.toString(),
                            binding.editLoginPassword.text.toString(),
                            loginType
                        )
                    }
                }
            }
        }

        binding.btnNewMemberRegistration.setOnClickListener { view ->
            tapPrevention()
            mainActivity?.webTo(ServerProperties.urlRegister)
        }

        binding.btnNotLogin.setOnClickListener { view ->
            tapPrevention()
            // In LOGOUT or NEED_LOGIN mode this only goes back to the previous fragment. In the
            // other modes it gives up on login.
            if (loginType == LoginType.LOGOUT || loginType == LoginType.NEED_LOGIN) {
                //一つ前のフラグメントに戻る
                mainActivity?.rollbackFragment()
            } else {
                //ログインしない（やめる）
                saveData.loginId = ""
                // The login ID is cleared and saved before logout, so the next time this screen
                // opens the ID field is not pre-filled.
                SaveDataManager.save(saveData)
                AppGlobals.logout()
                mainActivity?.let { mainActivity ->
                    //利用集計を送信
                    val bootFlow = BootFlow(mainActivity)
                    // Nothing needs to happen on this screen when the tally finishes.
                    bootFlow.onFinishedListener = object : OnFinishedListener {
                        override fun onFinished(finishType: FinishType) {
                        }
                    }
                    val errorHandlingData = ErrorHandlingData(contentBaseFragment = this)
                    bootFlow.searchWord = searchWord
                    // The tally carries the current loginType.
                    bootFlow.sendRequestTallyUsage(errorHandlingData, false, loginType)
                }
            }
        }

        //ログイン中の場合はトークンの有効性をチェック
        if (checkToken && AppGlobals.isLogin) {
            // The token check runs only when the arguments request it and a user is logged in. It
            // starts after all buttons are wired.
            mainActivity?.let { mainActivity ->
                mainActivity.showProgressIndicator()
                // Fills the password field so the screen looks logged in while the token is
                // checked.
                binding.editLoginPassword.setText(DUMMY_PASSWORD)
                val bootFlow = BootFlow(mainActivity)
                bootFlow.onFinishedListener = object : OnFinishedListener {
                    override fun onFinished(finishType: FinishType) {
                        // Any result other than SUCCESS clears the password. The indicator is
                        // hidden in every case.
                        if (finishType != FinishType.SUCCESS) {
                            binding.editLoginPassword.setText("")
                        }
                        bootFlow.mainActivity.hideProgressIndicator()
                    }
                }
                val errorHandlingData = ErrorHandlingData(this, null, true)
                bootFlow.searchWord = searchWord
                bootFlow.enabledToken(errorHandlingData)
            }
        }
    }

    companion object {
        /**
         * Text written into the password field in LOGOUT mode and during the token check.
         */
        private const val DUMMY_PASSWORD = "1234567890"
    }
}
