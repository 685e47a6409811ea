/*
 * Serializable user profile with every field nullable, including date-named fields kept as strings
 * and a Cooperations value.
 */
package jp.co.welvevik.ipc_mf18p.model.response.auth_api

import java.io.Serializable

data class UserInfoResponse(
    val userId: String?,
    val loginId: String?,
    val nickname: String?,
    val companyId: String?,
    val payUserId: String?,
    val infoRevivalDeadline: String?,
    val userCourseType: String?,
    val payUserRegistrationDate: String?,
    val payStartDate: String?,
    val emailAddress: String?,
    val cooperations: Cooperations?,
    val role: String?
) : Serializable
