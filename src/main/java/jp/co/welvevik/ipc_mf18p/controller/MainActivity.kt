/*
 * Hosts every content screen in one fragment container and sends all screen changes and dialogs
 * through a main-thread message queue. The public calls stackFragment, changeFragment,
 * changeStackFragment, rollbackFragment and showDialogFragment only post a Message.
 * FragmentProcessingHandler holds those messages while the activity is paused and replays them
 * after onResume, where processMessage hands each one to stack, change, changeAndStack, rollback
 * or a dialog show. The back-stack listener is attached only by rollback and the back key, so that
 * rollbackArguments move into the screen that reappears; stack, change and changeAndStack detach
 * it. Touches are swallowed while isAnimation or tapPrevention is set, and isAnimation is tied to
 * the slides built in getSlide.
 */
package jp.co.welvevik.ipc_mf18p.controller

import android.Manifest
import android.app.SearchManager
import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BlendMode
import android.graphics.BlendModeColorFilter
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.transition.Slide
import android.transition.Transition
import android.view.Gravity
import android.view.MotionEvent
import android.view.PixelCopy
import android.view.View
import android.view.inputmethod.InputMethodManager

import androidx.annotation.ColorInt
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.isVisible
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import java.util.Calendar

import jp.co.welvevik.ipc_mf18p.AppGlobals
import jp.co.welvevik.ipc_mf18p.R
import jp.co.welvevik.ipc_mf18p.UserApplication
import jp.co.welvevik.ipc_mf18p.controller.boot.BootContent
import jp.co.welvevik.ipc_mf18p.controller.login.LoginContent
import jp.co.welvevik.ipc_mf18p.controller.menu.TopMenuContent
import jp.co.welvevik.ipc_mf18p.controller.search.SearchContent
import jp.co.welvevik.ipc_mf18p.databinding.ActivityMainBinding
import jp.co.welvevik.ipc_mf18p.model.definition.CarNaviType
import jp.co.welvevik.ipc_mf18p.model.definition.TrackingEvent
import jp.co.welvevik.ipc_mf18p.model.definition.TrackingScreen
import jp.co.welvevik.ipc_mf18p.model.request.auth_api.AuthRequester
import jp.co.welvevik.ipc_mf18p.model.request.auth_api.GoogleAccountInfoRequester
import jp.co.welvevik.ipc_mf18p.model.response.ErrorData
import jp.co.welvevik.ipc_mf18p.model.response.ErrorHandlingData
import jp.co.welvevik.ipc_mf18p.model.response.ErrorType
import jp.co.welvevik.ipc_mf18p.model.response.OnResponseListener
import jp.co.welvevik.ipc_mf18p.model.response.auth_api.GoogleAccountInfo
import jp.co.welvevik.ipc_mf18p.model.response.auth_api.LocalAuthResponse
import jp.co.welvevik.ipc_mf18p.model.save.SaveDataManager
import jp.co.welvevik.ipc_mf18p.util.DebugLog
import jp.co.welvevik.ipc_mf18p.util.ResUtil

/**
 * Silences deprecation warnings for the whole class, which uses setTargetFragment, onBackPressed,
 * the no-argument Handler constructor and Bundle.getSerializable.
 */
@Suppress("DEPRECATION")
class MainActivity : AppCompatActivity() {

    /**
     * Keys of arguments that this activity writes into a content fragment's Bundle. stack and
     * changeAndStack set IS_MODAL to tell the fragment whether it entered from the bottom edge.
     */
    enum class Argument(val key: String) {
        IS_MODAL("isModal")
    }

    /**
     * Payload of WHAT_INIT, WHAT_STACK, WHAT_CHANGE and WHAT_CHANGE_AND_STACK messages. Only the
     * WHAT_CHANGE_AND_STACK path reads cacheView, and the init and change paths ignore stackType.
     */
    private data class ChangeContentMessageData(
        var content: Fragment,
        var cacheView: View? = null,
        var stackType: StackType = StackType.SLIDE
    )

    /**
     * ダイアログ追加のMessage情報
     */
    private data class DialogMessageData(
        var dialog: DialogFragment = DialogFragment(),
        var dialogTag: String = ""
    )

    /**
     * BackStackのPopBackに必要な情報
     */
    private data class PopBackContentMessageData(
        var content: Fragment?
    )

    /**
     * 画面遷移アニメーションのタイプを定義します
     */
    enum class StackType {
        /**
         * 右からのスライドアニメーションです
         */
        SLIDE,

        /**
         * 下からのスライドアニメーションです
         */
        MODAL,

        /**
         * アニメーションなしでの画面遷移です
         */
        NONE,
    }

    /**
     * Viewを安全にタイミング良く切り替えるためのクラス
     */
    private class FragmentProcessingHandler : Handler(Looper.getMainLooper()) {
        /**
         * 処理を実行するActivityを保持します。
         */
        var activity: MainActivity? = null

        /**
         * While true, handleMessage keeps copies instead of dispatching them. It starts false, so
         * messages arriving before the first pause are handed on at once.
         */
        private var paused = false
        /**
         * Held copies in arrival order. resume drains them front to back, so transitions run in
         * the order they were requested.
         */
        private val messages = mutableListOf<Message>()

        /**
         * messageに対して処理を実行します
         *
         * @param msg messgae
         */
        override fun handleMessage(msg: Message) {
            if (paused) {
                val message = Message()
                // A copy is needed because the Looper recycles msg once handleMessage returns,
                // which would clear the what and obj of a stored reference.
                message.copyFrom(msg)
                this.messages.add(message)
            } else {
                // activity is first assigned in onResume. An unpaused message handled before that
                // is passed to nobody and is not kept.
                activity?.processMessage(msg)
            }
        }

        /**
         * Messageの処理を停止します（resume メソッド使用時まで）
         */
        fun pause() {
            paused = true
        }

        /**
         * 停止しているMessage処理を再開します
         */
        fun resume() {
            paused = false
            // Each held copy is sent back through the queue rather than processed inline, so it
            // runs on a later loop pass. Because paused is now false, it then reaches
            // processMessage. If pause is called again before that pass, the copy is held once
            // more.
            while (messages.size > 0) {
                val message = messages[0]
                messages.removeAt(0)
                sendMessage(message)
            }
        }
    }

