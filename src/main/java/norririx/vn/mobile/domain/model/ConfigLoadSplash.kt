package norririx.vn.mobile.domain.model

/** One step of the splash ad sequence: its place, its type (inter, appopen, native) and its ad unit. */
data class ConfigLoadSplash(val index: Int = 0, val type: String = "", val adunit: String = "")
