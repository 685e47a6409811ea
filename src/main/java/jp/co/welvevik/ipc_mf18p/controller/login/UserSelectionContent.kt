/*
 * Asks the user, on first use, whether to register and log in or to continue without logging in.
 * Both buttons set isInit on the saved data and save it first. Register stores a non-null
 * LocalAuthResponse and opens LoginContent in BOOT mode. Not-register stores null instead and
 * sends a usage tally through BootFlow in BOOT mode. The search word from this fragment's
 * arguments is passed on in both cases.
 */
package jp.co.welvevik.ipc_mf18p.controller.login

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import java.util.Calendar
import jp.co.welvevik.ipc_mf18p.ServerProperties
import jp.co.welvevik.ipc_mf18p.controller.ContentBaseFragment
import jp.co.welvevik.ipc_mf18p.controller.FinishType
import jp.co.welvevik.ipc_mf18p.controller.OnFinishedListener
import jp.co.welvevik.ipc_mf18p.controller.boot.BootFlow
import jp.co.welvevik.ipc_mf18p.controller.search.SearchContent
import jp.co.welvevik.ipc_mf18p.databinding.ContentUserSelectionBinding
import jp.co.welvevik.ipc_mf18p.model.response.ErrorHandlingData
import jp.co.welvevik.ipc_mf18p.model.response.auth_api.LocalAuthResponse
import jp.co.welvevik.ipc_mf18p.model.save.SaveDataManager

class UserSelectionContent : ContentBaseFragment(), ContentBaseFragment.EnableMainActivityBackPressed {

    private var _binding: ContentUserSelectionBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; at any other time the !! throws.
     */
    private val binding get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = ContentUserSelectionBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewInit() {
        // Becomes an empty string when there are no arguments or no search word.
        val searchWord: String = arguments?.getString(SearchContent.Arguments.SEARCH_WORD.key) ?: ""
        binding.btnRegister.setOnClickListener { view ->
            tapPrevention()
            val saveData = SaveDataManager.saveData!!
            saveData.isInit = true
            // Empty strings, zero and the current time. This value is non-null, while the other
            // button stores null.
            saveData.localAuthResponse = LocalAuthResponse("", "", 0, Calendar.getInstance())
            SaveDataManager.save(saveData)

            val loginContent = LoginContent()
            val args = Bundle()
            // LOGIN_TYPE must be set here, because LoginContent casts it to a non-null value
            // whenever it has arguments.
            args.putSerializable(LoginContent.Arguments.LOGIN_TYPE.key, LoginContent.LoginType.BOOT)
            args.putString(SearchContent.Arguments.SEARCH_WORD.key, searchWord)
            loginContent.arguments = args
            mainActivity?.changeFragment(loginContent)
        }

        binding.btnNotRegister.setOnClickListener { view ->
            tapPrevention()
            val saveData = SaveDataManager.saveData!!
            saveData.isInit = true
            saveData.localAuthResponse = null
            SaveDataManager.save(saveData)
            mainActivity?.let { mainActivity ->
                //利用集計を送信
                val bootFlow = BootFlow(mainActivity)
                bootFlow.onFinishedListener = object : OnFinishedListener {
                    // Nothing needs to happen on this screen when the tally finishes.
                    override fun onFinished(finishType: FinishType) {
                    }
                }
                val errorHandlingData = ErrorHandlingData(contentBaseFragment = this)
                bootFlow.searchWord = searchWord
                // The tally uses BOOT mode, the same mode the register path gives to LoginContent.
                bootFlow.sendRequestTallyUsage(errorHandlingData, false, LoginContent.LoginType.BOOT)
            }
        }

        binding.btnDescription.setOnClickListener { view ->
            tapPrevention()
            // Opens the assist page in the web view and leaves the saved data unchanged.
            mainActivity?.webTo(ServerProperties.urlAssistNavi)
        }

    }
}
