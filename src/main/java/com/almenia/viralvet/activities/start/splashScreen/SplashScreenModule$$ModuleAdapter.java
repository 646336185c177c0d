/*
 * Dagger module adapter for SplashScreenModule. It declares that the module injects the concrete
 * splash activity and contributes a binding that builds the presenter through the module's
 * provides method. newModule supplies the module instance that these bindings call into.
 */
package com.almenia.viralvet.activities.start.splashScreen;

import dagger.internal.BindingsGroup;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

public final class SplashScreenModule$$ModuleAdapter extends ModuleAdapter<SplashScreenModule> {
  /**
   * Keyed by the members of the generated subclass, which is the class the intent builders launch.
   */
  private static final String[] INJECTS = { "members/com.almenia.viralvet.activities.start.splashScreen.SplashScreenActivity_", };
  private static final Class<?>[] STATIC_INJECTIONS = {  };
  private static final Class<?>[] INCLUDES = {  };

  public SplashScreenModule$$ModuleAdapter() {
    super(SplashScreenModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, true, false);
  }

  @Override
  public SplashScreenModule newModule() {
    return new SplashScreenModule();
  }

  @Override
  public void getBindings(BindingsGroup map, SplashScreenModule module) {
    // The key is the presenter interface's name, the same key the activity's inject adapter
    // requests.
    map.contributeProvidesBinding("com.almenia.viralvet.activities.start.splashScreen.ISplashScreenPresenter", new GetPresenterProvidesAdapter(module));
  }

  /**
   * A {@code @Provides} method {@link javax.inject.Provider} for {@link com.almenia.viralvet.activities.start.splashScreen.SplashScreenModule#getPresenter()}.
   */
  public static final class GetPresenterProvidesAdapter extends ProvidesBinding<ISplashScreenPresenter> {
    private final SplashScreenModule module;

    public GetPresenterProvidesAdapter(SplashScreenModule module) {
      super("com.almenia.viralvet.activities.start.splashScreen.ISplashScreenPresenter", false, "com.almenia.viralvet.activities.start.splashScreen.SplashScreenModule", "getPresenter");
      this.module = module;
      setLibrary(false);
    }

    @Override
    public ISplashScreenPresenter get() {
      // Each call runs getPresenter again, so every injection receives its own presenter.
      return module.getPresenter();
    }

  }
}
