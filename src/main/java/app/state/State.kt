/*
 * Empty class; without open, Kotlin makes it final.
 */
package app.state

class State