    /**
     * ContentViewを保持するMainLayout
     */
    lateinit var binding: ActivityMainBinding

    /**
     * アニメーション有効状態か否か
     */
    var isAnimation = false

    /**
     * The single handler of this activity. Its activity field is set in onResume and it is paused
     * in onPause, so queued fragment transactions are processed only between those callbacks.
     */
    private val handler = FragmentProcessingHandler()

    /**
     * タッチ無効状態か否か
     */
    var tapPrevention = false

    /**
     * 戻るでの遷移時に一時退避するArgument
     */
    var rollbackArguments = Bundle()

    /**
     * Returning true marks the event as consumed without passing it to any view. Taps and drags
     * are therefore dropped during a slide transition or the tapPrevention window.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        if (tapPrevention || isAnimation) {
            return true
        }
        return super.dispatchTouchEvent(ev)
    }

    companion object {
        /**
         * 通知に対するパーミッション要求時のコード
         */
        private const val REQUEST_NOTIFICATION_PERMISSON_CODE = 20
        /**
         * what codes that select the branch in processMessage. Each public transition method posts
         * exactly one of them.
         */
        private const val WHAT_INIT = 0x01
        private const val WHAT_STACK = 0x02
        private const val WHAT_CHANGE = 0x03
        private const val WHAT_CHANGE_AND_STACK = 0x04
        private const val WHAT_ROLLBACK = 0x05
        private const val WHAT_DIALOG = 0x06
    }

    /**
     * 戻る処理に対してArgument(Bundle）を入れ替えるための Listener
     */
    private val onBackStackChangedListener = FragmentManager.OnBackStackChangedListener {
        // While registered, this runs after a back-stack pop. The fragment now in the container
        // gets a copy of rollbackArguments as its arguments, replacing any it had; then the shared
        // bundle is emptied and onBackStackChanged is called. The clone matters because clear
        // would otherwise empty the bundle just handed over. If the top fragment is not a
        // ContentBaseFragment, rollbackArguments is left untouched.
        val currentFragment = supportFragmentManager.findFragmentById(R.id.container)
        if (currentFragment is ContentBaseFragment) {
            currentFragment.arguments = rollbackArguments.clone() as Bundle
            rollbackArguments.clear()
            currentFragment.onBackStackChanged()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Asks for the notification permission on every creation, before super.onCreate, under
        // REQUEST_NOTIFICATION_PERMISSON_CODE.
        requestPermissions(arrayOf(Manifest.permission.POST_NOTIFICATIONS), REQUEST_NOTIFICATION_PERMISSON_CODE)
        super.onCreate(savedInstanceState)
        // With edge-to-edge drawing the root would lie under the system bars. The insets listener
        // below pads it by the status bar height at the top and the navigation bar height at the
        // bottom, and fills that padding with colorAccent.
        WindowCompat.enableEdgeToEdge(window)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { view, insets ->
            val statusBar = insets.getInsets(WindowInsetsCompat.Type.statusBars())
            val bottomMenuBar = insets.getInsets(WindowInsetsCompat.Type.navigationBars())
            view.setPadding(0, statusBar.top, 0, bottomMenuBar.bottom)
            view.setBackgroundColor(ContextCompat.getColor(this, R.color.colorAccent))
            // Returning the insets unconsumed lets child views still receive them.
            insets
        }

        // ROMなどのデバッグ設定時に、アプリを再開してしまったときのリカバリ処理です
        if (savedInstanceState != null) {
            // A non-null savedInstanceState means the system recreated the activity. The
            // application state is rebuilt and the task restarts with a fresh MainActivity, and
            // the return skips the rest, so no fragment is added to this instance.
            UserApplication.destroy()
            UserApplication.initialize()
            startActivity(
                Intent.makeRestartActivityTask(
                    ComponentName(applicationContext, MainActivity::class.java)
                )
            )
            return
        }

        // Starts with the back-stack listener off; it is attached only when back navigation
        // happens.
        supportFragmentManager.removeOnBackStackChangedListener(onBackStackChangedListener)

        // ダイレクトサーチの処理
        AppGlobals.directSearchWord = intent?.getStringExtra(SearchManager.QUERY) ?: ""
        // A missing or empty query takes the normal BootContent start. Otherwise SearchContent is
        // shown directly when genreList is already loaded, and if not, BootContent receives the
        // same IS_DIRECT_SEARCH and SEARCH_WORD keys.
        if (AppGlobals.directSearchWord.isNotEmpty()) {
            trackDirectSearch()

            // インテントオブジェクトを外す（次回起動時の干渉を防ぐため）
            setIntent(null)

            // すでにboot_contentが終わっている場合
            if (AppGlobals.genreList != null) {
                val fragment = SearchContent()
                val argument = Bundle()
                argument.putBoolean(SearchContent.Arguments.IS_DIRECT_SEARCH.key, true)
                argument.putString(SearchContent.Arguments.SEARCH_WORD.key, AppGlobals.directSearchWord)
                fragment.arguments = argument
                initFragment(fragment)
            } else {

                // boot_contentが終わっていなかったら、
                val fragment = BootContent()
                // BootContent is given SearchContent's argument keys, so the query travels with it
                // through boot.
                val argument = Bundle()
                argument.putBoolean(SearchContent.Arguments.IS_DIRECT_SEARCH.key, true)
                argument.putString(SearchContent.Arguments.SEARCH_WORD.key, AppGlobals.directSearchWord)
                fragment.arguments = argument
                initFragment(fragment)
            }

            // The word is already copied into the Bundle, so the global is reset to keep a later
            // start from reusing it.
            AppGlobals.directSearchWord = ""
        } else {
            initFragment(BootContent())
        }
    }

    /**
     * Handles a search query delivered to the running activity: open dialogs are dismissed and
     * SearchContent replaces the whole back stack through changeFragment. An intent without a
     * query leaves the current screen as it is.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        AppGlobals.directSearchWord = intent.getStringExtra(SearchManager.QUERY) ?: ""
        if (AppGlobals.directSearchWord.isNotEmpty()) {
            trackDirectSearch()
            // closeDialogFragment acts immediately while changeFragment is only queued, so the
            // dialogs are gone before the new screen is committed.
            closeDialogFragment()

            // インテントオブジェクトを外す（干渉を防ぐため）
            setIntent(null)
            val fragment = SearchContent()
            val argument = Bundle()
            argument.putBoolean(SearchContent.Arguments.IS_DIRECT_SEARCH.key, true)
            argument.putString(SearchContent.Arguments.SEARCH_WORD.key, AppGlobals.directSearchWord)
            fragment.arguments = argument
            changeFragment(fragment)

            AppGlobals.directSearchWord = ""
        }
    }

    override fun onResume() {
        super.onResume()

        // The content fragment hears about the app resume before queued transitions are replayed,
        // so it is still the screen that was showing when the activity paused.
        val currentFragment = supportFragmentManager.findFragmentById(R.id.container)
        if (currentFragment is ContentBaseFragment) {
            currentFragment.onAppResume()
        }

        // Attaching the activity and then resuming releases the transitions requested while
        // paused, in request order.
        handler.activity = this
        handler.resume()
    }

    override fun onPause() {
        super.onPause()

        // From here until onResume, transition and dialog messages are held, which keeps fragment
        // transactions away from a paused activity.
        handler.pause()
    }

    /**
     * 初回表示のFragmentをセットします
     *
     * @param fragment BootContent or SearchContent
     */
    private fun initFragment(fragment: Fragment) {
        // Posted rather than committed directly, so the first fragment goes through the same queue
        // as every later transition.
        val message = Message.obtain()
        message.what = WHAT_INIT
        message.obj = ChangeContentMessageData(fragment)
        handler.sendMessage(message)
    }

    /**
     * Adds the first screen without addToBackStack, so it is not a back-stack entry.
     * backStackEntryCount stays 0 and getCurrentFragment returns null until something is stacked.
     */
    private fun initialize(fragment: Fragment) {
        // ソフトキーボードを非表示にします
        closeSoftKeyboard()
        hideProgressIndicator()

        // ContentViewを初期化（boot_content）します
        supportFragmentManager
            .beginTransaction()
            .add(R.id.container, fragment)
            .commit()
    }

    /**
     * 画面遷移のためのメッセージ処理
     *
     * @param msg 画面遷移のメッセージ
     */
    private fun processMessage(msg: Message) {
        // Runs on the main thread once a message gets past the handler's pause. obj is cast
        // according to what, so each what code must be posted with its matching data class.
        when (msg.what) {
            WHAT_INIT -> {
                val data = msg.obj as ChangeContentMessageData
                initialize(data.content)
            }

            WHAT_STACK -> {
                val data = msg.obj as ChangeContentMessageData
                // The screen being covered becomes the target fragment of the new one. When the
                // back stack is empty, getCurrentFragment gives null and the target is null.
                data.content.setTargetFragment(getCurrentFragment(), 0)
                stack(data.content, data.stackType)
            }

            WHAT_CHANGE -> {
                val data = msg.obj as ChangeContentMessageData
                // A current fragment that implements ContentBaseMarker gets readyToFinish before
                // it is popped or replaced; other fragments are skipped.
                val marker = getCurrentFragment() as? ContentBaseMarker
                marker?.readyToFinish()
                change(data.content)
            }

            WHAT_CHANGE_AND_STACK -> {
                val data = msg.obj as ChangeContentMessageData
                val marker = getCurrentFragment() as? ContentBaseMarker
                marker?.readyToFinish()
                changeAndStack(data.content, data.cacheView, data.stackType)
            }

            WHAT_ROLLBACK -> {
                val data = msg.obj as PopBackContentMessageData
                rollback(data.content)
            }

            WHAT_DIALOG -> {
                val data = msg.obj as DialogMessageData
                data.dialog.show(supportFragmentManager, data.dialogTag)
            }
        }
    }

    /**
     * 現在のContentViewをバックスタックに積みながらFragmentを切り替えます（スライドアニメーション）
     *
     * @param fragment 切り替え後のFragment
     */
    private fun stack(fragment: Fragment, stackType: StackType) {
        // ソフトキーボードを非表示にします
        closeSoftKeyboard()
        // stack adds the new fragment over the current screen and names the back-stack entry after
        // the fragment's simple class name. rollback later passes that name to popBackStack.
        hideProgressIndicator()

        // getSlide sets isAnimation as soon as the Slide is built, so touches are blocked from
        // here until the transition ends.
        fragment.enterTransition = getSlide(null, stackType)
        // 引数追加
        if (fragment.arguments == null) {
            fragment.arguments = Bundle()
        }
        // IS_MODAL is written into whatever Bundle the caller supplied and overwrites an earlier
        // value. For example, stackFragment(f, isModal = true) gives IS_MODAL true and a slide
        // from the bottom edge.
        fragment.arguments?.putBoolean(
            Argument.IS_MODAL.key,
            stackType == StackType.MODAL
        )

        // Forward navigation must not move rollbackArguments into a fragment, so the listener is
        // detached. add keeps the previous screen in the container beneath the new one.
        supportFragmentManager.removeOnBackStackChangedListener(onBackStackChangedListener)

        // ContentViewを別Contentに切り替えて、今までのContentViewを破棄せずにバックスタックに積みます
        supportFragmentManager.beginTransaction()
            .add(R.id.container, fragment)
            .addToBackStack(fragment.javaClass.simpleName)
            .commit()
    }

    /**
     * TopMenuContentまでバックスタックを戻してから、Fragmentをバックスタックに積みます（スライドアニメーション）
     *
     * @param fragment                        切り替え後のFragment
     * @param cacheView アニメーションさせずにデータのみ切り替えるViewのキャッシュ
     */
    private fun changeAndStack(fragment: Fragment, cacheView: View?, stackType: StackType) {
        // ソフトキーボードを非表示にします
        closeSoftKeyboard()
        // Returns to the TopMenuContent back-stack entry and then stacks the fragment. When that
        // entry exists, the result is TopMenuContent with exactly one new screen above it.
        hideProgressIndicator()

        // 戻るボタンでのcontainerの処理を外します
        supportFragmentManager.removeOnBackStackChangedListener(onBackStackChangedListener)

        // With a cacheView, a snapshot of it is copied asynchronously and placed behind the
        // container for the length of the slide.
        fragment.enterTransition = getSlide(cacheView, stackType)

        // 引数追加
        if (fragment.arguments == null) {
            fragment.arguments = Bundle()
        }
        fragment.arguments?.putBoolean(
            Argument.IS_MODAL.key,
            stackType == StackType.MODAL
        )

        // TopMenuContent以外のContentViewの遷移アニメーションを無効にします
        supportFragmentManager.fragments.forEach {
            // Every fragment other than TopMenuContent is marked finishing and stripped of its
            // transitions, so the pop below removes them without animation. TopMenuContent keeps
            // its own transitions.
            if (it !is TopMenuContent) {
                (it as? ContentBaseFragment)?.isFinishing = true
                it?.enterTransition = null
                it?.returnTransition = null
                it?.exitTransition = null
                it?.reenterTransition = null
                it?.sharedElementEnterTransition = null
                it?.sharedElementReturnTransition = null
                it?.allowReturnTransitionOverlap = false
                it?.allowEnterTransitionOverlap = false
            }
        }
        // A throwaway TopMenuContent instance supplies the entry name, and flag 0 keeps that entry
        // while popping everything above it. The pop is queued and runs before the add committed
        // next, because FragmentManager executes its pending operations in order.
        supportFragmentManager.popBackStack(TopMenuContent().javaClass.simpleName, 0)

        // ContentViewを別Contentに切り替えて、今までのContentViewを破棄せずにバックスタックに積みます
        supportFragmentManager.beginTransaction()
            .add(R.id.container, fragment)
            .addToBackStack(fragment.javaClass.simpleName)
            .commit()
    }

    /**
     * 現在のContentViewをバックスタックに積まずにFragmentを切り替えます（アニメーションは行いません）
     *
     * @param fragment 切り替え後のFragment
     */
    private fun change(fragment: Fragment) {
        // ソフトキーボードを非表示にします
        closeSoftKeyboard()
        // change empties the whole back stack and replaces the container, leaving the new fragment
        // as the only entry. With backStackEntryCount at 1, the next back press shows the exit
        // dialog.
        hideProgressIndicator()

        // 戻るボタンでのcontainerの処理を外します
        supportFragmentManager.removeOnBackStackChangedListener(onBackStackChangedListener)

        // 今までのContentViewをすべてバックスタックから外します
        supportFragmentManager.fragments.forEach {
            (it as? ContentBaseFragment)?.isFinishing = true
            // Transitions are cleared on all fragments, so the pop and the replace happen without
            // animation. change never builds a Slide, so isAnimation is not touched.
            it?.enterTransition = null
            it?.returnTransition = null
            it?.exitTransition = null
            it?.reenterTransition = null
            it?.sharedElementEnterTransition = null
            it?.sharedElementReturnTransition = null
            it?.allowReturnTransitionOverlap = false
            it?.allowEnterTransitionOverlap = false
        }
        // A null name with POP_BACK_STACK_INCLUSIVE pops every entry. For example, entries A, B
        // and C become none, and then the replace and addToBackStack leave only the new fragment.
        supportFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)

        // ContentViewを別Contentに入れ替えます
        supportFragmentManager
            .beginTransaction()
            .replace(R.id.container, fragment)
            .addToBackStack(fragment.javaClass.simpleName)
            .commit()
    }

    /**
     * Pops one entry, or back to the entry named after the fragment's class, with the listener
     * attached so the screen that reappears receives rollbackArguments.
     */
    private fun rollback(fragment: Fragment?) {
        // ソフトキーボードを非表示にします
        closeSoftKeyboard()
        hideProgressIndicator()

        // 戻るボタンでのcontainerの処理を外して、再度登録します
        supportFragmentManager.removeOnBackStackChangedListener(onBackStackChangedListener)
        // Removing first keeps the listener from being registered twice when it is already
        // attached.
        supportFragmentManager.addOnBackStackChangedListener(onBackStackChangedListener)

        if (fragment == null) {
            supportFragmentManager.popBackStack()
        } else {
            // Flag 0 keeps the matching entry itself. For example, with entries A, B and C,
            // rollback given an A instance pops C and B and leaves A. Only the class name matters,
            // so any instance of the same class gives the same result.
            supportFragmentManager.popBackStack(fragment.javaClass.simpleName, 0)
        }
    }

    /**
     * Viewの背景取得設定です
     *
     * @param view     キャッシュ取りたいView
     * @param callback View取得完了後の処理
     */
    private fun getBitmapFromView(
        view: View,
        callback: (Bitmap) -> Unit
    ) {
        // Copies the pixels currently shown at the view's position in the window instead of
        // redrawing the view. Without a window, nothing is copied and callback never runs.
        if (window == null) {
            return
        }
        // The bitmap matches the view's current size, and ARGB_8888 keeps alpha.
        val bitmap = Bitmap.createBitmap(
            view.width, view.height, Bitmap.Config.ARGB_8888
        )
        // These are the window coordinates of the view's top-left corner; the copy rectangle is
        // that corner plus the width and height. For example, a 300x200 view at (0, 120) copies
        // Rect(0, 120, 300, 320).
        val locationOfViewInWindow = IntArray(2)
        view.getLocationInWindow(locationOfViewInWindow)
        try {
            PixelCopy.request(
                window,
                Rect(
                    locationOfViewInWindow[0], locationOfViewInWindow[1],
                    locationOfViewInWindow[0] + view.width,
                    locationOfViewInWindow[1] + view.height
                ),
                bitmap,
                { copyResult ->
                    if (copyResult == PixelCopy.SUCCESS) {
                        // callback runs only on PixelCopy.SUCCESS. Any other result drops the
                        // bitmap without calling back.
                        callback(bitmap)
                    }
                },
                Handler()
            )
        } catch (e: IllegalArgumentException) {
            // An IllegalArgumentException from the request is printed, and callback never runs.
            e.printStackTrace()
        }
    }

    /**
     * 画面遷移アニメーションを作成します.
     *
     * @param cacheView 画像をキャッシュさせるView
     * @param stackType スタックの種類
     */
    private fun getSlide(cacheView: View?, stackType: StackType): Slide {
        // Filled later by the PixelCopy callback and shared with the transition listener, which
        // recycles it when the slide ends.
        var cachedBitmap: Bitmap? = null
        if (cacheView != null) {
            getBitmapFromView(cacheView) { bmp ->
                val tmp = Bitmap.createBitmap(bmp)
                // The copy is immutable and owned by this closure, and the intermediate tmp is
                // recycled right away. A null config falls back to ARGB_8888.
                cachedBitmap = tmp.copy(tmp.config ?: Bitmap.Config.ARGB_8888, false)
                val drawable = BitmapDrawable(resources, cachedBitmap)
                tmp.recycle()
                // animationBackground is raised to show the snapshot, then container is raised
                // above it, so the new screen slides in over the snapshot.
                binding.animationBackground.bringToFront()
                binding.animationBackground.background = drawable
                binding.animationBackground.invalidate()
                binding.container.bringToFront()
            }
        }
        val myTransition = Slide()

        // Set on every call, whether or not there is a cacheView and for NONE as well.
        // onTransitionEnd clears it, and dispatchTouchEvent and onBackPressed ignore input until
        // then.
        isAnimation = true

        myTransition.addListener(object : Transition.TransitionListener {
            override fun onTransitionStart(transition: Transition) {}

            // Drops and recycles the snapshot only when one was requested, then re-enables input.
            override fun onTransitionEnd(transition: Transition) {
                if (cacheView != null) {
                    binding.animationBackground.background = null
                    cachedBitmap?.recycle()
                    cachedBitmap = null
                }
                isAnimation = false
            }

            override fun onTransitionCancel(transition: Transition) {}

            override fun onTransitionPause(transition: Transition) {}

            override fun onTransitionResume(transition: Transition) {}
        })
        // NONE still builds a Slide but with 0 ms, so the end listener fires and resets
        // isAnimation. The other types slide for 180 ms.
        myTransition.duration = if (stackType == StackType.NONE) 0 else 180
        // MODAL enters from the bottom edge; SLIDE and NONE both use the right edge.
        when (stackType) {
            StackType.MODAL -> {
                myTransition.slideEdge = Gravity.BOTTOM
            }

            else -> {
                myTransition.slideEdge = Gravity.RIGHT
            }
        }

        return myTransition
    }

    /**
     * Hides the soft keyboard for the focused view's window. HIDE_NOT_ALWAYS leaves in place a
     * keyboard that was forced open.
     */
    fun closeSoftKeyboard() {
        val inputMethodManager =
            getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        // With nothing focused, the token passed below is null.
        val currentView = this.currentFocus
        inputMethodManager.hideSoftInputFromWindow(
            currentView?.windowToken,
            InputMethodManager.HIDE_NOT_ALWAYS
        )
    }

    /**
     * The back key is ignored while a transition, the tap window or the progress overlay is
     * active. Otherwise the current fragment may consume it, the last entry asks before exiting,
     * and any other case pops one entry.
     */
    override fun onBackPressed() {
        // ソフトキーボードを非表示にします
        closeSoftKeyboard()

        if (tapPrevention || isAnimation || binding.progressIndicator.isVisible) {
            // 処理何もしません
        } else {
            // タップ制限を行います
            tapPrevention()

            val currentFragment = supportFragmentManager.findFragmentById(R.id.container)
            // A ContentBaseFragment that returns true from onBackPressed has handled back itself,
            // and nothing more happens.
            if (currentFragment is ContentBaseFragment && currentFragment.onBackPressed()) {
                // ContentBaseFragment.onBackPressed() true が返ってきたらメソッド内でonBackPressed()を終了します
            } else {
                // ContentViewが残り1個になった場合は、アプリ終了の確認ダイアログを表示します
                if (supportFragmentManager.backStackEntryCount == 1) {
                    // A backStackEntryCount of 1 means one stacked screen is left, and instead of
                    // popping it a CautionDialog asks whether to exit. With 0 entries, the else
                    // branch runs and the default back handling applies.
                    val dialog = CautionDialog()
                    dialog.onContentDialogListener = object : OnContentDialogListener {
                        override fun onClose(dialogInterface: DialogInterface?) {
                            // The pressed button is read back from the dialog's arguments under
                            // CAUTION_DATA. Only POSITIVE finishes the app; any other value, or
                            // none, leaves the screen as it is.
                            val type = dialog.dialogArguments
                                .getSerializable(CautionDialog.Arguments.CAUTION_DATA.key) as? CautionDialog.SelectedButtonType
                            when (type) {
                                CautionDialog.SelectedButtonType.POSITIVE -> finishApp()
                                else -> {}
                            }
                        }
                    }
                    val dialogArguments = Bundle()
                    dialogArguments.putSerializable(
                        CautionDialog.Arguments.CAUTION_DATA.key,
                        CautionDialogData(
                            message = "アプリを終了します",
                            negativeText = getString(R.string.cancel)
                        )
                    )
                    dialog.setArguments(dialogArguments)
                    showDialogFragment(dialog)
                } else {
                    // 戻るボタンでのcontainerの処理を外して、再度登録します
                    supportFragmentManager.removeOnBackStackChangedListener(
                        onBackStackChangedListener
                    )
                    // Re-attached before super.onBackPressed pops the entry, so the screen that
                    // returns receives rollbackArguments.
                    supportFragmentManager.addOnBackStackChangedListener(
                        onBackStackChangedListener
                    )
                    super.onBackPressed()
                }
            }
        }
    }

    /**
     * 指定したFragmentを追加します。
     *
     * @param fragment 追加するFragment
     */
    fun changeFragment(fragment: Fragment) {
        // Replaces the whole back stack with the fragment. The work runs later on the main thread
        // through the handler, after any transitions queued before it.
        val message = Message.obtain()
        message.what = WHAT_CHANGE
        message.obj = ChangeContentMessageData(fragment)
        handler.sendMessage(message)
    }

    /**
     * 指定したFragmentを追加します。
     *
     * @param fragment 追加するFragment
     */
    fun changeStackFragment(fragment: Fragment, cacheView: View?, isModal: Boolean = false) {
        // isModal maps to MODAL or SLIDE, so NONE cannot be reached from here. A null cacheView
        // means no snapshot is taken.
        val message = Message.obtain()
        message.what = WHAT_CHANGE_AND_STACK
        message.obj = ChangeContentMessageData(
            fragment, cacheView, if (isModal) {
                StackType.MODAL
            } else {
                StackType.SLIDE
            }
        )
        handler.sendMessage(message)
    }

    /**
     * 指定したFragmentにバックスタックに積みながら切り替えます.
     *
     * @param fragment スライドアニメーションで切り替えるFragment
     */
    fun stackFragment(fragment: Fragment, isModal: Boolean = false) {
        // Pushes the fragment over the current screen; isModal picks a slide from the bottom or
        // from the right.
        val message = Message.obtain()
        message.what = WHAT_STACK
        message.obj = ChangeContentMessageData(
            fragment, null, if (isModal) {
                StackType.MODAL
            } else {
                StackType.SLIDE
            }
        )

        handler.sendMessage(message)
    }

    /**
     * 指定したFragmentにバックスタックに積みながら切り替えます.
     *
     * @param fragment 切り替え画面のFragment
     */
    fun stackFragmentNoneAnimation(fragment: Fragment) {
        // The same push using StackType.NONE: a 0 ms slide from the right with IS_MODAL false.
        val message = Message.obtain()
        message.what = WHAT_STACK
        message.obj = ChangeContentMessageData(
            fragment, null, StackType.NONE
        )

        handler.sendMessage(message)
    }

    /**
     * 指定したFragmentまで（未指定時は1つ）バックスタックを戻します
     */
    fun rollbackFragment(fragment: Fragment? = null) {
        // A null fragment pops one entry; a fragment instance pops back to the entry of its class.
        val message = Message.obtain()
        message.what = WHAT_ROLLBACK
        message.obj = PopBackContentMessageData(fragment)

        handler.sendMessage(message)
    }

    /**
     * ダイアログを表示します
     */
    fun showDialogFragment(dialog: DialogFragment) {
        // The class simple name becomes the fragment tag, so two dialogs of the same class share a
        // tag. The show is queued, so no dialog appears while the activity is paused.
        val message = Message.obtain()
        message.what = WHAT_DIALOG
        message.obj = DialogMessageData(
            dialog, dialog.javaClass.simpleName
        )

        handler.sendMessage(message)
    }

    /**
     * ダイアログを閉じます.
     */
    private fun closeDialogFragment() {
        // ダイアログをすべて閉じる
        supportFragmentManager.fragments.forEach { fragment ->
            if (fragment is ContentDialogBaseFragment) {
                // Only ContentDialogBaseFragment instances held directly by supportFragmentManager
                // are dismissed, and this happens at once rather than through the handler.
                fragment.dismiss()
            }
        }
    }

    /**
     * プログレスバーを表示します.
     *
     * @param color 背景色
     */
    fun showProgressIndicator(@ColorInt color: Int = ResUtil.getColor(R.color.progress_indicator_background)) {
        // runOnUiThread allows calls from any thread; on the main thread the block runs
        // immediately.
        runOnUiThread {
            DebugLog.print("showProgressIndicator")
            // ソフトキーボードを非表示にします
            closeSoftKeyboard()

            val progressBar = binding.progressbar
            val progressIndicator = binding.progressIndicator

            // A color of 0, which is transparent, selects a white spinner. Any other value,
            // including the default, selects colorAccent.
            if (color == 0) {
                progressBar.indeterminateDrawable?.setColorFilter(Color.WHITE)
            } else {
                progressBar.indeterminateDrawable?.setColorFilter(ResUtil.getColor(R.color.colorAccent))
            }

            progressIndicator.setBackgroundColor(color)
            progressIndicator.isVisible = true

            // Raises the overlay among its siblings. While it is visible, onBackPressed also
            // ignores the back key.
            progressIndicator.bringToFront()
        }
    }

    /**
     * プログレスバーを非表示にします.
     */
    fun hideProgressIndicator() {
        // Only hides the overlay and keeps no count of callers. The token requests use isProgress
        // so they do not hide an overlay someone else showed.
        runOnUiThread {
            binding.progressIndicator.isVisible = false
            DebugLog.print("hideProgressIndicator")
        }
    }

    /**
     * 表示画面のFragmentを取得します.
     *
     * @return 現在表示されているFragment
     */
    private fun getCurrentFragment(): Fragment? {
        // The entry count includes only stacked or changed screens. While only the initial add
        // exists, this returns null even though a fragment is displayed.
        if (supportFragmentManager.backStackEntryCount > 0) {
            return supportFragmentManager.findFragmentById(R.id.container)
        }
        return null
    }

    /**
     * タップ制限を行います.
     */
    fun tapPrevention(delayMillis: Long = 300L) {
        // Each call starts its own timer, and the first timer to fire clears the flag. For
        // example, calls at 0 ms and 200 ms with the default 300 ms re-enable touches at 300 ms,
        // not at 500 ms.
        tapPrevention = true
        Handler(Looper.getMainLooper()).postDelayed({ tapPrevention = false }, delayMillis)
    }

    private fun Drawable.setColorFilter(@ColorInt color: Int) {
        // SRC_IN keeps the drawable's alpha and replaces its colour with the given color, giving a
        // flat tint.
        colorFilter = BlendModeColorFilter(color, BlendMode.SRC_IN)
    }

    /**
     *  webページに飛びます。
     *
     *  @param url 遷移先のURL
     */
    fun webTo(url: String): Boolean {
        // ソフトキーボードを非表示にします
        closeSoftKeyboard()
        // Returns true when an activity was started. Only a missing handler is caught and returns
        // false; other exceptions propagate.
        return try {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            // NEW_TASK opens the target outside this activity's task.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            this.startActivity(intent)
            true
        } catch (e: ActivityNotFoundException) {
            // Webブラウザがない場合
            DebugLog.print(e)
            false
        }
    }

    /**
     *  その他アプリにシェアを実行します。
     *
     *  @param share シェアする文字列
     */
    fun shareTo(share: String): Boolean {
        // ソフトキーボードを非表示にします
        closeSoftKeyboard()
        return try {
            val intent = Intent(Intent.ACTION_SEND)
            // Sends plain text, and the system picks the receiving app; no chooser is forced.
            intent.type = "text/plain"
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            intent.putExtra(Intent.EXTRA_TEXT, share)
            this.startActivity(intent)
            true
        } catch (e: ActivityNotFoundException) {
            // 外部アプリがない場合
            DebugLog.print(e)
            false
        }
    }

    private fun trackDirectSearch() {
        // Posted to the main looper, so tracking runs after the current callback returns, with the
        // screen recorded before the event.
        Handler(Looper.getMainLooper()).post {
            trackScreen(TrackingScreen.INTERACTION)
            trackEvent(TrackingEvent.INTERACTION_DIRECTLY_SEARCH)
        }
    }

    /**
     * イベントを計測します
     */
    fun trackEvent(trackingEvent: TrackingEvent, value: Long? = null) {
        (application as? UserApplication)?.trackEvent(this, trackingEvent, value)
    }

    /**
     * 画面表示を計測します
     */
    fun trackScreen(trackingScreen: TrackingScreen) {
        (application as? UserApplication)?.trackScreen(this, trackingScreen)
    }

    /**
     * 終了処理
     */
    fun finishApp() {
        // finish closes this activity, finishAffinity closes the other activities of the task with
        // the same affinity, and moveTaskToBack sends the task to the background.
        this.finish()
        this.finishAffinity()
        this.moveTaskToBack(true)
    }

    /**
     * Googleのアクセストークン取得を実行する
     *
     * @param errorHandlingData エラー発生時のレスポンス
     * @param finished GoogleAccountTokenの取得結果
     */
    private fun sendRequestGetGoogleAccountInfo(
        errorHandlingData: ErrorHandlingData,
        finished: (accessToken: String) -> Unit
    ) {
        // すでにProgressIndicatorが表示されているかチェック
        val isProgress = binding.progressIndicator.isVisible
        // isProgress records whether a caller already showed the overlay. On success the overlay
        // is hidden only if this call was the one that showed it, while the error paths always
        // hide it.
        showProgressIndicator()
        GoogleAccountInfoRequester.requestGetGoogleAccountInfo(
            errorHandlingData,
            object : OnResponseListener<GoogleAccountInfo> {
                override fun onResponse(body: GoogleAccountInfo) {
                    if (!isProgress) {
                        hideProgressIndicator()
                    }
                    // Each listener branch calls finished once, and an empty token stands for
                    // having no Google token.
                    finished(body.access_token)
                }

                // A GOOGLE_TOKEN error triggers a delete request, and an empty token follows
                // whether the delete succeeds or fails. Other error types report an empty token
                // straight away.
                override fun onError(errorData: ErrorData) {
                    when (errorData.errorType) {
                        // 認証トークンの期限切れ時の処理を入れる
                        ErrorType.GOOGLE_TOKEN -> {
                            // 認証トークンが失敗したとき、そもそも追加されていなかったとしてGoogleSaveDataList本体を削除する
                            GoogleAccountInfoRequester.requestDeleteGoogleAccountInfo(
                                errorHandlingData,
                                object : OnResponseListener<Unit> {
                                    override fun onResponse(body: Unit) {
                                        hideProgressIndicator()
                                        finished("")
                                    }

                                    override fun onError(errorData: ErrorData) {
                                        hideProgressIndicator()
                                        finished("")
                                    }
                                }
                            )
                        }

                        else -> {
                            hideProgressIndicator()
                            finished("")
                        }
                    }
                }
            }
        )
    }

    /**
     * リフレッシュトークンを使ってアクセストークンの更新を実行する
     *
     * @param errorHandlingData エラー発生時のレスポンス
     * @param onFinishedListener 処理完了時に通知されるリスナー
     */
    private fun sendRequestRefreshToken(
        errorHandlingData: ErrorHandlingData,
        onFinishedListener: OnFinishedListener?
    ) {
        // すでにProgressIndicatorが表示されているかチェック
        val isProgress = binding.progressIndicator.isVisible
        // Uses the same isProgress rule. Success hides only an overlay this call showed and
        // reports SUCCESS; any error hides the overlay and reports AUTH_ERROR. With a null
        // listener the refresh still runs.
        showProgressIndicator()
        // trueの時プログレスバーを消さない
        AuthRequester.requestRefreshToken(
            errorHandlingData, object : OnResponseListener<LocalAuthResponse> {
                override fun onResponse(body: LocalAuthResponse) {
                    if (!isProgress) {
                        hideProgressIndicator()
                    }
                    onFinishedListener?.onFinished(FinishType.SUCCESS)
                }

                override fun onError(errorData: ErrorData) {
                    hideProgressIndicator()
                    onFinishedListener?.onFinished(FinishType.AUTH_ERROR)
                }
            })
    }

    /**
     * アクセストークンが有効か否か
     */
    fun enabledToken(
        errorHandlingData: ErrorHandlingData,
        isLogin: Boolean = false,
        onFinishedListener: OnFinishedListener
    ) {
        // ログインしていないのに、実行時チェックが走った場合
        if (AppGlobals.isLogin.not()) {
            // When not logged in there is nothing to check, and SUCCESS is reported synchronously.
            onFinishedListener.onFinished(FinishType.SUCCESS)
            return
        }
        // アクセストークンの失効判定
        val localAuthResponse = SaveDataManager.getSaveData()!!.localAuthResponse!!
        // Requires saved data with a localAuthResponse while logged in; a null in either throws
        // NullPointerException above.
        val tokenExpireDate = localAuthResponse.getAccessTokenExpiresInDate()
        val now = Calendar.getInstance()
        // アクセストークン失効状態
        if (now.after(tokenExpireDate)) {
            // There are three outcomes. A valid access token reports SUCCESS at once; an expired
            // access token with a valid refresh token sends a refresh; both expired shows a
            // dialog. after is strict, so a token expiring at exactly now still counts as valid.
            val refreshTokenExpireDate = localAuthResponse.getRefreshTokenExpiresInDate()
            // リフレッシュトークン失効状態
            if (now.after(refreshTokenExpireDate)) {
                // トークンエラーを表示します
                val dialog = CautionDialog()
                dialog.onContentDialogListener = object : OnContentDialogListener {
                    override fun onClose(dialogInterface: DialogInterface?) {
                        // Only POSITIVE marks the token disabled and reports AUTH_ERROR. Closing
                        // the dialog any other way leaves onFinishedListener uncalled.
                        when (dialog.dialogArguments.getSerializable(CautionDialog.Arguments.CAUTION_DATA.key) as? CautionDialog.SelectedButtonType) {
                            CautionDialog.SelectedButtonType.POSITIVE -> {
                                AppGlobals.disabledToken = true
                                onFinishedListener.onFinished(FinishType.AUTH_ERROR)
                            }

                            else -> {}
                        }
                    }
                }
                val arguments = Bundle()
                arguments.putSerializable(
                    CautionDialog.Arguments.CAUTION_DATA.key,
                    CautionDialogData(
                        message = getString(
                            if (isLogin) {
                                // isLogin selects the token-error message; otherwise the expired
                                // message is shown.
                                R.string.caution_message_token_error
                            } else {
                                R.string.caution_message_token_expired
                            }
                        ),
                    )
                )
                dialog.setArguments(arguments)
                showDialogFragment(dialog)
                return
            } else {
                // アクセストークンのリフレッシュを実行
                sendRequestRefreshToken(errorHandlingData, onFinishedListener)
                return
            }
        } else {
            // On this branch the listener is called synchronously, while after a refresh it is
            // called later from the request callback.
            onFinishedListener.onFinished(FinishType.SUCCESS)
            return
        }
    }

    /**
     * Looks up the saved Google account whose loginId matches the current loginId. No match gives
     * an empty token, an expired entry fetches a new one, and otherwise the stored access_token is
     * returned synchronously.
     */
    fun enabledGoogleToken(
        errorHandlingData: ErrorHandlingData,
        finished: (accessToken: String) -> Unit
    ) {
        // Googleのアクセストークンを取得
        val saveData = SaveDataManager.getSaveData()!!
        // 現在ログインしているアカウントのトークンを取得
        val accessToken =
            saveData.googleAccountSaveDataList.firstOrNull { googleAccount ->
                googleAccount.loginId == saveData.loginId
            }
        // firstOrNull takes the first match when several entries share the loginId.
        if (accessToken != null) {
            val now = Calendar.getInstance()
            // アクセストークンの有効期限切れの場合更新
            if (now.after(accessToken.accessTokenExpiresInDate)) {
                sendRequestGetGoogleAccountInfo(errorHandlingData, finished)
            } else {
                finished(accessToken.access_token)
            }
        } else {
            finished("")
        }
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in rather than placing the call; tel is
     * appended to the tel: scheme before parsing.
     */
    fun phoneTo(tel: String): Boolean {
        // ソフトキーボードを非表示にします
        closeSoftKeyboard()
        return try {
            @Suppress("IMPLICIT_CAST_TO_ANY")
            val intent =
                Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel))
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            this.startActivity(intent)
            true
        } catch (e: ActivityNotFoundException) {
            // 電話アプリがない場合
            DebugLog.print(e)
            false
        }
    }

    /**
     * ログインされているか、ナビに紐付いているかを判定し
     * 満たしていない場合はログインを促すダイアログかナビ紐付けのダイアログを表示する
     *
     * @param needLogin ログインを必要とするか
     * @param needLinked カーナビの紐付けを必要とするか
     * @param stackLogin ログインにスタックする前に挟むメソッドを記述
     * @return ログインの有効判定を返します
     */
    fun enabledRole(
        needLogin: Boolean = false,
        needLinked: Boolean = false,
        stackLogin: (() -> Unit)? = null
    ): Boolean {
        // needLinked is checked first and, when true, takes the place of the login check. A linked
        // navigation returns true even when needLogin is set and nobody is logged in.
        if (needLinked) {
            // ナビが紐付いていない場合は紐付けのダイアログを表示
            if (AppGlobals.accountType.carNaviType == CarNaviType.NONE) {
                // When no navigation is linked, CautionNaviDialog is queued and false is returned
                // right away.
                showDialogFragment(CautionNaviDialog())
                return false
            }
        } else if (needLogin) {
            // When not logged in, the login prompt is queued and false is returned. LoginContent
            // is stacked only if the user picks the login button.
            if (AppGlobals.isLogin.not()) {
                // ログインを促すポップアップ
                val dialog = CautionDialog()
                dialog.onContentDialogListener = object : OnContentDialogListener {
                    override fun onClose(dialogInterface: DialogInterface?) {
                        when (dialog.dialogArguments.getSerializable(CautionDialog.Arguments.CAUTION_DATA.key) as? CautionDialog.SelectedButtonType) {
                            // NEGATIVE carries the login label set as negativeText, so it leads to
                            // LoginContent. stackLogin runs before the screen is stacked.
                            CautionDialog.SelectedButtonType.NEGATIVE -> {
                                val content: Fragment = LoginContent()
                                val argument = Bundle()
                                argument.putSerializable(
                                    LoginContent.Arguments.LOGIN_TYPE.key,
                                    LoginContent.LoginType.NEED_LOGIN
                                )
                                content.arguments = argument
                                stackLogin?.invoke()
                                stackFragment(content)
                            }

                            else -> {}
                        }
                    }
                }
                val dialogArguments = Bundle()
                dialogArguments.putSerializable(
                    CautionDialog.Arguments.CAUTION_DATA.key,
                    CautionDialogData(
                        message = getString(R.string.caution_message_need_login),
                        negativeText = getString(R.string.login_login)
                    )
                )
                dialog.setArguments(dialogArguments)
                showDialogFragment(dialog)
                return false
            }
        }
        // true when no requirement applies or the checked requirement is met.
        return true
    }
}
