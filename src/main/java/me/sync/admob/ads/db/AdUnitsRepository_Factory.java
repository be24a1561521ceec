/*
 * Supplies AdUnitsRepository objects to Dagger by taking an AdUnitsDao and a RoomDatabase from
 * their providers each time get() runs. create() only stores the providers, so nothing is resolved
 * before get(). newInstance() builds a repository from instances the caller already holds.
 */
package me.sync.admob.ads.db;

import androidx.room.RoomDatabase;

import dagger.internal.Factory;

import javax.inject.Provider;

import me.sync.admob.sdk.AdUnitsDao;

public final class AdUnitsRepository_Factory implements Factory<AdUnitsRepository> {
  public final Provider<AdUnitsDao> daoProvider;

  public final Provider<RoomDatabase> databaseProvider;

  public AdUnitsRepository_Factory(Provider<AdUnitsDao> daoProvider,
      Provider<RoomDatabase> databaseProvider) {
    this.daoProvider = daoProvider;
    this.databaseProvider = databaseProvider;
  }

  @Override
  public AdUnitsRepository get() {
    // Both providers are queried on every call; whether the same DAO and database come back each
    // time depends on how those providers are bound.
    return newInstance(daoProvider.get(), databaseProvider.get());
  }

  public static AdUnitsRepository_Factory create(Provider<AdUnitsDao> daoProvider,
      Provider<RoomDatabase> databaseProvider) {
    return new AdUnitsRepository_Factory(daoProvider, databaseProvider);
  }

  public static AdUnitsRepository newInstance(AdUnitsDao dao, RoomDatabase database) {
    return new AdUnitsRepository(dao, database);
  }
}
