/*
 * Empty Dagger module; DisableInstallInCheck lets it exist without a Hilt InstallIn annotation.
 */
package me.sync.callerid;

import dagger.Module;
import dagger.hilt.migration.DisableInstallInCheck;

@DisableInstallInCheck
@Module
public abstract class HiltMigrationModule {
}
