package me.sync.callerid

import android.app.Application
import android.content.Context
import dagger.internal.Preconditions
import me.sync.admob.sdk.di.AdsModule

/**
 * Creates SdkComponentImpl, in the form Dagger generates for SdkComponent.
 */
internal class DaggerSdkComponent private constructor() {

    private class Builder : SdkComponent.Builder {
        private var networkModule: NetworkModule? = null
        private var dependenciesModule: DependenciesModule? = null
        private var databaseModule: DatabaseModule? = null
        private var appModule: AppModule? = null
        private var analyticsModule: AnalyticsModule? = null
        private var adsModule: AdsModule? = null
        private var configProvider: CallerIdSdkApi.ConfigProvider? = null
        private var context: Context? = null
        private var application: Application? = null

        override fun networkModule(module: NetworkModule): SdkComponent.Builder {
            networkModule = Preconditions.checkNotNull(module)
            return this
        }

        override fun dependenciesModule(module: DependenciesModule): SdkComponent.Builder {
            dependenciesModule = Preconditions.checkNotNull(module)
            return this
        }

        override fun databaseModule(module: DatabaseModule): SdkComponent.Builder {
            databaseModule = Preconditions.checkNotNull(module)
            return this
        }

        override fun appModule(module: AppModule): SdkComponent.Builder {
            appModule = Preconditions.checkNotNull(module)
            return this
        }

        override fun analyticsModule(module: AnalyticsModule): SdkComponent.Builder {
            analyticsModule = Preconditions.checkNotNull(module)
            return this
        }

        override fun adsModule(module: AdsModule): SdkComponent.Builder {
            adsModule = Preconditions.checkNotNull(module)
            return this
        }

        /**
         * No binding of the component uses this module, so, as in Dagger's generated builders,
         * it is only checked.
         */
        override fun retrofitModule(module: RetrofitModule): SdkComponent.Builder {
            Preconditions.checkNotNull(module)
            return this
        }

        override fun configProvider(configProvider: CallerIdSdkApi.ConfigProvider): SdkComponent.Builder {
            this.configProvider = Preconditions.checkNotNull(configProvider)
            return this
        }

        override fun context(context: Context): SdkComponent.Builder {
            this.context = Preconditions.checkNotNull(context)
            return this
        }

        override fun application(application: Application): SdkComponent.Builder {
            this.application = Preconditions.checkNotNull(application)
            return this
        }

        override fun build(): SdkComponent {
            Preconditions.checkBuilderRequirement(configProvider, CallerIdSdkApi.ConfigProvider::class.java)
            Preconditions.checkBuilderRequirement(context, Context::class.java)
            Preconditions.checkBuilderRequirement(application, Application::class.java)
            return SdkComponentImpl(
                CidDependenciesModule(),
                dependenciesModule ?: DependenciesModule(),
                databaseModule ?: DatabaseModule(),
                networkModule ?: NetworkModule(),
                appModule ?: AppModule(),
                adsModule ?: AdsModule(),
                analyticsModule ?: AnalyticsModule(),
                configProvider!!,
                context!!,
                application!!,
            )
        }
    }

    companion object {
        @JvmStatic
        fun builder(): SdkComponent.Builder = Builder()
    }
}
