/*
 * Fills OkHttpUtil2's mOkHttpClient2 field from a Provider of HttpClient, to meet Dagger's
 * MembersInjector contract. Each injectMembers call asks the provider for a value and passes it to
 * the static setter. The setter assigns the field directly, so that field cannot be private.
 */
package com.frame.httputils;

import javax.inject.Provider;

import dagger.MembersInjector;
import unnamed.HttpClient;

public final class OkHttpUtil2_MembersInjector implements MembersInjector<OkHttpUtil2> {
  private final Provider<HttpClient> mOkHttpClient2Provider;

  public OkHttpUtil2_MembersInjector(Provider<HttpClient> mOkHttpClient2Provider) {
    this.mOkHttpClient2Provider = mOkHttpClient2Provider;
  }

  public static MembersInjector<OkHttpUtil2> create(Provider<HttpClient> mOkHttpClient2Provider) {
    return new OkHttpUtil2_MembersInjector(mOkHttpClient2Provider);
  }

  @Override
  public void injectMembers(OkHttpUtil2 instance) {
    injectMOkHttpClient2(instance, mOkHttpClient2Provider.get());
  }

  public static void injectMOkHttpClient2(OkHttpUtil2 instance, HttpClient mOkHttpClient2) {
    instance.mOkHttpClient2 = mOkHttpClient2;
  }
}
