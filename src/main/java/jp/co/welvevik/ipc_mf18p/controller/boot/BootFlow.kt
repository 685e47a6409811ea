/*
 * Runs startup as a chain of asynchronous requests, where each success callback starts the next
 * request and the last one hands off to finish for screen navigation. From sendRequestNewsInfo,
 * the saved init state and AppGlobals.isLogin choose one of three paths: a tally-then-finish path
 * with no login, the LoginContent screen, or the UserSelectionContent screen. enabledToken and
 * sendRequestLogin lead into the longer chain: user info, then tally, spots, home and work, car
 * navigation, Google account, and finally finish. Every path ends by reporting to
 * onFinishedListener, and searchWord is passed along to whichever screen is opened. Errors in the
 * user info, spots, home/work or car navigation steps report FAILURE and stop the chain, while
 * news and Google errors still let the flow continue.
 */
package jp.co.welvevik.ipc_mf18p.controller.boot

import android.os.Bundle

import jp.co.welvevik.ipc_mf18p.AppGlobals
import jp.co.welvevik.ipc_mf18p.controller.FinishType
import jp.co.welvevik.ipc_mf18p.controller.MainActivity
import jp.co.welvevik.ipc_mf18p.controller.OnFinishedListener
import jp.co.welvevik.ipc_mf18p.controller.bookmark.BookmarkSortConditionsContent
import jp.co.welvevik.ipc_mf18p.controller.information.InfoDetailContent
import jp.co.welvevik.ipc_mf18p.controller.login.LoginContent
import jp.co.welvevik.ipc_mf18p.controller.login.UserSelectionContent
import jp.co.welvevik.ipc_mf18p.controller.menu.TopMenuContent
import jp.co.welvevik.ipc_mf18p.controller.search.SearchContent
import jp.co.welvevik.ipc_mf18p.model.definition.AccountType
import jp.co.welvevik.ipc_mf18p.model.definition.CarNaviType
import jp.co.welvevik.ipc_mf18p.model.definition.TrackingEvent
import jp.co.welvevik.ipc_mf18p.model.request.auth_api.AuthRequester
import jp.co.welvevik.ipc_mf18p.model.request.auth_api.CarnavigationsRequester
import jp.co.welvevik.ipc_mf18p.model.request.auth_api.GoogleAccountInfoRequester
import jp.co.welvevik.ipc_mf18p.model.request.other.NewsInfoRequester
import jp.co.welvevik.ipc_mf18p.model.request.other.TallyUsageRequester
import jp.co.welvevik.ipc_mf18p.model.request.public_api.HomeAndWorkRequester
import jp.co.welvevik.ipc_mf18p.model.request.public_api.SpotsRequester
import jp.co.welvevik.ipc_mf18p.model.response.ErrorData
import jp.co.welvevik.ipc_mf18p.model.response.ErrorHandlingData
import jp.co.welvevik.ipc_mf18p.model.response.ErrorType
import jp.co.welvevik.ipc_mf18p.model.response.OnResponseListener
import jp.co.welvevik.ipc_mf18p.model.response.auth_api.CarnavigationsInfoHM
import jp.co.welvevik.ipc_mf18p.model.response.auth_api.CarnavigationsInfoPEC
import jp.co.welvevik.ipc_mf18p.model.response.auth_api.GoogleAccountInfo
import jp.co.welvevik.ipc_mf18p.model.response.auth_api.LocalAuthResponse
import jp.co.welvevik.ipc_mf18p.model.response.auth_api.UserInfoResponse
import jp.co.welvevik.ipc_mf18p.model.response.public_api.HomeAndWorkInfo
import jp.co.welvevik.ipc_mf18p.model.response.public_api.SpotInfo
import jp.co.welvevik.ipc_mf18p.model.save.SaveDataManager

/**
 * 起動フロー
 * memo:通信処理を順番に行うので、各レスポンスを見て次のレスポンスの要求を行う
 *  下記のフロー
 * ユーザ情報の取得
 *  ↓
 * 利用集計
 *  ↓
 * スポット取得(ブックマーク・履歴)
 *  ↓
 * 自宅・職場取得
 *  ↓
 * カーナビ情報取得
 *  ↓
 * グーグルアカウント情報取得
 *  ↓
 * 各画面へ遷移
 */
