/*
 * Groups total distance and travel time, two TotalToll totals and a departure DateTime.
 */
package jp.co.welvevik.ipc_mf18p.Mfapi.Model

data class Summary(
    var totalDistance :Double = 0.0,
  var totalTravelTime:Double=0.0,

    var totalToll: TotalToll = TotalToll(),
    var totalTollEtc : TotalToll= TotalToll(),

  var departureTime: DateTime= DateTime()

)
