/*
 * Resolves genre codes to display names and drawable ids through AppGlobals.genreMap, whose
 * entries are keyed by the detail code as a string and hold a pair of image name and display name.
 * The private four-level getGenreDetailCode decides which level's code counts as the detail code.
 * The public overloads feed it and then look the result up in the map.
 * getGenreDetailCode(Property) falls back to the parent genre codes when the own codes miss the
 * map, and it flags that case in the returned Boolean. Two colour helpers resolve resources
 * against the application theme.
 */
package jp.co.welvevik.ipc_mf18p.util

import android.content.res.ColorStateList
import androidx.annotation.ColorRes
import jp.co.welvevik.ipc_mf18p.AppGlobals
import jp.co.welvevik.ipc_mf18p.R
import jp.co.welvevik.ipc_mf18p.UserApplication
import jp.co.welvevik.ipc_mf18p.model.response.mapfan_sharing_api.Property

class ResUtil {
    companion object {
        fun getGenreName(genreDetailCode: Int?): String {
            if (genreDetailCode == null) return ""
            // An unknown code yields an empty string, the same as a null code.
            return AppGlobals.genreMap[genreDetailCode.toString()]?.second ?: ""
        }

        fun getGenreName(genreCodeL: Int?, genreCodeM: Int?, genreCodeS: Int?, genreCodeSS: Int?): String {
            val genreDetailCode = getGenreDetailCode(genreCodeL, genreCodeM, genreCodeS, genreCodeSS)
            if (genreDetailCode == null) return ""
            return AppGlobals.genreMap[genreDetailCode.toString()]?.second ?: ""
        }

        fun getGenreDetailCode(properties: Property): Pair<Int?, Boolean> {
            val genreDetailCode = getGenreDetailCode(
                properties.getGenreCode(1),
                properties.getGenreCode(2),
                properties.getGenreCode(3),
                properties.getGenreCode(4)
            )
            // A null detail code is looked up under the key "", so it normally counts as missing
            // and triggers the parent-code fallback. The fallback code itself is not checked
            // against the map.
            val mapData = AppGlobals.genreMap[if (genreDetailCode == null) "" else genreDetailCode.toString()]
            return if (mapData == null) {
                val propertyGenreCode = getGenreDetailCode(
                    properties.getParentGenreCode(1),
                    properties.getParentGenreCode(2),
                    properties.getParentGenreCode(3),
                    properties.getParentGenreCode(4)
                )
                // true means the code came from the parent genre codes.
                Pair(propertyGenreCode, true)
            } else {
                Pair(genreDetailCode, false)
            }
        }

        fun getGenreIconResourceId(genreDetailCode: Int?): Int {
            if (genreDetailCode == null) return R.drawable.ic_spotinfo_pin
            val imageName = AppGlobals.genreMap[genreDetailCode.toString()]?.first

            return if (imageName != null) {
                // "public" is a Java keyword and cannot be a resource name, so its drawable is
                // looked up as "public_".
                if (imageName == "public") {
                    UserApplication.appResources.getIdentifier(
                        "${imageName}_",
                        "drawable",
                        UserApplication.appContext.packageName
                    )
                } else {
                    UserApplication.appResources.getIdentifier(
                        imageName,
                        "drawable",
                        UserApplication.appContext.packageName
                    )
                }
            } else {
                // A code missing from the map gives 0, unlike a null code, which gives the pin
                // icon.
                0
            }
        }

        fun getGenreIconResourceId(type: String?): Int {
            return if (type == null) {
                R.drawable.ic_spotinfo_pin
            } else if (type == "public") {
                UserApplication.appResources.getIdentifier(
                    "${type}_",
                    "drawable",
                    UserApplication.appContext.packageName
                )
            } else {
                UserApplication.appResources.getIdentifier(
                    type,
                    "drawable",
                    UserApplication.appContext.packageName
                )
            }
        }

        fun getGenreIconResourceId(genreCodeL: Int?, genreCodeM: Int?, genreCodeS: Int?, genreCodeSS: Int?): Int {
            // When all four codes are null this returns 0. When the code is known but missing from
            // the map, imageName is null and the overload below returns the pin icon.
            val genreDetailCode = getGenreDetailCode(genreCodeL, genreCodeM, genreCodeS, genreCodeSS) ?: return 0
            val imageName = AppGlobals.genreMap[genreDetailCode.toString()]?.first

            return getGenreIconResourceId(imageName)
        }

        fun getColor(@ColorRes id: Int): Int =
            UserApplication.appResources.getColor(id, UserApplication.appContext.theme)

        fun getColorStateList(@ColorRes id: Int): ColorStateList =
            UserApplication.appResources.getColorStateList(id, UserApplication.appContext.theme)

        /**
         * The list counts only the non-null levels. With L=1, M=2, S=3 and SS=null, the size is 3
         * and M≠S, so 3 is returned. With M=2 and S=2, the result is 2. When all four are present,
         * M wins. When only L is set, M is null, so null is returned although the list is not
         * empty.
         */
        private fun getGenreDetailCode(genreCodeL: Int?, genreCodeM: Int?, genreCodeS: Int?, genreCodeSS: Int?): Int? {
            val genreCodeList = mutableListOf<String>()
            genreCodeL?.let{ genreCodeList.add(genreCodeL.toString()) }
            genreCodeM?.let{ genreCodeList.add(genreCodeM.toString()) }
            genreCodeS?.let{ genreCodeList.add(genreCodeS.toString()) }
            genreCodeSS?.let{ genreCodeList.add(genreCodeSS.toString()) }

            return when {
                genreCodeList.isNotEmpty() -> {
                    if (genreCodeList.size == 3 && genreCodeSS == null && genreCodeM != genreCodeS) {
                        // 3階層で中・小ジャンルが異なる場合は小ジャンルコードを使う
                        genreCodeS
                    } else {
                        genreCodeM
                    }
                }
                else -> null
            }
        }
    }
}
