/*
 * One route point as non-nullable latitude and longitude numbers.
 */
package uts.sdk.modules.mapPlus

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

open class IRoutePoints (
	@JsonNotNull
	open var latitude: Number,
	@JsonNotNull
	open var longitude: Number,
) : UTSObject() {
}
