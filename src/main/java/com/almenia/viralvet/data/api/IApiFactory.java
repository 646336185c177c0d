/*
 * Hands out IApi implementations: fake, real, or whichever createApi picks.
 */
package com.almenia.viralvet.data.api;

public interface IApiFactory {

    IApi createFakeApi();

    IApi createRealApi();

    IApi createApi();
}