class BootFlow(var mainActivity: MainActivity) {

    // region Values
    var onFinishedListener: OnFinishedListener = object : OnFinishedListener {
        // The default listener does nothing, so results are lost until a caller assigns its own.
        // Callers should set it before starting any request, because every path through the flow
        // ends by calling it.
        override fun onFinished(finishType: FinishType) {}
    }

    /**
     * An empty value means no direct search. When it is non-empty and no news info is pending,
     * finish opens SearchContent with it. It is also put into the bundles for InfoDetailContent,
     * LoginContent and UserSelectionContent.
     */
    var searchWord = ""
    //endregion

    //region グーグルアカウント情報のクリア（SP）
    private fun clearGoogleAccountSaveData() {
        // Does nothing when no save data exists. find returns only the first entry whose loginId
        // matches the saved loginId, so a duplicate entry for the same login would stay in the
        // list.
        SaveDataManager.getSaveData()?.let { saveData ->
            saveData.googleAccountSaveDataList.find {
                it.loginId == saveData.loginId
            }?.let { googleAccountSaveData ->
                saveData.googleAccountSaveDataList.remove(googleAccountSaveData)
                // Save data is written only when an entry was actually removed.
                SaveDataManager.save(saveData)
            }
        }
    }
    //endregion

    //region フロー終了
    /**
     * 処理が終了したら前画面へ移動し、各画面へ遷移する
     */
    internal fun finish(loginType: LoginContent.LoginType) {
        // NEED_LOGIN first rolls back to the previous screen and never opens the top menu. For
        // example, NEED_LOGIN with no news info and an empty search word only rolls back.
        val isNeedLogin = loginType == LoginContent.LoginType.NEED_LOGIN

        // memo:ログインタイプが NEED_LOGIN の場合は前画面へ戻る
        if (isNeedLogin) {
            // The arguments are set before rollbackFragment so the restored screen receives
            // LOGIN_BACK = true.
            mainActivity.rollbackArguments = Bundle().apply {
                putBoolean(LoginContent.Arguments.LOGIN_BACK.key, true)
            }
            mainActivity.rollbackFragment()
        }

        // Navigation priority is news info first, then a direct search, then the top menu.
        // Example: loginType BOOT, no news info and searchWord "" leads to TopMenuContent.
        if (AppGlobals.hasDisplayNewsInfo()) {
            mainActivity.stackFragment(
                InfoDetailContent()
                    .apply {
                        arguments = Bundle()
                            .apply {
                                // The search word is kept here so it is not lost while the news
                                // detail is shown.
                                putString(SearchContent.Arguments.SEARCH_WORD.key, searchWord)
                            }
                    },
                true
            )
        } else if (searchWord.isNotEmpty()) {
            mainActivity.changeFragment(
                SearchContent()
                    .apply {
                        arguments = Bundle()
                            .apply {
                                // The direct-search flag, together with the word, tells
                                // SearchContent to search immediately.
                                putBoolean(SearchContent.Arguments.IS_DIRECT_SEARCH.key, true)
                                putString(SearchContent.Arguments.SEARCH_WORD.key, searchWord)
                            }
                    }
            )
        }
        // memo:NEED_LOGIN 以外の場合はトップメニューへ遷移する
        else if (!isNeedLogin) {
            mainActivity.changeFragment(TopMenuContent())
        }

        // SUCCESS is reported after any of the navigation branches, including the case where only
        // a rollback happened.
        onFinishedListener.onFinished(FinishType.SUCCESS)
    }
    //endregion

