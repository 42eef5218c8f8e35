package unnamed

/** The calendar selection mode under the name the punch-card screen uses. */
typealias DPMode = DisplayMode
