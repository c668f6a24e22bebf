/*
 * Holds compile-time constant build flags, with only the beta build set true.
 */
package online.landenia.tools

/**
    Defines each build’s features.
 */
class FeatureFlags {

    companion object {

        const val devBuild        = false
        const val betaBuild       = true
        const val productionBuild = false
    }
}
