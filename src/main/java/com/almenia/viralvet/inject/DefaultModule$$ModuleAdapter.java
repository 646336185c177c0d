/*
 * Tells the Dagger 1 runtime how to use DefaultModule without reflection. It names the
 * members-injection keys the module serves and creates the module. It contributes one provides
 * binding per @Provides method, keyed by the fully qualified presenter interface name. Each
 * binding holds the module instance and calls the matching provider method when asked for a value.
 */
package com.almenia.viralvet.inject;

import com.almenia.viralvet.activities.changePassword.IChangePasswordPresenter;
import com.almenia.viralvet.activities.forgotPassword.IForgotPasswordPresenter;

import dagger.internal.BindingsGroup;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

/**
 * A manifest of {@code @Provides} methods for {@link DefaultModule}.
 */
public final class DefaultModule$$ModuleAdapter extends ModuleAdapter<DefaultModule> {
  /**
   * Keys with the "members/" prefix request field injection into the two generated activity
   * classes.
   */
  private static final String[] INJECTS = { "members/com.almenia.viralvet.activities.forgotPassword.ForgotPasswordActivity_", "members/com.almenia.viralvet.activities.changePassword.ChangePasswordActivity_" };
  private static final Class<?>[] STATIC_INJECTIONS = { };
  private static final Class<?>[] INCLUDES = { };

  public DefaultModule$$ModuleAdapter() {
    // Passes no static injections or includes, marks the module as not overriding other bindings,
    // complete, and not a library.
    super(DefaultModule.class, INJECTS, STATIC_INJECTIONS, false /*overrides*/, INCLUDES, true /*complete*/, false /*library*/);
  }

  @Override public DefaultModule newModule() {
    return new DefaultModule();
  }

  @Override public void getBindings(BindingsGroup map, DefaultModule module) {
    // The keys are the plain interface names with no qualifier, so any injection point of these
    // interface types resolves here.
    map.contributeProvidesBinding("com.almenia.viralvet.activities.forgotPassword.IForgotPasswordPresenter", new GetForgotPasswordPresenterProvidesAdapter(module));
    map.contributeProvidesBinding("com.almenia.viralvet.activities.changePassword.IChangePasswordPresenter", new GetChangePasswordPresenterProvidesAdapter(module));
  }

  /**
   * Implements Provides binding for the {@code getForgotPasswordPresenter} {@code @Provides()} method.
   */
  public static final class GetForgotPasswordPresenterProvidesAdapter extends ProvidesBinding<IForgotPasswordPresenter> {
    private final DefaultModule module;

    public GetForgotPasswordPresenterProvidesAdapter(DefaultModule module) {
      // Takes the provided key, false for not singleton, and the module class and method name that
      // require the binding.
      super("com.almenia.viralvet.activities.forgotPassword.IForgotPasswordPresenter", false, "com.almenia.viralvet.inject.DefaultModule", "getForgotPasswordPresenter");
      this.module = module;
      setLibrary(false);
    }

    @Override public IForgotPasswordPresenter get() {
      // Delegates on every call, so each injection gets whatever the module method returns, here a
      // fresh presenter.
      return module.getForgotPasswordPresenter();
    }
  }

  /**
   * Implements Provides binding for the {@code getChangePasswordPresenter} {@code @Provides()} method.
   */
  public static final class GetChangePasswordPresenterProvidesAdapter extends ProvidesBinding<IChangePasswordPresenter> {
    private final DefaultModule module;

    public GetChangePasswordPresenterProvidesAdapter(DefaultModule module) {
      super("com.almenia.viralvet.activities.changePassword.IChangePasswordPresenter", false, "com.almenia.viralvet.inject.DefaultModule", "getChangePasswordPresenter");
      this.module = module;
      setLibrary(false);
    }

    @Override public IChangePasswordPresenter get() {
      return module.getChangePasswordPresenter();
    }
  }
}
