/*
 * Fills OkHttpUtil's mRequestService and mOkHttpClient fields from two Providers, to meet Dagger's
 * MembersInjector contract. Each injectMembers call asks both providers for a value, the request
 * service first. It passes each value to a static setter that assigns the field directly, so
 * neither field can be private. The setters can also be called alone to set a single field.
 */
package com.frame.httputils;

import javax.inject.Provider;

import dagger.MembersInjector;
import unnamed.HttpClient;

public final class OkHttpUtil_MembersInjector implements MembersInjector<OkHttpUtil> {
  private final Provider<RequestService> mRequestServiceProvider;
  private final Provider<HttpClient> mOkHttpClientProvider;
  public OkHttpUtil_MembersInjector(
          Provider<RequestService> mRequestServiceProvider,
          Provider<HttpClient> mOkHttpClientProvider) {
    this.mRequestServiceProvider = mRequestServiceProvider;
    this.mOkHttpClientProvider = mOkHttpClientProvider;
  }

  @Override
  public void injectMembers(OkHttpUtil instance) {
    // Whether each get returns a new or a shared instance depends on how the provider is bound.
    injectMRequestService(instance, mRequestServiceProvider.get());
    injectMOkHttpClient(instance, mOkHttpClientProvider.get());
  }

  public static MembersInjector<OkHttpUtil> create(
          Provider<RequestService> mRequestServiceProvider,
          Provider<HttpClient> mOkHttpClientProvider) {
    return new OkHttpUtil_MembersInjector(mRequestServiceProvider, mOkHttpClientProvider);
  }

  public static void injectMRequestService(OkHttpUtil instance, RequestService mRequestService) {
    instance.mRequestService = mRequestService;
  }

  public static void injectMOkHttpClient(OkHttpUtil instance, HttpClient mOkHttpClient) {
    instance.mOkHttpClient = mOkHttpClient;
  }
}
