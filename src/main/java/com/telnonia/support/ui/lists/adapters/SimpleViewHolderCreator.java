/*
 * Creates view holders by reflection. The constructor is looked up once, when the creator is
 * built, from the given parameter types. Each createViewHolder call invokes it with the same fixed
 * argument array and ignores the data passed in. Every reflection failure is rethrown as an
 * unchecked RuntimeException.
 */
package com.telnonia.support.ui.lists.adapters;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public class SimpleViewHolderCreator implements IViewHolderCreator {
    private final Constructor<?> constructor;
    private final Class<?>[] parameterTypes;
    private final Object[] args;

    public static class ParameterTypes {
        public final Class<?>[] parameterTypes;

        public ParameterTypes(Class<?> ... values) {
            parameterTypes = values;
        }
    }

    public static class Args {
        public final Object[] args;

        public Args(Object ... args) {
            this.args = args;
        }
    }

    public SimpleViewHolderCreator(Class<?> cls) {
        this(cls, null, null);
    }

    public SimpleViewHolderCreator(Class<?> cls, ParameterTypes params, Args args) {
        if (params != null) {
            this.parameterTypes = params.parameterTypes;
        } else {
            this.parameterTypes = new Class<?>[0];
        }
        if (args != null) {
            this.args = args.args;
        } else {
            this.args = new Object[0];
        }
        // Fails at setup rather than on first use; for example, ParameterTypes(String.class) with
        // null Args gives lengths 1 and 0 and throws here.
        if (this.parameterTypes.length != this.args.length) {
            throw new RuntimeException("Params and args length is not equals");
        }

        try {
            // getDeclaredConstructor also finds non-public constructors, but newInstance can still
            // throw IllegalAccessException for them later.
            constructor = cls.getDeclaredConstructor(parameterTypes);
        } catch (NoSuchMethodException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public ViewHolderBase createViewHolder(Object data) {
        try {
            Object temp;
            if (args.length == 0) {
                temp = constructor.newInstance();
            } else {
                // The same args array goes to every new holder, so all holders receive the same
                // argument objects.
                temp = constructor.newInstance(args);
            }
            // A class that is not a ViewHolderBase passes setup and fails only here, with a
            // ClassCastException.
            return (ViewHolderBase)temp;
        } catch (InstantiationException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        } catch (IllegalArgumentException e) {
            throw new RuntimeException(e);
        } catch (InvocationTargetException e) {
            throw new RuntimeException(e);
        }
    }
}
