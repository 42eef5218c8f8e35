package unnamed

/** The emptiness checks under the name some study screens use. */
typealias EmptyUtils = EmptyUtil