    //region ニュース・お知らせ取得後の処理
    /**
     * 残りの処理が終わったらログイン・認証フローへ遷移する
     */
    private fun finishRequestNewsInfo(
        errorHandlingData: ErrorHandlingData
    ) {
        // The non-null assertion throws if no save data exists, so save data must be present
        // before the news step finishes.
        val saveData = SaveDataManager.getSaveData()!!

        // Three outcomes: init with isLogin false runs tally and finish directly, init with
        // isLogin true opens LoginContent with a token check, and no init stacks
        // UserSelectionContent.
        if (saveData.isInit) {
            if (!AppGlobals.isLogin) {
                // region 続けて利用の場合はログインせずに次の起動フローへ
                sendRequestTallyUsage(errorHandlingData, false, LoginContent.LoginType.BOOT)
                // The return skips the SUCCESS call at the end of this method.
                // sendRequestTallyUsage with isLogin false calls finish right away, and finish
                // already reports SUCCESS, so without this return the listener would be notified
                // twice.
                return
                // endregion
            } else {
                // region ログインフラグが立っているので、ログインコンテンツへ遷移
                mainActivity.changeFragment(
                    LoginContent()
                        .apply {
                            arguments = Bundle()
                                .apply {
                                    // LoginContent receives the BOOT type and CHECK_TOKEN = true,
                                    // and carries on the flow from there.
                                    putSerializable(LoginContent.Arguments.LOGIN_TYPE.key, LoginContent.LoginType.BOOT)
                                    putBoolean(LoginContent.Arguments.CHECK_TOKEN.key, true)
                                    putString(SearchContent.Arguments.SEARCH_WORD.key, searchWord)
                                }
                        }
                )
                // endregion
            }
        } else {
            // UserSelectionContent is stacked rather than swapped in with changeFragment, and it
            // receives only the search word.
            mainActivity.stackFragment(
                UserSelectionContent()
                    .apply {
                        // region SearchWordをセットする
                        arguments = Bundle()
                            .apply {
                                putString(SearchContent.Arguments.SEARCH_WORD.key, searchWord)
                            }
                        // endregion
                    }
            )
        }

        // Here SUCCESS means only that the login or user selection screen was opened; the rest of
        // startup continues from that screen.
        onFinishedListener.onFinished(FinishType.SUCCESS)
    }
    //endregion

    //region カーナビ情報の取得
    /**
     * カーナビ情報の取得
     * 取得したら、グーグルアカウント情報の取得へ遷移する
     */
    private fun sendRequestGetCarnavigations(
        errorHandlingData: ErrorHandlingData,
        loginType: LoginContent.LoginType
    ) {
        // 会員種別へ応じたカーナビ情報の取得
        if (AppGlobals.accountType.carNaviType == CarNaviType.HM_NAVI) {
            // HM_NAVI accounts use the HM request, and every other carNaviType uses PEC. Only the
            // first element is stored, so an empty array stores null, and the flow still moves on
            // to the Google step.
            CarnavigationsRequester.requestCarnavigationsInfoHM(
                errorHandlingData,
                object : OnResponseListener<Array<CarnavigationsInfoHM>> {
                    override fun onResponse(body: Array<CarnavigationsInfoHM>) {
                        AppGlobals.carnavigationsInfoHM = body.getOrNull(0)
                        // グーグルアカウント情報の取得
                        sendRequestGetGoogleAccountInfo(
                            errorHandlingData,
                            loginType
                        )
                    }

                    // A failure here ends the flow, so neither the Google step nor finish runs.
                    override fun onError(errorData: ErrorData) {
                        onFinishedListener.onFinished(FinishType.FAILURE)
                    }
                }
            )
        } else {
            CarnavigationsRequester.requestCarnavigationsInfoPEC(
                errorHandlingData,
                object : OnResponseListener<Array<CarnavigationsInfoPEC>> {
                    override fun onResponse(body: Array<CarnavigationsInfoPEC>) {
                        // Only the PEC global is set on this branch; the HM global is left as it
                        // was.
                        AppGlobals.carnavigationsInfoPEC = body.getOrNull(0)
                        // グーグルアカウント情報の取得
                        sendRequestGetGoogleAccountInfo(
                            errorHandlingData,
                            loginType
                        )
                    }

                    override fun onError(errorData: ErrorData) {
                        onFinishedListener.onFinished(FinishType.FAILURE)
                    }
                }
            )
        }
    }
    //endregion

