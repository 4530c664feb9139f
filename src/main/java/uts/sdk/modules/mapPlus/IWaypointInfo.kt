/*
 * Contract for a waypoint: a location type, search and POI ids, coordinates and a POI name, all
 * non-null.
 */
package uts.sdk.modules.mapPlus

interface IWaypointInfo {
    var locationType: Number
    var searchId: String
    var poiId: String
    var latitude: Number
    var longitude: Number
    var poiName: String
}
