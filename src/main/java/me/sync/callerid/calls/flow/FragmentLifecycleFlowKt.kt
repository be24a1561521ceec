package me.sync.callerid.calls.flow
