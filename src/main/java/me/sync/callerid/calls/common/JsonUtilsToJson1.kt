package me.sync.callerid.calls.common
