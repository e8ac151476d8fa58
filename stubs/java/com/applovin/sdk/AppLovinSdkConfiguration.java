// Stand-in for the AppLovin SDK, an outside ad mediation service: initialization completes at once and serves nothing.
package com.applovin.sdk;

public interface AppLovinSdkConfiguration {
}
