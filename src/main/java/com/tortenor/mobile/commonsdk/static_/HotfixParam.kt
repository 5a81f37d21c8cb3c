/*
 * String constants for a patch feature: a key, a file suffix and directory, two field names, a
 * file prefix and two version keys.
 */
package com.tortenor.mobile.commonsdk.static_

class HotfixParam {
    companion object {
        const val HOTFIX_URL="hotfixUrl"
        const val PATCH_SUTFIX=".dex"
        const val PATCH_DIRECTOTY="/patch"

        const val PATCHLIST="pathList"
        const val DEXELEMENTS="dexElements"

        const val PATCH_PREFIX = "patch_"
        const val PATCH_VERSION = "patch_version"

        const val SP_PATCH_VERSION="sp_patch_version"
    }
}
