package me.sync.callerid;

import dagger.hilt.migration.DisableInstallInCheck;

@DisableInstallInCheck
@dagger.Module
public final class MigrationModule { }
