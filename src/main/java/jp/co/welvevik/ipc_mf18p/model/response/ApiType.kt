/*
 * Seven constants classifying API kinds; ErrorHandlingData defaults its apiType to OTHER.
 */
package jp.co.welvevik.ipc_mf18p.model.response

enum class ApiType { PUBLIC, AUTH, MFAPI_FOR_CONSUMERS, MD_SERVER_API, NEWS_INFO, NAVI, OTHER }
