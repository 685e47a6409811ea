/*
 * Holds app-wide state on the Application instance and sends analytics events to Firebase.
 * onCreate stores the instance in the companion and registers it for every activity's lifecycle
 * callbacks, and the companion's accessors, initialize and destroy all go through that instance. A
 * fresh activity start runs initialize once, and each saved-state callback writes the initialized
 * flag and AppGlobals into that activity's Bundle. A recreated activity reads them back, and
 * destroying MainActivity clears the flag so that the next fresh start initializes again.
 */
package jp.co.welvevik.ipc_mf18p

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.res.Resources
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import jp.co.welvevik.ipc_mf18p.controller.MainActivity
import jp.co.welvevik.ipc_mf18p.model.definition.TrackingEvent
import jp.co.welvevik.ipc_mf18p.model.definition.TrackingScreen
import jp.co.welvevik.ipc_mf18p.util.DebugLog

/**
 * Application拡張クラス
 */
class UserApplication : Application(), Application.ActivityLifecycleCallbacks {

    // Bundle保存用のキー保持列挙型クラス
    // isInitialized : 初期化済みフラグの保存
    // globals       : AppGlobalsの保存
    private enum class BundleKey {
        /**
         * Enum names serve as Bundle keys, so renaming a constant changes the stored key
         * "IS_INITIALIZED" or "GLOBALS", and load no longer finds a Bundle saved under the old
         * name.
         */
        IS_INITIALIZED,
        GLOBALS
    }

    /**
     * Applicationインスタンスと共有データへのアクセス
     */
    companion object {
        /**
         * Set in onCreate; reading it earlier throws UninitializedPropertyAccessException, and
         * every companion member below depends on it.
         */
        lateinit var instance: UserApplication
        /**
         * Backed by the instance field of the same name, so the companion and the instance always
         * see one value; globals below works the same way.
         */
        private var isInitialized: Boolean
            set(value) { instance.isInitialized = value }
            get() = instance.isInitialized

        private var globals: AppGlobals
            set(value) { instance.globals = value }
            get() = instance.globals

        val baseContext: Context
            get() = instance.baseContext

        val appContext: Context
            get() = instance.applicationContext

        val appResources: Resources
            get() = instance.applicationContext.resources

        /*** Application再生成時の再読込処理
         * @param savedInstanceState    : ActivityのBundle
         */
        private fun load(savedInstanceState: Bundle?) {
            // A Bundle without the key reads back as false through getBoolean's default.
            isInitialized = savedInstanceState?.getBoolean(BundleKey.IS_INITIALIZED.name) ?: false
            globals = savedInstanceState?.getSerializable(BundleKey.GLOBALS.name) as AppGlobals
        }

        /*** Application消滅時の保存処理
         * @param outState    : ActivityのBundle
         */
        private fun save(outState: Bundle?) {
            // Runs for every activity's save callback, so each activity's Bundle carries its own
            // copy of the flag and the globals.
            outState?.putBoolean(BundleKey.IS_INITIALIZED.name, isInitialized)
            outState?.putSerializable(BundleKey.GLOBALS.name, globals)
        }

        /**
         * Points globals at the AppGlobals object and calls its init before setting the flag, so
         * the flag turns true only after init returns.
         */
        fun initialize() {
            globals = AppGlobals
            globals.init()
            isInitialized = true
        }

        fun destroy() {
            // Only the flag is reset; globals stays as it is until the next initialize replaces it
            // and calls init again.
            isInitialized = false
        }
    }

    //region Properties
    private var firebaseAnalytics: FirebaseAnalytics? = null
    /**
     * Read and written both through the companion accessors and directly in the lifecycle
     * callbacks.
     */
    private var isInitialized: Boolean = false
    private var globals: AppGlobals = AppGlobals

