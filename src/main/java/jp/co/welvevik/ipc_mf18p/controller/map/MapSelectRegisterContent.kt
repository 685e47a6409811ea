/*
 * A dialog fragment that offers two candidate spots and returns the one the user taps. Callers set
 * mapMode, searchSpot and centerSpot before the dialog is created, because onCreateDialog reads
 * them only once: to pick the pin icon and label, and to fill in the two spot names. Each select
 * button stores its spot in a new Bundle as dialogArguments and then dismisses the dialog. Every
 * click handler calls tapPrevention() first.
 */
package jp.co.welvevik.ipc_mf18p.controller.map

import android.app.Dialog
import android.os.Bundle
import jp.co.welvevik.ipc_mf18p.R
import jp.co.welvevik.ipc_mf18p.controller.ContentDialogBaseFragment
import jp.co.welvevik.ipc_mf18p.databinding.ContentMapSelectRegisterBinding
import jp.co.welvevik.ipc_mf18p.model.response.public_api.SpotInfo

/**
 * Lets the user pick the search result or the map center; the chosen spot is handed back under
 * SPOT_DATA in dialogArguments.
 */
class MapSelectRegisterContent : ContentDialogBaseFragment() {
    enum class Arguments(val key:String) {
        SPOT_DATA("spotData"),
    }

    /**
     * Chooses the pin icon and label; any mode other than HOME_WORK or BOOKMARK falls through to
     * the search-result pin.
     */
    var mapMode: MapContent.MapMode = MapContent.MapMode.SEARCH
    /**
     * Must be non-null in HOME_WORK mode, because its genreIconId is read with !!; in other modes
     * a null only leaves the name blank and is handed back as null.
     */
    var searchSpot:SpotInfo? = null
    var centerSpot:SpotInfo? = null


    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        val binding = ContentMapSelectRegisterBinding.inflate(layoutInflater)
        dialog.setContentView(binding.root)

        when(mapMode) {
            // Home or work is decided by the search spot's genre icon: ic_spot_home gives the home
            // pin and label, and any other value, including null, gives the work pin.
            MapContent.MapMode.HOME_WORK -> {
                //Ｂマップモードのときの地点登録/
                if(searchSpot!!.genreIconId != R.drawable.ic_spot_home) {
                    binding.textIcSpotPin.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_spot_pin_work, 0, 0, 0)
                    binding.textIcSpotPin.setText(R.string.map_select_work)
                } else {
                    binding.textIcSpotPin.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_spot_pin_home, 0, 0, 0)
                    binding.textIcSpotPin.setText(R.string.map_select_home)
                }
            }
            MapContent.MapMode.BOOKMARK -> {
                //ブックマークからのマップモード/
                binding.textIcSpotPin.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_spot_pin_bookmark, 0, 0, 0)
                binding.textIcSpotPin.setText(R.string.map_select_bookmark)
            }
            else -> {
                //サーチモード時マップモード/
                binding.textIcSpotPin.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_spot_pin_present, 0, 0, 0)
                binding.textIcSpotPin.setText(R.string.map_select_search_result)
            }
        }

        binding.textSearchSpotName.text = searchSpot?.name
        binding.btnBookmarkSearchResult.setOnClickListener {
            tapPrevention()

            // Each tap builds a fresh Bundle that replaces dialogArguments, and it is assigned
            // before dismiss() is called.
            Bundle().also {
                it.putSerializable(Arguments.SPOT_DATA.key, searchSpot)
                dialogArguments = it
            }

            dialog.dismiss()
        }

        binding.textCenterSpotName.text = centerSpot?.name
        binding.btnBookmarkCenter.setOnClickListener {
            tapPrevention()

            Bundle().also {
                it.putSerializable(Arguments.SPOT_DATA.key, centerSpot)
                dialogArguments = it
            }

            dialog.dismiss()
        }

        // Closing dismisses without assigning dialogArguments, so it keeps whatever value it
        // already held.
        binding.btnClose.setOnClickListener {
            tapPrevention()

            dialog.dismiss()
        }

        return dialog
    }
}
