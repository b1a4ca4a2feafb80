package com.obderel.oui.pullrefresh

/** The states of an OPullRefreshLayout, from rest through a pull to a finished refresh. */
enum class RefreshState {
    IDLE,
    PULL_TO_REFRESH,
    RELEASE_TO_REFRESH,
    REFRESHING,
    FINISH
}
