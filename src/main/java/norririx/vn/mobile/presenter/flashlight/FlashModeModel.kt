/*
 * Declares an empty class with no state or behaviour.
 */
package norririx.vn.mobile.presenter.flashlight

class FlashModeModel
