/*
 * Lists the status codes a State can carry, including loading and network failure.
 */
package com.galnotia.ime.app.common.state

enum class StateType {
    SUCCESS, ERROR,EMPTY, NETWORK_ERROR, LOADING, COMPLETE
}
