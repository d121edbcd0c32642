/*
 * Empty class marked open so other classes can extend it.
 */
package app.state

open class BaseState
