package me.sync.admob.sdk