    //region グーグルアカウント情報の取得
    private fun sendRequestGetGoogleAccountInfo(
        errorHandlingData: ErrorHandlingData,
        loginType: LoginContent.LoginType
    ) {
        // グーグルアカウント情報の取得
        GoogleAccountInfoRequester.requestGetGoogleAccountInfo(
            errorHandlingData,
            object : OnResponseListener<GoogleAccountInfo> {
                override fun onResponse(body: GoogleAccountInfo) {
                    // An empty access token clears the local Google entry for the current login,
                    // but the flow still finishes normally.
                    if (body.access_token.isEmpty()) {
                        clearGoogleAccountSaveData()
                    }
                    finish(loginType)
                }

                override fun onError(errorData: ErrorData) {
                    // Any error clears the local entry first. Only a GOOGLE_TOKEN error also asks
                    // the server to delete its copy, and both outcomes of that delete call lead to
                    // finish, so the Google step never stops startup.
                    clearGoogleAccountSaveData()
                    // memo:リフレッシュトークンが無効になっている場合（SP・サーバー）
                    if (errorData.errorType == ErrorType.GOOGLE_TOKEN) {
                        // memo:サーバー側のグーグルアカウント情報の削除
                        GoogleAccountInfoRequester.requestDeleteGoogleAccountInfo(
                            errorHandlingData,
                            object : OnResponseListener<Unit> {
                                override fun onResponse(body: Unit) {
                                    finish(loginType)
                                }

                                override fun onError(errorData: ErrorData) {
                                    finish(loginType)
                                }
                            }
                        )
                    } else {
                        finish(loginType)
                    }
                }
            }
        )
    }
    //endregion

    //region 自宅・職場情報の取得
    private fun sendRequestGetHomeAndWork(
        errorHandlingData: ErrorHandlingData,
        loginType: LoginContent.LoginType
    ) {
        // The response body is not used here; a successful response only lets the chain continue.
        HomeAndWorkRequester.requestGetHomeAndWork(
            errorHandlingData,
            object : OnResponseListener<Array<HomeAndWorkInfo>> {
                override fun onResponse(body: Array<HomeAndWorkInfo>) {
                    // カーナビ情報の取得
                    sendRequestGetCarnavigations(
                        errorHandlingData,
                        loginType
                    )
                }

                override fun onError(errorData: ErrorData) {
                    onFinishedListener.onFinished(FinishType.FAILURE)
                }
            }
        )
    }
    //endregion

    //region スポット取得
    /**
     * スポットの取得処理を実行
     * 取得したら、自宅・職場情報の取得へ遷移する
     */
    private fun sendRequestGetSpots(
        errorHandlingData: ErrorHandlingData,
        loginType: LoginContent.LoginType
    ) {
        // SpotsRequester.cancel is called before every new spots request issued by this flow.
        SpotsRequester.cancel()

        // If the save data is missing or has no bookmark sort condition, RegisterNew is used as
        // the sort order.
        val saveData = SaveDataManager.getSaveData()
        // memo:保存データまたはソート条件がない場合は仮の値を入れる
        val sortConditions = saveData?.bookmarkSortConditions
            ?: BookmarkSortConditionsContent.BookmarkSortConditions.RegisterNew

        SpotsRequester.requestGetSpots(
            sortConditions,
            errorHandlingData,
            object : OnResponseListener<Array<SpotInfo>> {
                // The spot array is not read here; success only moves the chain on to the home and
                // work step.
                override fun onResponse(body: Array<SpotInfo>) {
                    // memo:次へ遷移
                    sendRequestGetHomeAndWork(
                        errorHandlingData,
                        loginType
                    )
                }

                override fun onError(errorData: ErrorData) {
                    onFinishedListener.onFinished(FinishType.FAILURE)
                }
            }
        )
    }
    //endregion

    fun enabledToken(
        errorHandlingData: ErrorHandlingData,
    ) {
        // On SUCCESS the full logged-in chain starts with loginType BOOT; any other finish type is
        // passed unchanged to onFinishedListener.
        mainActivity.enabledToken(
            errorHandlingData,
            true,
            object : OnFinishedListener {
                override fun onFinished(finishType: FinishType) {
                    when (finishType) {
                        FinishType.SUCCESS -> {
                            sendRequestUserInfo(errorHandlingData, LoginContent.LoginType.BOOT)
                        }
                        else -> {
                            onFinishedListener.onFinished(finishType)
                        }
                    }
                }
            }
        )
    }

