/*
 * A function with no arguments that only returns Unit, usable as a do-nothing callback.
 */
package me.sync.callerid

object UnitProvider : Function0<Unit> {
  override fun invoke(): Unit = Unit
}
