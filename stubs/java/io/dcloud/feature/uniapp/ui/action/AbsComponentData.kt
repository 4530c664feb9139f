// Stand-in for the uni-app runtime's component data (io.dcloud.feature.uniapp), which no registry serves.
package io.dcloud.feature.uniapp.ui.action

open class AbsComponentData<T>
