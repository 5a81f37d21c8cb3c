/*
 * Stand-in for the consent management SDK (net.consentmanager.sdk), which is not served by the
 * package registry; it has only the members this project calls. No consent service is reachable.
 *
 * Written in Kotlin, not Java: the project uses CmpConfig itself as a value (with(CmpConfig) {...}
 * and passing CmpConfig as an argument), which only a Kotlin object allows.
 */
package net.consentmanager.sdk.consentlayer.model

/** The process-wide consent configuration; the values are kept as set. */
object CmpConfig {
    var id: String = ""
    var domain: String = ""
    var appName: String = ""
    var language: String = ""
    var debugMode: Boolean = false
}
