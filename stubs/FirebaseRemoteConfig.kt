// Stand-in for Firebase Remote Config (not served): it holds the defaults given.
package com.google.firebase.remoteconfig

class FirebaseRemoteConfig {
    private val values = mutableMapOf<String, Any>()
    /**
     * Stores the defaults at once and returns nothing, unlike the real call, which returns a Task.
     */
    fun setDefaultsAsync(defaults: Map<String, Any>) = values.putAll(defaults)
    fun getString(key: String) = values[key]?.toString() ?: ""

    companion object {
        private val instance = FirebaseRemoteConfig()
        fun getInstance() = instance
    }
}
