package unnamed

/** The study actions under the name the single-choice test uses (language, choices, answers). */
typealias LanguageSettingTool = StudyActions
