/*
 * Abstract subclass of BaseActivity that declares no members of its own.
 */
package me.sync.callerid;

public abstract class BaseActivity2 extends BaseActivity {}
