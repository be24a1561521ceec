/*
 * One shared exception object, so it carries no per-throw details.
 */
package me.sync.admob.sdk

object ActivityDestroyedException : Exception()
