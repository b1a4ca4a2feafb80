package backdrop

/** The bottom navigation bar's name for the bars' backdrop helper. */
typealias HomeTabHelper = va.TitleBarHelper
