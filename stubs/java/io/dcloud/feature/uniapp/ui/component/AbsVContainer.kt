// Stand-in for the uni-app runtime's parent container (io.dcloud.feature.uniapp), which no registry serves.
package io.dcloud.feature.uniapp.ui.component

open class AbsVContainer<T>
