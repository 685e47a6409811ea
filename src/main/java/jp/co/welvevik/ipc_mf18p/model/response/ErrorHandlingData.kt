/*
 * Serializable settings that tell error handling which screen raised a failed call, whether a
 * retry is offered, whether the error caution is suppressed, and which API was called;
 * mainActivity finds the hosting activity through either fragment.
 */
package jp.co.welvevik.ipc_mf18p.model.response

import androidx.annotation.StringRes
import java.io.Serializable
import jp.co.welvevik.ipc_mf18p.controller.ContentBaseFragment
import jp.co.welvevik.ipc_mf18p.controller.ContentDialogBaseFragment
import jp.co.welvevik.ipc_mf18p.controller.MainActivity

data class ErrorHandlingData(
    var contentBaseFragment: ContentBaseFragment? = null,
    var contentDialogBaseFragment: ContentDialogBaseFragment? = null,
    var enabledRetry: Boolean = false,
    var ignoreErrorCaution: Boolean = false,
    @StringRes var apiName: Int = 0,
    var apiType: ApiType = ApiType.OTHER,
    var isCalendarUpdate:Boolean = false,
    var calendarName:String = ""
) : Serializable {
    /**
     * Copy constructor that starts from the defaults and copies six fields, while isCalendarUpdate
     * and calendarName stay false and empty.
     */
    constructor(errorHandlingData: ErrorHandlingData) : this() {
        this.contentBaseFragment = errorHandlingData.contentBaseFragment
        this.contentDialogBaseFragment = errorHandlingData.contentDialogBaseFragment
        this.enabledRetry = errorHandlingData.enabledRetry
        this.ignoreErrorCaution = errorHandlingData.ignoreErrorCaution
        this.apiName = errorHandlingData.apiName
        this.apiType = errorHandlingData.apiType
    }

    /**
     * Prefers contentBaseFragment's activity when that is non-null; otherwise returns
     * contentDialogBaseFragment's activity, which may itself be null.
     */
    val mainActivity: MainActivity? get() {
        if (contentBaseFragment != null && contentBaseFragment!!.mainActivity != null) {
            return contentBaseFragment!!.mainActivity
        }

        if (contentDialogBaseFragment != null) {
            return contentDialogBaseFragment!!.mainActivity
        }
        return null
    }
}
