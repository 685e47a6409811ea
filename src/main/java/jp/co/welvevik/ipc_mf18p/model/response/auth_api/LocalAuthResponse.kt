/*
 * Holds access and refresh tokens with the authDate they were obtained, and works out when each
 * should be treated as expired. Both getters return a time one hour before now when authDate is
 * null or their token is empty. Otherwise they count forward from authDate, and the
 * debugAuthExpires flag and a "dev" auth URL change the offset.
 */
package jp.co.welvevik.ipc_mf18p.model.response.auth_api

import java.util.Calendar

import jp.co.welvevik.ipc_mf18p.ServerProperties

data class LocalAuthResponse(
    val access_token: String?,
    val refresh_token: String?,
    val expires_in: Int?,
    var authDate: Calendar? = null

) {
    /**
     * Example: authDate 10:00 with expires_in 7200 gives 11:00 normally, 12:00 on a dev URL, or
     * 10:00 with debugAuthExpires.
     */
    fun getAccessTokenExpiresInDate() : Calendar {
        val expiresInDate = Calendar.getInstance()
        if (authDate == null)
            expiresInDate.add(Calendar.HOUR, -1) //切れさせておく
        else {
            // Copying only the instant keeps authDate itself unchanged by the add calls below.
            expiresInDate.time = authDate!!.time
            if (ServerProperties.debugAuthExpires)
                return expiresInDate
            if (ServerProperties.urlAuth.contains("dev") && !access_token.isNullOrEmpty()) {
                // expires_in!! throws when a token arrives without expires_in.
                expiresInDate.add(Calendar.SECOND, expires_in!!)
                return expiresInDate
            }
            if (access_token.isNullOrEmpty())
                expiresInDate.add(Calendar.HOUR, -1) //切れさせておく
            else {
                expiresInDate.add(Calendar.SECOND, expires_in!!)
                expiresInDate.add(Calendar.HOUR, -1) //1時間早めに切れたことにする
            }
        }
        return expiresInDate
    }
    /**
     * Example: authDate at 10:00 on day 1 gives 09:00 on day 15 normally, or 11:00 on day 1 on a
     * dev URL.
     */
    fun getRefreshTokenExpiresInDate() : Calendar {
        val expiresInDate = Calendar.getInstance()
        if (authDate == null)
            expiresInDate.add(Calendar.HOUR, -1) //切れさせておく
        else {
            expiresInDate.time = authDate!!.time
            if (refresh_token.isNullOrEmpty())
                expiresInDate.add(Calendar.HOUR, -1) //切れさせておく
            else {
                // Unlike the access getter, debugAuthExpires is checked only once the token is
                // non-empty.
                if (ServerProperties.debugAuthExpires)
                    return expiresInDate
                if (ServerProperties.urlAuth.contains("dev"))
                    expiresInDate.add(Calendar.HOUR, 1)
                else {
                    expiresInDate.add(Calendar.DATE, 14)
                    expiresInDate.add(Calendar.HOUR, -1) //1時間早めに切れたことにする
                }
            }
        }
        return expiresInDate
    }
}
