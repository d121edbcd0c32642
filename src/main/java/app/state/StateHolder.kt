/*
 * Subclasses BaseState and exposes a State reference fixed at construction.
 */
package app.state

class StateHolder : BaseState() {
  val state: State = State()
}
