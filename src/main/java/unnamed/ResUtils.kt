package unnamed

/** ViewUtils under the name the test page uses for its strings. */
typealias ResUtils = ViewUtils