    /**
     * 解析データを送信(FirebaseAnalytics)
     * カテゴリ、アクション、ラベル、値を送信する
     * @param trackingEvent 　画面とイベントとアクション
     * @param value         値 任意
     */
    fun trackEvent(activity: Activity, trackingEvent: TrackingEvent, value: Long? = null) {
        DebugLog.print("FirebaseAnalytics trackEvent trackingEvent:${trackingEvent} "
                + "category:${trackingEvent.category} "
                + "action:${trackingEvent.action} "
                + "label:${trackingEvent.label} "
                + "value:${value}")
        // The FirebaseAnalytics handle is fetched from the first activity passed to either track
        // method and reused after that.
        if (firebaseAnalytics == null) {
            firebaseAnalytics =  FirebaseAnalytics.getInstance(activity)
        }
        DebugLog.print("FirebaseAnalytics trackEvent trackingEvent.trackingScreen:${trackingEvent.trackingScreen} "
                + "screenName:${trackingEvent.trackingScreen.screenName}")
        // A screen_view is sent first only when the event's screen has a non-empty name, with
        // SCREEN_CLASS put as null.
        if (trackingEvent.trackingScreen.screenName.isNotEmpty()) {
            // screen_viewイベント
            firebaseAnalytics?.run {
                val paramsScreenView = Bundle()
                paramsScreenView.putString(FirebaseAnalytics.Param.SCREEN_NAME, trackingEvent.trackingScreen.screenName)
                paramsScreenView.putString(FirebaseAnalytics.Param.SCREEN_CLASS, null)
                logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, paramsScreenView)
            }
        }

        // hiteventイベント
        val paramsHitEvent = Bundle()
        // Empty category, action or label strings are left out of the hitevent bundle rather than
        // sent as "". For example, category "Menu", action "", label "" and value 3 give a bundle
        // holding only Category "Menu" and Value 3. The hitevent is logged even when the bundle
        // ends up empty.
        if (trackingEvent.category.isNotEmpty()) {
            paramsHitEvent.putString("Category", trackingEvent.category)
        }
        if (trackingEvent.action.isNotEmpty()) {
            paramsHitEvent.putString("Action", trackingEvent.action)
        }
        if (trackingEvent.label.isNotEmpty()) {
            paramsHitEvent.putString("Label", trackingEvent.label)
        }
        if (value != null) {
            paramsHitEvent.putLong("Value", value)
        }
        // hiteventイベント
        firebaseAnalytics?.logEvent("hitevent", paramsHitEvent)
    }

    /**
     * 解析データを送信(FirebaseAnalytics)
     * 画面名の送信
     * @param trackingScreen  画面名
     */
    fun trackScreen(activity: Activity, trackingScreen: TrackingScreen) {
        DebugLog.print("FirebaseAnalytics trackScreen trackingScreen:${trackingScreen} "
                + "screenName:${trackingScreen.screenName}")
        if (firebaseAnalytics == null) {
            firebaseAnalytics =  FirebaseAnalytics.getInstance(activity)
        }
        // Unlike trackEvent, this sends the screen_view even when the screen name is empty.
        firebaseAnalytics?.run {
            // screen_viewイベント
            val paramsScreenView = Bundle()
            paramsScreenView.putString(FirebaseAnalytics.Param.SCREEN_NAME, trackingScreen.screenName)
            paramsScreenView.putString(FirebaseAnalytics.Param.SCREEN_CLASS, null)
            logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, paramsScreenView)
        }
    }
    //endregion

    //region Application System Callback
    override fun onCreate() {
        super.onCreate()
        // Assigned before callbacks are registered, so the lifecycle callbacks and
        // ServerProperties can reach the instance through the companion.
        instance = this
        // Activityのライフサイクル監視
        registerActivityLifecycleCallbacks(this)
    }
    //endregion

    //region Activity Life Cycle Callback
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        // A null Bundle means a fresh start, and initialize runs only if the flag is not already
        // set, so later activities reuse the existing globals. A non-null Bundle means the
        // activity is being recreated, and the saved state is restored whatever the current flag
        // is.
        if (savedInstanceState == null) {
            if (!isInitialized) initialize()
        }
        else {
            load(savedInstanceState)
        }
    }
    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    /**
     * Every activity's outState gets the current flag and globals, keyed by the BundleKey names.
     */
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        save(outState)
    }
    override fun onActivityDestroyed(activity: Activity) {
        // Only MainActivity's destruction clears the flag. When MainActivity is then recreated
        // with saved state, the flag comes back from its Bundle through load.
        if (activity is MainActivity) destroy()
    }
    //endregion

}// UserApplication
