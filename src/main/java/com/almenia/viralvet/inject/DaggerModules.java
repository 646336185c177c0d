/*
 * Holds one process-wide, mutable list of module objects, seeded with a DefaultModule when the
 * singleton is first created. Callers can add modules (one per assignable type), remove them, look
 * one up by class, and snapshot and restore the list; getModules returns the current list as an
 * array.
 */
package com.almenia.viralvet.inject;

import java.util.ArrayList;
import java.util.List;

public class DaggerModules {
    private List<Object> modules;
    private List<Object> modulesSavedState;

    private static DaggerModules instance;

    /**
     * Lazily creates the singleton; the synchronized modifier lets concurrent first calls build
     * only one instance.
     */
    public static synchronized DaggerModules instance() {
        if (instance == null) {
            instance = new DaggerModules();
        }
        return instance;
    }


private DaggerModules() {
        modules = new ArrayList<>();
        initModules();
        }


public void addModule(Object module) {
        // The lookup matches by assignability, so a module whose class is a subtype of an already
        // registered module's class is rejected too.
        if (findModule(module.getClass()) != null) {
        throw new RuntimeException("Module with this type already exists");
        }
        modules.add(module);
        }


public void removeModule(Object module) {
        modules.remove(module);
        }


public void removeModuleByClass(Class<?> clazz) {
        // With no match, findModule yields null, and removing null from the ArrayList leaves it
        // unchanged.
        removeModule(findModule(clazz));
        }


public Object findModule(Class<?> clazz) {
        for (Object module : modules) {
        if (clazz.isAssignableFrom(module.getClass())) {
        return module;
        }
        }
        return null;
        }


public void saveState() {
        // Copies the list into a new one, so later adds and removes do not alter the snapshot.
        modulesSavedState = new ArrayList<>(modules);
        }


public void restoreSavedState() {
        if (modulesSavedState != null) {
        modules = new ArrayList<>(modulesSavedState);
        }
        }


public Object[] getModules() {
        return modules.toArray();
        }


private void initModules() {
        addModule(new DefaultModule());
        }
        }