    //region ユーザ情報の取得
    /**
     * ユーザ情報の取得
     * 取得したら、利用集計へ遷移する
     */
    private fun sendRequestUserInfo(
        errorHandlingData: ErrorHandlingData,
        loginType: LoginContent.LoginType
    ) {
        // Success calls tally with isLogin = true, so the spots, home/work, car navigation and
        // Google steps follow.
        AuthRequester.requestUserInfo(
            errorHandlingData,
            object : OnResponseListener<UserInfoResponse> {
                override fun onResponse(body: UserInfoResponse) {
                    // memo:次へ遷移
                    sendRequestTallyUsage(
                        errorHandlingData,
                        true,
                        loginType
                    )
                }

                override fun onError(errorData: ErrorData) {
                    onFinishedListener.onFinished(FinishType.FAILURE)
                }
            }
        )
    }
    //endregion

    //region ローカル認証
    /**
     * ローカル認証
     * 成功したらユーザー情報の取得を行う
     */
    fun sendRequestLogin(
        errorHandlingData: ErrorHandlingData,
        loginId: String,
        password: String,
        loginType: LoginContent.LoginType
    ) {
        // A failure reports AUTH_ERROR instead of the FAILURE used by the other steps, so a caller
        // can tell a local auth failure apart from them.
        AuthRequester.requestLocalAuth(
            loginId,
            password,
            errorHandlingData,
            object : OnResponseListener<LocalAuthResponse> {
                override fun onResponse(body: LocalAuthResponse) {
                    // memo:ユーザー情報の取得へ遷移
                    sendRequestUserInfo(
                        errorHandlingData,
                        loginType
                    )
                }

                override fun onError(errorData: ErrorData) {
                    onFinishedListener.onFinished(FinishType.AUTH_ERROR)
                }
            }
        )
    }
    //endregion

    //region ニュース・お知らせ取得
    /**
     * ニュース・お知らせの取得
     * 取得または失敗したら、残りの処理を行う
     */
    fun sendRequestNewsInfo(
        errorHandlingData: ErrorHandlingData
    ) {
        // Success and error both lead to finishRequestNewsInfo, and the body is ignored, so
        // startup never waits on news info succeeding.
        NewsInfoRequester.requestInfoList(
            errorHandlingData,
            object : OnResponseListener<String> {
                override fun onResponse(body: String) {
                    finishRequestNewsInfo(errorHandlingData)
                }

                override fun onError(errorData: ErrorData) {
                    // 失敗しても後続の処理を実行する
                    finishRequestNewsInfo(errorHandlingData)
                }
            }
        )
    }
    //endregion

    //region 利用集計
    /**
     * 利用集計
     * ログイン時はスポットの取得へ、それ以外はフロー終了へ遷移する
     */
    fun sendRequestTallyUsage(
        errorHandlingData: ErrorHandlingData,
        isLogin: Boolean,
        loginType: LoginContent.LoginType
    ) {
        // トラッキング送信
        if (loginType == LoginContent.LoginType.BOOT) {
            // Tracking is sent only for BOOT. Because this when is used as an argument with no
            // else, it must cover every AccountType, so adding a new account type needs a new
            // branch here.
            mainActivity.trackEvent(
                when (AppGlobals.accountType) {
                    AccountType.NON_MEMBER -> {
                        TrackingEvent.START_UP_MEMBER_TYPE_TRIAL
                    }
                    AccountType.MEMBER_A -> {
                        TrackingEvent.START_UP_MEMBER_TYPE_A
                    }
                    AccountType.MEMBER_B -> {
                        TrackingEvent.START_UP_MEMBER_TYPE_B
                    }
                    AccountType.MEMBER_C -> {
                        TrackingEvent.START_UP_MEMBER_TYPE_C
                    }
                    AccountType.MEMBER_D -> {
                        TrackingEvent.START_UP_MEMBER_TYPE_D
                    }
                }
            )
        }

        // 利用集計送信
        TallyUsageRequester.request(
            errorHandlingData,
            object : OnResponseListener<String> {
                // The tally result is ignored and the flow does not wait for it; the next step
                // starts right after the request is sent.
                override fun onResponse(body: String) {}

                override fun onError(errorData: ErrorData) {}
            }
        )

        // isLogin true continues into the spots chain, and false goes straight to finish, which
        // skips spots, home/work, car navigation and Google.
        if (isLogin) {
            sendRequestGetSpots(
                errorHandlingData,
                loginType
            )
        } else {
            finish(loginType)
        }
    }
    //endregion
}
