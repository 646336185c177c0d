/*
 * Stand-in for Groundy 1.x (com.telly.groundy), an Android background-task library that no
 * registry serves. Only the API the app uses: tasks run one after another on a background thread
 * (queueUsing), and their results, progress and named callbacks reach the callback objects'
 * annotated methods on the main thread.
 */
package com.telly.groundy;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.util.Log;

import com.telly.groundy.annotations.OnCallback;
import com.telly.groundy.annotations.Param;

import java.io.Serializable;
import java.lang.annotation.Annotation;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Builder of one task run: arguments, callback objects and an optional CallbacksManager.
 */
public class Groundy {
    private static final String TAG = "Groundy";
    private static final AtomicLong lastTaskId = new AtomicLong();
    private static final ExecutorService executor = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "groundy-queue");
        thread.setDaemon(true);
        return thread;
    });
    /**
     * Tasks queued and not yet finished, plus finished ones whose result waits for callbacks to
     * be linked again.
     */
    static final Map<Long, TaskRecord> tasks = new ConcurrentHashMap<Long, TaskRecord>();

    private final Class<? extends GroundyTask> taskClass;
    private final Bundle args = new Bundle();
    private final List<Object> callbacks = new ArrayList<Object>();
    private CallbacksManager callbacksManager;

    private Groundy(Class<? extends GroundyTask> taskClass) {
        this.taskClass = taskClass;
    }

    public static Groundy create(Class<? extends GroundyTask> taskClass) {
        return new Groundy(taskClass);
    }

    public Groundy arg(String key, String value) {
        args.putString(key, value);
        return this;
    }

    public Groundy arg(String key, int value) {
        args.putInt(key, value);
        return this;
    }

    public Groundy arg(String key, long value) {
        args.putLong(key, value);
        return this;
    }

    public Groundy arg(String key, boolean value) {
        args.putBoolean(key, value);
        return this;
    }

    public Groundy arg(String key, double value) {
        args.putDouble(key, value);
        return this;
    }

    public Groundy arg(String key, Serializable value) {
        args.putSerializable(key, value);
        return this;
    }

    /**
     * Adds an object whose annotated methods receive this task's results.
     */
    public Groundy callback(Object handler) {
        callbacks.add(handler);
        return this;
    }

    /**
     * The manager lets the results reach the callbacks it links after the activity is recreated.
     */
    public Groundy callbackManager(CallbacksManager callbacksManager) {
        this.callbacksManager = callbacksManager;
        return this;
    }

    /**
     * Queues the task behind the ones already queued; the handler identifies it for cancelling.
     * As the library's service starts it, the task begins after the caller's main-thread turn.
     */
    public TaskHandler queueUsing(Context context) {
        GroundyTask task;
        try {
            task = taskClass.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Cannot create " + taskClass.getName(), e);
        }
        long id = lastTaskId.incrementAndGet();
        TaskRecord record = new TaskRecord(task, callbacks.toArray(), callbacksManager);
        // The real library hands the arguments to its service in an Intent, which copies them.
        Parcel parcel = Parcel.obtain();
        parcel.writeBundle(args);
        parcel.setDataPosition(0);
        task.init(context.getApplicationContext(), id, parcel.readBundle(taskClass.getClassLoader()), record);
        parcel.recycle();
        tasks.put(id, record);
        if (callbacksManager != null) {
            callbacksManager.taskIds.add(id);
        }
        new Handler(Looper.getMainLooper()).post(() -> executor.execute(record));
        return new TaskHandler(id);
    }

    /**
     * One queued task and where its results go. callbacks, manager and pending are used on the
     * main thread only.
     */
    static final class TaskRecord implements Runnable {
        final GroundyTask task;
        Object[] callbacks;
        CallbacksManager manager;
        private final List<Event> pending = new ArrayList<Event>();

        TaskRecord(GroundyTask task, Object[] callbacks, CallbacksManager manager) {
            this.task = task;
            this.callbacks = callbacks;
            this.manager = manager;
        }

        @Override
        public void run() {
            TaskResult result;
            if (task.isQuitting()) {
                result = task.cancelled();
            } else {
                try {
                    result = task.doInBackground();
                } catch (RuntimeException e) {
                    Log.e(TAG, task.getClass().getName() + " crashed", e);
                    result = task.failed();
                }
                if (result == null) {
                    result = task.failed();
                }
            }
            post(new Event(result.callbackType, null, result.data, true));
        }

        void post(final Event event) {
            new Handler(Looper.getMainLooper()).post(() -> deliver(event));
        }

        /**
         * Sets the objects that get the results; events that arrived meanwhile follow on the next
         * main-loop turn, after the caller's lifecycle method returns.
         */
        void link(Object[] handlers) {
            callbacks = handlers;
            if (handlers.length > 0 && !pending.isEmpty()) {
                final List<Event> events = new ArrayList<Event>(pending);
                pending.clear();
                new Handler(Looper.getMainLooper()).post(() -> {
                    for (Event event : events) {
                        deliver(event);
                    }
                });
            }
        }

        /**
         * With a manager but no linked callbacks (between onDestroy and the next linkCallbacks)
         * events wait; without either they are dropped.
         */
        private void deliver(Event event) {
            if (callbacks.length == 0 && manager != null) {
                pending.add(event);
                return;
            }
            if (event.isLast) {
                tasks.remove(task.getId());
                if (manager != null) {
                    manager.taskIds.remove(task.getId());
                }
            }
            for (Object handler : callbacks) {
                dispatch(handler, event);
            }
        }

        /**
         * Calls every method of the handler's class and its app superclasses annotated for this
         * event and task class; an overridden method is called once.
         */
        private void dispatch(Object handler, Event event) {
            Set<String> seen = new HashSet<String>();
            for (Class<?> cls = handler.getClass(); cls != null && !isLibraryClass(cls); cls = cls.getSuperclass()) {
                for (Method method : cls.getDeclaredMethods()) {
                    if (!seen.add(method.getName() + Arrays.toString(method.getParameterTypes()))
                            || !isFor(method.getAnnotation(event.annotation), event)) {
                        continue;
                    }
                    try {
                        method.setAccessible(true);
                        method.invoke(handler, arguments(method, event.data));
                    } catch (InvocationTargetException e) {
                        Throwable cause = e.getCause();
                        throw cause instanceof RuntimeException ? (RuntimeException) cause : new RuntimeException(cause);
                    } catch (IllegalAccessException e) {
                        throw new RuntimeException(e);
                    }
                }
            }
        }

        /**
         * Framework and library superclasses declare no callbacks, so their methods are skipped.
         */
        private static boolean isLibraryClass(Class<?> cls) {
            String name = cls.getName();
            return name.startsWith("java.") || name.startsWith("android.") || name.startsWith("androidx.");
        }

        private boolean isFor(Annotation annotation, Event event) {
            if (annotation == null) {
                return false;
            }
            if (annotation instanceof OnCallback && !((OnCallback) annotation).name().equals(event.name)) {
                return false;
            }
            try {
                for (Class<?> cls : (Class<?>[]) annotation.annotationType().getMethod("value").invoke(annotation)) {
                    if (cls.isAssignableFrom(task.getClass())) {
                        return true;
                    }
                }
                return false;
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException(e);
            }
        }

        private static Object[] arguments(Method method, Bundle data) {
            Class<?>[] types = method.getParameterTypes();
            Annotation[][] annotations = method.getParameterAnnotations();
            Object[] values = new Object[types.length];
            for (int i = 0; i < types.length; i++) {
                Object value = null;
                for (Annotation annotation : annotations[i]) {
                    if (annotation instanceof Param) {
                        value = data.get(((Param) annotation).value());
                    }
                }
                values[i] = convert(value, types[i]);
            }
            return values;
        }

        private static Object convert(Object value, Class<?> type) {
            if (!type.isPrimitive()) {
                return value;
            }
            if (value == null) {
                return Array.get(Array.newInstance(type, 1), 0);
            }
            if (value instanceof Number) {
                Number number = (Number) value;
                if (type == int.class) return number.intValue();
                if (type == long.class) return number.longValue();
                if (type == double.class) return number.doubleValue();
                if (type == float.class) return number.floatValue();
            }
            return value;
        }
    }

    /**
     * A result (isLast), progress or named callback, as the annotation it goes to and its values.
     */
    static final class Event {
        final Class<? extends Annotation> annotation;
        final String name;
        final Bundle data;
        final boolean isLast;

        Event(Class<? extends Annotation> annotation, String name, Bundle data, boolean isLast) {
            this.annotation = annotation;
            this.name = name;
            this.data = data;
            this.isLast = isLast;
        }
    }
}
