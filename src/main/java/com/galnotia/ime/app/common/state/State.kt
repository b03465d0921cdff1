/*
 * Holds a status code plus an optional message and string-resource tip.
 */
package com.galnotia.ime.app.common.state

import androidx.annotation.StringRes

data class State(
    var code: StateType,
    var message: String = "",
    @StringRes var tip: Int = 0
)
