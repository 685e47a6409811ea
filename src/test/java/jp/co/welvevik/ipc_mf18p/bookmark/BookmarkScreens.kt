/*
 * Gives the bookmark tests a user's reach into the screens, as top-level helpers. Lookups start
 * from the current content's view, so they read whatever screen is showing, and !! or a cast fails
 * at once if an id is missing. Rows are built with adapter.getView and a null convertView, so a
 * row can be read or clicked even if it is not on screen.
 */
package jp.co.welvevik.ipc_mf18p.bookmark

import android.view.View
import android.widget.CheckBox
import android.widget.ExpandableListView
import android.widget.ListView
import android.widget.TextView
import jp.co.welvevik.ipc_mf18p.AppRun
import jp.co.welvevik.ipc_mf18p.R
import jp.co.welvevik.ipc_mf18p.controller.CautionDialog
import jp.co.welvevik.ipc_mf18p.controller.MainActivity
import jp.co.welvevik.ipc_mf18p.controller.bookmark.BookmarkContent
import jp.co.welvevik.ipc_mf18p.controller.bookmark.BookmarkEditListAdapter

// The user's reach into the bookmark screens, shared by the bookmark tests.

/** Logs in as [loginId] and opens the bookmarks from the top menu. */
internal fun openBookmarks(loginId: String = "member_a"): MainActivity {
    val a = AppRun.startLoggedIn(loginId)
    AppRun.tap(a, R.id.btn_bookmark)
    AppRun.await<BookmarkContent>(a)
    return a
}

/**
 * Throws if there is no current content or the id is absent.
 */
internal fun view(a: MainActivity, id: Int): View = AppRun.content(a)!!.requireView().findViewById(id)!!

internal fun list(a: MainActivity, id: Int) = view(a, id) as ListView

internal fun text(row: View, id: Int) = row.findViewById<TextView>(id)!!.text.toString()

/**
 * Builds a new view for position i rather than taking a visible child, so off-screen rows work.
 */
internal fun row(list: ListView, i: Int): View = list.adapter.getView(i, null, list)

/**
 * Footer views are subtracted from the count, so only data rows are returned.
 */
internal fun rows(list: ListView) = (0 until list.adapter.count - list.footerViewsCount).map { row(list, it) }

internal fun clickRow(list: ListView, i: Int) {
    // Passes the built row, its position and the adapter's id for it, then lets the app run before
    // the caller checks the screen.
    list.performItemClick(row(list, i), i, list.adapter.getItemId(i))
    AppRun.run(400)
}

/** The folder rows as "name count". */
internal fun folders(a: MainActivity) = rows(list(a, R.id.list_bookmark_folder)).map {
    text(it, R.id.text_bookmark_folder_name) + " " + text(it, R.id.text_bookmark_folder_child_size)
}

internal fun sorted(a: MainActivity) = rows(list(a, R.id.list_bookmark_sort)).map { text(it, R.id.text_bookmark_sort_title) }

/** The message of the caution dialog once it shows. */
internal fun caution(a: MainActivity): String {
    AppRun.awaitDialog<CautionDialog>(a)
    return AppRun.dialogText(a, R.id.text_alert_message)
}

/** The name field of the folder-name dialog. */
internal fun folderNameField(a: MainActivity) =
    AppRun.dialog(a)!!.dialog!!.findViewById<TextView>(R.id.edit_bookmark_edit_create_folder)!!

internal fun editAdapter(a: MainActivity) =
    (view(a, R.id.list_bookmark_edit) as ExpandableListView).expandableListAdapter as BookmarkEditListAdapter

/**
 * Builds group g's view afresh and returns its folder checkbox.
 */
internal fun groupCheck(a: MainActivity, g: Int): CheckBox =
    editAdapter(a).getGroupView(g, false, null, view(a, R.id.list_bookmark_edit) as ExpandableListView)
        .findViewById(R.id.checkbox_bookmark_edit_folder)!!

/**
 * Builds child c of group g afresh and returns its spot checkbox.
 */
internal fun childCheck(a: MainActivity, g: Int, c: Int): CheckBox =
    editAdapter(a).getChildView(g, c, false, null, view(a, R.id.list_bookmark_edit) as ExpandableListView)
        .findViewById(R.id.checkbox_bookmark_edit_spot)!!
