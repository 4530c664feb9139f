package uts.sdk.modules.mapPlus

/**
 * The files of this module use @JsName unqualified; on the JVM it is the runtime's.
 */
typealias JsName = io.dcloud.uts.JsName
