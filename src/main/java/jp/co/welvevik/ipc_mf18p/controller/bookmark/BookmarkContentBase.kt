/*
 * Keeps bookmark folders and the spots filed under each one for a fragment. createBookmarkData
 * pairs each folder in folderInfoList with its spots from AppGlobals.bookmarkSpotInfoList.
 * onBackStackChanged refills bookmarkBaseData and folderInfoList from a BookmarkBaseData stored in
 * the arguments. updateFolder swaps one folder into both fields. folderInfoList must be set first,
 * or createBookmarkData returns null.
 */
package jp.co.welvevik.ipc_mf18p.controller.bookmark

import java.io.Serializable

import jp.co.welvevik.ipc_mf18p.AppGlobals
import jp.co.welvevik.ipc_mf18p.controller.ContentBaseFragment
import jp.co.welvevik.ipc_mf18p.model.response.public_api.FolderInfo
import jp.co.welvevik.ipc_mf18p.model.response.public_api.SpotInfo

abstract class BookmarkContentBase : ContentBaseFragment() {
    var bookmarkBaseData: ArrayList<BookmarkData>?= null

    val bookmarkBaseDataKey : String = "bookmarkBaseDataKey"
    var folderInfoList: MutableList<FolderInfo>?= null


    /**
     * Keeps spots whose folderId equals the given id, in global list order. Returns null when the
     * global list is unset and an empty list when nothing matches; a null id matches spots with a
     * null folderId.
     */
    private fun getSpotsInfoList(inFolderID: String?) : List<SpotInfo>? {
        if(AppGlobals.bookmarkSpotInfoList == null) return null
        val bookmarkSpotList : List<SpotInfo> =  AppGlobals.bookmarkSpotInfoList as List<SpotInfo>


        var spotsList : MutableList<SpotInfo> = mutableListOf()

        for(one in bookmarkSpotList){
            if(one.folderId == inFolderID) spotsList.add(one)
        }

        return spotsList
    }

    fun createBookmarkData() : ArrayList<BookmarkData>? {
        val folderInfoList = folderInfoList ?: return null

        val resultBookmarkData : ArrayList<BookmarkData>  = arrayListOf()

        // The result follows folderInfoList order, and each entry starts unselected and collapsed.
        for(folderInfo in folderInfoList){
            val bookmarkData = BookmarkData(folderInfo,
                false,
                getSpotsInfoList(folderInfo.id),false)

            resultBookmarkData.add(bookmarkData)
        }

        return resultBookmarkData
    }

    override fun onBackStackChanged() {
        if (arguments?.getSerializable(bookmarkBaseDataKey) is BookmarkBaseData) {


            val dataObj = arguments?.getSerializable(bookmarkBaseDataKey) as BookmarkBaseData

            // Only a non-null list is restored; its folders, in list order, become folderInfoList
            // so both fields stay in step.
            dataObj.list?.let { bookmarkBaseData ->



                val tempBookmarkData = dataObj.list

                val tempFolderInfoList : MutableList<FolderInfo> = mutableListOf()
                val tempSpotInfoList : MutableList<SpotInfo> = mutableListOf()

                for(one in tempBookmarkData.orEmpty()){
                    tempFolderInfoList.add(one.folderInfo)

                    val tempSpotInfo = one.list.orEmpty()
                    tempSpotInfo.map {
                       tempSpotInfoList.add(it)
                    }

                }



                this.bookmarkBaseData = bookmarkBaseData

                this.folderInfoList  = tempFolderInfoList
            }
        }
    }




    /**
     * Replaces every folder with the same id in place, keeping order; does nothing while
     * folderInfoList is null.
     */
    fun updateFolder(folderInfo: FolderInfo) {

        val tempFolderInfoList = folderInfoList ?: return

        val newFolderList : MutableList<FolderInfo> = mutableListOf()
        for(temp in tempFolderInfoList){
            if(temp.id == folderInfo.id){
                newFolderList?.add(folderInfo)
            }
            else {
                newFolderList?.add(temp)
            }
        }
        folderInfoList = newFolderList
        // フォルダを開いたときや編集画面から戻ったときも新しいフォルダ情報になるよう、ブックマークデータ側も入れ替える
        bookmarkBaseData = bookmarkBaseData?.mapTo(ArrayList()) { if (it.folderInfo.id == folderInfo.id) it.copy(folderInfo = folderInfo) else it }

    }




    /**
     * Wraps the list so it can be stored in the arguments as one Serializable value.
     */
    data class BookmarkBaseData(var list : ArrayList<BookmarkData>?) : Serializable
}
