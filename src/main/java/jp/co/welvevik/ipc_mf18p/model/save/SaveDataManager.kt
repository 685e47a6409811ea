/*
 * Keeps one SaveData in memory, loading it lazily from a private JSON file and writing it back on
 * a single background thread. Callers change the object returned by getSaveData() and pass it to
 * save(), which caches it and queues saveRunnable. The runnable reads the cached object when it
 * starts, so a queued write stores whatever is cached at that moment. load() decrypts after
 * parsing, and saveRunnable encrypts before serializing.
 */
package jp.co.welvevik.ipc_mf18p.model.save

import androidx.appcompat.app.AppCompatActivity

import com.google.gson.GsonBuilder

import java.io.DataInputStream
import java.io.DataOutputStream
import java.io.FileInputStream
import java.io.FileOutputStream
import java.util.UUID
import java.util.concurrent.Executors

import jp.co.welvevik.ipc_mf18p.UserApplication
import jp.co.welvevik.ipc_mf18p.model.response.public_api.SpotInfo
import jp.co.welvevik.ipc_mf18p.util.DebugLog

class SaveDataManager {
    /*****************************************************************
     *
     *  State
     *
     *****************************************************************/
    companion object {

        /*****************************************************************
        *
        *  Var
        *
        *****************************************************************/
        var saveData: SaveData? = null
            // Same lazy load as getSaveData(), for callers that read the property.
            @JvmName("getCachedSaveData") get() = field ?: load().also { field = it }
            @JvmName("setCachedSaveData") set
        private const val SAVE_FILE_NAME = "SaveData.json"
        /** Written first and renamed over SAVE_FILE_NAME, so a failed write keeps the last save. */
        private const val SAVE_TEMP_FILE_NAME = "$SAVE_FILE_NAME.tmp"
        /**
         * Number of saveRunnable runs submitted and not yet finished; save() and the runnable
         * change it under synchronized(SaveDataManager).
         */
        private var counter = 0
        /**
         * One worker thread, so writes never overlap and run in the order they were submitted.
         */
        private val executor = Executors.newSingleThreadExecutor()
        private val saveRunnable = Runnable {
            DebugLog.print("saveRunnable run start SaveDataManager.counter:" + counter)
            try {
                getSaveData()?.encrypt(UserApplication.appContext)
                // serializeNulls writes null fields as explicit JSON nulls instead of leaving them
                // out.
                var json = GsonBuilder().serializeNulls().create().toJson(getSaveData())
                var fo: FileOutputStream = UserApplication.appContext.openFileOutput(SAVE_TEMP_FILE_NAME, AppCompatActivity.MODE_PRIVATE)
                val dos = DataOutputStream(fo)
                // writeUTF prefixes a two-byte length that matches readUTF in load(). JSON longer
                // than 65535 encoded bytes throws before anything is written; the error is logged
                // below and the previous save file is left in place.
                dos.use {
                    // データ出力
                    dos.writeUTF(json)
                }
                UserApplication.appContext.getFileStreamPath(SAVE_TEMP_FILE_NAME)
                    .renameTo(UserApplication.appContext.getFileStreamPath(SAVE_FILE_NAME))
            } catch (e: Exception) {
                DebugLog.print(e)
            }
            // Decremented even when the write failed, so a later save() can queue again.
            synchronized(SaveDataManager) { counter-- }
            DebugLog.print("saveRunnable run end SaveDataManager.counter:" + counter)
        }

        /*****************************************************************
        *
        *  Util
        *
        *****************************************************************/
        fun saveSearchHistory(spotData: SpotInfo) {
            var saveData = getSaveData()
            if (saveData != null) {
                // The newest entry goes to index 0. Adding to a full list of 100 makes 101, so the
                // oldest entry, which is last, is dropped.
                saveData.searchHistory.add(0, spotData)
                if (saveData.searchHistory.size > 100) {
                    saveData.searchHistory.removeAt(saveData.searchHistory.lastIndex)
                }
                save(saveData)
            }
        }

        /**
         * Replaces the whole history with dataList in its given order; unlike the single-entry
         * overload, no size cap is applied.
         */
        fun saveSearchHistory(dataList: ArrayList<SpotInfo>) {
            var saveData = getSaveData()
            if (saveData != null) {
                saveData.searchHistory.clear()
                saveData.searchHistory.addAll(dataList)
                save(saveData)
            }
        }

        /*****************************************************************
         *
         *  JSON
         *
         *****************************************************************/
        private fun load(): SaveData {
            var obj: SaveData? = null
            var file = UserApplication.appContext.getFileStreamPath(SAVE_FILE_NAME)
            if (file.exists()) {
                try {
                    val fi = FileInputStream(file)
                    val dis = DataInputStream(fi)
                    // readUTF expects the two-byte length prefix that writeUTF writes in
                    // saveRunnable.
                    var json = dis.use { dis.readUTF() }

                    obj = GsonBuilder().create().fromJson(json, SaveData::class.java)
                    obj.decrypt(UserApplication.appContext)
                    // Assigning a new uuid and saving here stores the new value, so later loads no
                    // longer match loginId.
                    if (obj.uuid == obj.loginId) {
                        // uuidがloginIdと同一の場合は新しいuuidを割り当てて別ユーザーに分ける
                        val uuid = UUID.randomUUID().toString()
                        obj.uuid = uuid
                        save(obj)
                    }
                } catch (e: Exception) {
                    DebugLog.print(e)
                }
            }
            // A missing file or a failed parse yields a fresh SaveData, so the result is never
            // null.
            return obj ?: SaveData()
        }

        /**
         * Removes the file and clears the cache; the next getSaveData() finds no file and builds a
         * new SaveData.
         */
        fun delete() {
            UserApplication.appContext.deleteFile(SAVE_FILE_NAME)
            setSaveData(null)
        }

        /*****************************************************************
         *
         *  get/set
         *
         *****************************************************************/
        fun getSaveData(): SaveData? {
            if (saveData == null) {
                saveData = SaveDataManager.load()
            }
            return saveData
        }

        fun save(saveData: SaveData): Boolean {
            // Caching first means the queued runnable serializes this object.
            setSaveData(saveData)
            synchronized(SaveDataManager) {
                // Worked case: while one run is executing (counter 1), a save queues a second run
                // (counter 2). A third save is skipped, yet its data is still written, because the
                // queued run reads the cache when it starts.
                if (counter < 2) { // 同じRunnableが2つ以上入っている場合は何もしない。
                    counter++
                    executor.submit(saveRunnable)
                }
            }
            return true
        }

        fun setSaveData(saveData: SaveData?) {
            SaveDataManager.saveData = saveData
        }
    }
}
